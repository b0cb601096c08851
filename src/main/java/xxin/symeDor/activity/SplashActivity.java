package xxin.symeDor.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.symeDor.dialog.DialogX;
import com.symeDor.dialog.DialogXUtil;

import java.util.Timer;
import java.util.TimerTask;

import xxin.symeDor.R;
import xxin.symeDor.param.RequestCode;
import xxin.symeDor.util.PermissionUtils;
import xxin.symeDor.util.StatusBarUtils;
import xxin.symeDor.util.ToastUtils;

/**
 * Launch screen that asks for permissions one at a time, in a fixed order. The order is storage
 * write, all-file access, the DATA folder and notifications. It then opens HomeActivity2 after one
 * second.
 */
public class SplashActivity extends AppCompatActivity {
    public static final int TO_ACTIVITY = 10001;
    private static final String TAG = "SplashActivity(xin)";
    private MyHandler myHandler;
    private Timer timer;
    private DialogX dialogX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setStatusBar();
        initData();
        requestPermission();
    }

    private void setStatusBar() {
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setStatusTextColor(this, true);
    }

    /**
     * Each branch asks for the first missing permission only. The result callbacks call this again
     * after a grant, so the chain advances one step per grant. Every dialog is non-cancelable.
     */
    private void requestPermission() {
        if (!PermissionUtils.isWritePermission(this)) {
            dialogX = DialogXUtil.showButtonDialog(SplashActivity.this,
                    "即将申请储存权限", "用于在本地读取、保存文件",
                    false, "我知道了", view -> PermissionUtils.requestWrite(
                            SplashActivity.this, RequestCode.WRITE_EXTERNAL));
        } else if (!PermissionUtils.isAllFilePermission()) {
            dialogX = DialogXUtil.showButtonDialog(SplashActivity.this,
                    "即将申请所有文件访问权限", "用作在处理本地目录中的所有文件，找到“极Q工具箱”并授予所有文件访问权限",
                    false, "我知道了", view -> PermissionUtils.requestAllFilePermission(SplashActivity.this, RequestCode.ALL_FILE));
        } else if (PermissionUtils.isDataPermission(this) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
            if (!PermissionUtils.isNotify(this)) {
                dialogX = DialogXUtil.showButtonDialog(SplashActivity.this, "即将申请通知权限",
                        "当软件在后台运行时，需要展示一些提示消息，若没有该权限，将无法提示一些关键性信息",
                        false, "我知道了", view -> PermissionUtils.requestNotify(SplashActivity.this, RequestCode.NOTIFY));
            } else {
                toActivity();
                Log.d(TAG, "requestPermission: 已赋予所有权限");
            }
        } else {
            dialogX = DialogXUtil.showButtonDialog(SplashActivity.this,
                    "即将申请DATA目录访问权限", "用于修改DATA目录中的文件，使用更强大的功能\n进入后点击底部“使用此文件夹” -> “允许”即可",
                    false, "我知道了", view -> PermissionUtils.requestData(SplashActivity.this));
        }
    }

    /**
     * 返回请求
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: requestCode = " + requestCode + " - resultCode = " + resultCode);
        // Storage write comes back through onRequestPermissionsResult instead.
        if (requestCode == RequestCode.DATA_DIR) {
            //保存DATA目录的访问授权, 先保存才能由 isDataPermission 查到
            PermissionUtils.saveDataPermission(this, data);
        }
        if (requestCode == RequestCode.ALL_FILE && PermissionUtils.isAllFilePermission()) {
            ToastUtils.show("权限请求成功");
            // Dismissed before requestPermission runs again, because that may show a new dialog
            // and replace dialogX.
            dialogX.dismiss();
            requestPermission();
        } else if (requestCode == RequestCode.DATA_DIR && PermissionUtils.isDataPermission(this)) {
            ToastUtils.show("权限请求成功");
            dialogX.dismiss();
            requestPermission();
        } else if (requestCode == RequestCode.NOTIFY && PermissionUtils.isNotify(this)) {
            ToastUtils.show("权限请求成功");
            dialogX.dismiss();
            requestPermission();
        } else {
            // On refusal the dialog is left open, so tapping its button asks again.
            ToastUtils.show("权限请求失败");
        }
    }

    /**
     * 权限请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RequestCode.WRITE_EXTERNAL && PermissionUtils.isWritePermission(this)) {
            ToastUtils.show("权限请求成功");
            dialogX.dismiss();
            requestPermission();
        } else {
            ToastUtils.show("权限请求失败");
        }
    }

    private class MyHandler extends Handler {
        public MyHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == TO_ACTIVITY) {
                Intent mainActivityIntent = new Intent(SplashActivity.this, HomeActivity2.class);
                SplashActivity.this.startActivity(mainActivityIntent);
                SplashActivity.this.finish();
            }
        }
    }

    /**
     * TimerTask runs on the Timer's own thread. The handler on this looper moves the start of
     * HomeActivity2 back to the calling thread after 1000 ms.
     */
    private void toActivity() {
        // This is called only from onCreate and the result callbacks, so myLooper is the main
        // looper.
        myHandler = new MyHandler(Looper.myLooper());
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                myHandler.sendEmptyMessage(TO_ACTIVITY);
            }
        };
        timer.schedule(timerTask, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving within the second cancels the pending start of HomeActivity2.
        if (timer != null) {
            timer.cancel();
            myHandler.removeMessages(TO_ACTIVITY);
        }
    }

    private void initData() {

    }
}
