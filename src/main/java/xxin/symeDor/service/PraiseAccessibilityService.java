package xxin.symeDor.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.ImageView;

import xxin.symeDor.JqApplication;
import xxin.symeDor.util.AccessibilityUtils;
import xxin.symeDor.util.ToastUtils;

public class PraiseAccessibilityService extends AccessibilityService {
    public static volatile boolean isStart = false;
    private Thread thread;

    private Button praiseButton;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        ToastUtils.show("自动回赞功能已启动");
        isStart = true;
        /* 修改按钮状态, 回赞页面没有打开过(如重启后系统直接连接服务)时没有按钮 */
        praiseButton = (Button) JqApplication.getInstance().getPublicView();
        if (praiseButton != null) {
            praiseButton.setText("关闭自动回赞");
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        ToastUtils.show("自动回赞功能已关闭");
        isStart = false;
        if (thread != null) {
            thread.interrupt();
        }
        /* 修改按钮状态 */
        if (praiseButton != null) {
            praiseButton.setText("开启自动回赞");
        }

        return super.onUnbind(intent);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        // 回赞窗口类名相同，跳转到窗口后，才启动线程; 已有线程在运行时不再启动新的
        if (accessibilityEvent.getClassName().equals("com.tencent.mobileqq.activity.VisitorsActivity") && (thread == null || !thread.isAlive())){
            thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    while (isStart){
                        AccessibilityUtils.clickNodeList(AccessibilityUtils.findNodeListByText(PraiseAccessibilityService.this, "赞", true,
                                AccessibilityUtils.NODE_TEXT_TYPE_CONTENT_DESC, AccessibilityUtils.CLICK_ABLE_OR_NO, ImageView.class.getName()));
                    }
                }
            };
            thread.start();
        }
    }

    @Override
    public void onInterrupt() {
        ToastUtils.show("异常中断");
        isStart = false;
        if (thread != null) {
            thread.interrupt();
        }
    }
}
