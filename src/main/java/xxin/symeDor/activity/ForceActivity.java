package xxin.symeDor.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import xxin.symeDor.R;
import xxin.symeDor.util.ToastUtils;

/**
 * Opens a QQ chat window for the number typed in.
 */
public class ForceActivity extends BaseActivity {

    private Button forced_chat;
    private LinearLayout back_layout;
    private EditText qq_edit;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force);
        findView();
        initView();
        addListener();
    }

    private void addListener() {
        forced_chat.setOnClickListener(v -> {
            String qqNumber = qq_edit.getText().toString();
            // Only the length is checked, 1 to 10 characters. Anything else shows a toast and does
            // not start the chat intent.
            if (qqNumber.length() > 0 && qqNumber.length() <= 10) {
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber + "&version=1";
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    ToastUtils.show("未安装QQ");
                }
            } else {
                ToastUtils.show("QQ格式不正确");
            }
        });

    }

    private void findView() {
        titleText = findViewById(R.id.titleText);
        qq_edit = findViewById(R.id.qq_edit);
        forced_chat = findViewById(R.id.forced_chat);
        back_layout = findViewById(R.id.back_layout);
    }

    private void initView() {
        setBack(back_layout);
        titleText.setText(getString(R.string.forcedChat));
    }
}
