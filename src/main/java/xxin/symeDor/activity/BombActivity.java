package xxin.symeDor.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import xxin.symeDor.R;

/**
 * Screen for the MsgBomb page. It only binds its views and sets the title here.
 */
public class BombActivity extends BaseActivity {

    private Button startService, modifySpeed, selectLexicon;
    private TextView lexiconConfig, speedConfig;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bomb);
        // Must follow setContentView: the ids resolve only in activity_bomb. initView reads
        // titleText, so findView goes first.
        findView();
        initView();
    }

    private void initView() {
        titleText.setText(getString(R.string.MsgBomb));
    }

    private void findView() {
        startService = findViewById(R.id.startService);
        modifySpeed = findViewById(R.id.modifySpeed);
        selectLexicon = findViewById(R.id.selectLexicon);
        lexiconConfig = findViewById(R.id.lexiconConfig);
        speedConfig = findViewById(R.id.speedConfig);
        titleText = findViewById(R.id.titleText);
    }
}
