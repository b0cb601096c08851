package xxin.symeDor.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symeDor.dialog.DialogX;
import com.symeDor.dialog.DialogXUtil;

import xxin.symeDor.JqApplication;
import xxin.symeDor.R;
import xxin.symeDor.service.PraiseAccessibilityService;
import xxin.symeDor.util.OpenSystemUtils;
import xxin.symeDor.util.PermissionUtils;

/**
 * Toggles automatic returning of likes, which PraiseAccessibilityService performs. The on/off
 * state is the static isStart flag.
 */
public class PraiseActivity extends BaseActivity {
    private TextView titleText;
    private Button inPraise, setAccessibility;
    private LinearLayout back_layout;
    private DialogX dialogX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_praise);
        findView();
        initView();
        addListener();
    }

    private void addListener() {
        setAccessibility.setOnClickListener(v -> OpenSystemUtils.openAccessibility(this));
        inPraise.setOnClickListener(v -> {
            // Toggling is allowed only once the service is enabled in the system accessibility
            // settings. Otherwise the dialog leads there.
            if (!PermissionUtils.isAccessibilityOn(this, PraiseAccessibilityService.class.getName())) {
                dialogX = DialogXUtil.showTwoButtonDialog(PraiseActivity.this, true,
                        "请先开启无障碍权限", "  进入无障碍设置，找到极Q工具箱自动回赞，打开即可", "确定", "取消", view -> {
                            dialogX.dismiss();
                            OpenSystemUtils.openAccessibility(PraiseActivity.this);
                        }, view -> dialogX.dismiss());
            } else {
                consoleService();
            }
        });
    }

    /**
     * The label always names the action the next tap performs. It is set from the state before the
     * flip.
     */
    private void consoleService() {
        if (PraiseAccessibilityService.isStart) {
            inPraise.setText("开启自动回赞");
        } else {
            inPraise.setText("关闭自动回赞");
        }
        PraiseAccessibilityService.isStart = !PraiseAccessibilityService.isStart;
    }

    private void findView() {
        titleText = findViewById(R.id.titleText);
        inPraise = findViewById(R.id.inPraise);
        setAccessibility = findViewById(R.id.setAccessibility);
        back_layout = findViewById(R.id.back_layout);
    }

    private void initView() {
        setBack(back_layout);
        titleText.setText(getString(R.string.Praise));
        JqApplication.getInstance().setPublicView(inPraise);
        if (!PraiseAccessibilityService.isStart) {
            inPraise.setText("开启自动回赞");
        } else {
            inPraise.setText("关闭自动回赞");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving this screen always turns auto-like off, so it only runs while this activity
        // exists.
        PraiseAccessibilityService.isStart = false;
    }
}
