/*
 * Takes a QQ number, builds a web URL containing it, and Base64-encodes that URL. The encoded URL
 * goes into an mqqapi forward link, opened with ACTION_VIEW. A toast is shown when the input
 * length is invalid or no app handles the link.
 */
package xxin.symeDor.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;

import xxin.symeDor.R;
import xxin.symeDor.util.ToastUtils;

public class IntimacyActivity extends BaseActivity {
    private TextView titleText;
    private EditText qq_edit;
    private Button query_intimacy;
    private LinearLayout back_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intimacy);
        findView();
        initView();
        addListener();
    }

    private void addListener() {
        query_intimacy.setOnClickListener(v -> {
            String qqNumber = qq_edit.getText().toString();
            // Only the length is checked, from 1 to 10 characters; the characters themselves are
            // not validated.
            if (qqNumber.length() > 0 && qqNumber.length() <= 10) {
                String strUrl = "https://h5.qzone.qq.com/close/feeds/" + qqNumber + "?_proxy=1&_wv=1037";
                // NO_WRAP keeps the encoded URL on one line, because a line break inside the query
                // parameter would split the link.
                String urlPrefix = Base64.encodeToString(strUrl.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                String url = "mqqapi://forward/url?url_prefix=" + urlPrefix + "&version=1&src_type=web";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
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
        query_intimacy = findViewById(R.id.query_intimacy);
        back_layout = findViewById(R.id.back_layout);
    }


    private void initView() {
        setBack(back_layout);
        titleText.setText(getString(R.string.intimacy));
    }
}
