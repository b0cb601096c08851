package xxin.symeDor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import xxin.symeDor.JqApplication;
import xxin.symeDor.util.ToastUtils;

/**
 * 悬浮窗服务
 */
public class FloatWindowService extends Service {
    private int floatWindowWidth;       // 悬浮窗宽度
    private int floatWindowHeight;      // 悬浮窗高度
    private Runnable floatWindowRunnable;
    private View floatWindowView;
    private View floatEventView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    public FloatWindowService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A window still shown from an earlier start is taken down before the new one is added.
        stopFloatWindow();
        floatWindowView = JqApplication.getInstance().getFloatWindowView();
        floatEventView = JqApplication.getInstance().getFloatEventView();
        floatWindowRunnable = JqApplication.getInstance().getFloatWindowRunnable();

        int height = 0;
        int width = 0;

        ViewGroup.LayoutParams layoutParamsView = floatWindowView != null ? floatWindowView.getLayoutParams() : null;       // 获取布局Param参数
        if (layoutParamsView != null) {
            height = layoutParamsView.height;
            width = layoutParamsView.width;
        }
        floatWindowHeight = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;                       // 如果布局Param参数没有设置宽高，就使用自适应宽高
        floatWindowWidth = width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT;


        if (floatWindowView != null && floatWindowRunnable != null) {
            startFloatWindow();
            floatWindowRunnable.run();
        } else {
            ToastUtils.show("悬浮窗参数错误，启动失败");
        }


        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * 启动悬浮窗
     */
    private void startFloatWindow() {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        MyTouchListener touchListener = new MyTouchListener();

        floatWindowView.setOnTouchListener(touchListener);
        if (floatEventView != null) {
            floatEventView.setOnTouchListener(touchListener);
        }

        layoutParams = new WindowManager.LayoutParams(floatWindowWidth, floatWindowHeight, 0, 0, PixelFormat.TRANSLUCENT);
        // 悬浮窗属性
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        /* 悬浮窗默认布局 */
        layoutParams.format = PixelFormat.RGBA_8888;    // 像素格式
        layoutParams.gravity = Gravity.CENTER;          // 悬浮于中央
        layoutParams.x = 0;                             // 默认x位置
        layoutParams.y = 0;                             // 默认y位置

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(floatWindowView, layoutParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopFloatWindow();
    }

    /**
     * 停止悬浮窗
     */
    private void stopFloatWindow() {
        floatWindowRunnable = null;
        if (windowManager != null) {
            windowManager.removeView(floatWindowView);
            windowManager = null;
        }
    }



    private class MyTouchListener implements View.OnTouchListener {
        private int startX;
        private int startY;
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int newX;
            int newY;
            int offsetX;
            int offsetY;
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = (int) motionEvent.getRawX();        // 获取触摸事件触摸位置的原始X坐标
                    startY = (int) motionEvent.getRawY();        // 获取触摸事件触摸位置的原始Y坐标
                    break;
                case MotionEvent.ACTION_MOVE:
                    newX = (int) motionEvent.getRawX();
                    newY = (int) motionEvent.getRawY();
                    offsetX = newX - startX;        // 计算偏移量
                    offsetY = newY - startY;
                    startX = newX;                  // 记录本次位置，下次计算偏移量使用
                    startY = newY;

                    layoutParams.x += offsetX;
                    layoutParams.y += offsetY;
                    windowManager.updateViewLayout(floatWindowView, layoutParams);
                    break;
            }
            return false;
        }
    }
}
