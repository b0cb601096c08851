/*
 * Hosts a two-page ViewPager2 home screen with tab buttons, and on start posts an encrypted
 * version report to an update service. onCreate calls findView, initData, initView, addListener
 * and checkVersion in that order, because initData stores the found views in buttons and
 * checkVersion needs the appEntity and gson that initData creates. The service reply comes back
 * through an OkHttp Callback, is decrypted, and is passed through handler to the activity's
 * looper. There it is parsed into softDataEntity and may open an update dialog. A failed request
 * or an unsuccessful reply shows a toast and finishes the activity.
 */
package xxin.symeDor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.symeDor.dialog.DialogX;
import com.symeDor.dialog.DialogXUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import xxin.symeDor.R;
import xxin.symeDor.adapter.HomeViewPagerAdapter;
import xxin.symeDor.entity.AppEntity;
import xxin.symeDor.entity.SoftDataEntity;
import xxin.symeDor.fragment.AboutFragment;
import xxin.symeDor.fragment.HomeFragment;
import xxin.symeDor.util.AESEncryptUtils;
import xxin.symeDor.util.ClientUtils;
import xxin.symeDor.util.JqUtils;
import xxin.symeDor.util.OpenSystemUtils;
import xxin.symeDor.util.PhoneInfoUtils;
import xxin.symeDor.util.ToastUtils;

public class HomeActivity extends BaseActivity {
    private LinearLayout toAbout, toHome;
    private ViewPager2 viewPager;
    private List<LinearLayout> buttons;
    private List<Fragment> fragments;
    private DialogX dialogX;
    /**
     * Message code that handler checks, so it only parses messages sent by checkVersion.
     */
    private final int SHOW_DIALOG = 10001;
    private AppEntity appEntity;
    private Gson gson;
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == SHOW_DIALOG) {
                Log.d("TAG", "handleMessage: "+msg.obj);
                // softDataEntity must be set here before showDialog, which reads every dialog
                // setting from it.
                softDataEntity = gson.fromJson((String) msg.obj, SoftDataEntity.class);
                showDialog();
            }
        }
    };
    private SoftDataEntity softDataEntity;


    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findView();
        initData();
        initView();
        addListener();
        checkVersion();
    }

    private void showDialog() {
        String groupNo = softDataEntity.getGroup_no();
        // When dialog_update_control is false the method does nothing, and no dialog appears.
        boolean showDialog = softDataEntity.isDialog_update_control();
        boolean isMustClose = softDataEntity.isForced_update();
        String updateLink = softDataEntity.getDialog_update_link();
        String dialogTitle = softDataEntity.getDialog_update_title();
        String dialogContent = softDataEntity.getDialog_update_content();
        if (showDialog) {
            // A forced update makes the dialog non-cancelable and turns the second button into a
            // group-join action. Otherwise that button dismisses the dialog. The dismiss lambda
            // reads the dialogX field only when clicked, after the assignment has finished.
            dialogX = DialogXUtil.showTwoButtonDialog(this, !isMustClose, dialogTitle,
                    dialogContent,
                    "立即下载",
                    isMustClose ? "更多软件" : "暂不更新",
                    v -> OpenSystemUtils.openBrowser(HomeActivity.this, updateLink),
                    v -> {
                        if (isMustClose) {
                            JqUtils.jumpQQGroup(groupNo, this);
                        } else {
                            dialogX.dismiss();
                        }
                    });
        }

    }


    private void checkVersion() {
        // The version sent is the numeric package code as a string, for example 12 becomes "12".
        appEntity.setVersion(String.valueOf(PhoneInfoUtils.getPackageCode(this)));
        appEntity.setPackageName(this.getPackageName());
        String data = gson.toJson(appEntity);
        // The JSON is encrypted with the same key that onResponse uses for decrypting, so the
        // request and the reply must share it.
        String encrypt = AESEncryptUtils.encrypt(data, "YOUR_AES_KEY_16B");
        RequestBody stringBody = RequestBody.create(
                encrypt,
                MediaType.parse("text/x-markdown; charset=utf-8")
        );
        ClientUtils.getInstance().url("https://update.example/check/parseInfo").post(
                stringBody,
                new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        ToastUtils.show("请求失败", HomeActivity.this);
                        HomeActivity.this.finish();
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        ResponseBody body = response.body();
                        // A non-2xx status or a missing body both go to the failure branch, which
                        // behaves like onFailure.
                        if (response.isSuccessful() && body != null) {
                            // string() reads the whole body and closes it, so only the else branch
                            // needs an explicit close.
                            String content = body.string();
                            String decrypt = AESEncryptUtils.decrypt(content, "YOUR_AES_KEY_16B");
                            Message message = Message.obtain();
                            message.what = SHOW_DIALOG;
                            message.obj = decrypt;
                            handler.sendMessage(message);
                        } else {
                            response.close();
                            ToastUtils.show("请求失败", HomeActivity.this);
                            HomeActivity.this.finish();
                        }

                    }
                });
    }

    private void addListener() {
        toHome.setOnClickListener(v -> {
            // Index 0 is HomeFragment and index 1 is AboutFragment, matching the order they are
            // added in initData.
            viewPager.setCurrentItem(0);
        });
        toAbout.setOnClickListener(v -> {
            viewPager.setCurrentItem(1);
        });
    }

    private void findView() {
        toAbout = findViewById(R.id.toAbout);
        toHome = findViewById(R.id.toHome);
        viewPager = findViewById(R.id.viewPager);
    }

    private void initData() {

        // The buttons are listed in the same order as fragments, so a page position is also the
        // index of its tab button.
        buttons = new ArrayList<>();
        buttons.add(toHome);
        buttons.add(toAbout);
        fragments = new ArrayList<>();
        HomeFragment homeFragment = new HomeFragment();
        AboutFragment aboutFragment = new AboutFragment();
        fragments.add(homeFragment);
        fragments.add(aboutFragment);
        appEntity = new AppEntity();
        gson = new Gson();
    }

    private void initView() {
        setBack(viewPager);
        HomeViewPagerAdapter homeViewPagerAdapter = new HomeViewPagerAdapter(getSupportFragmentManager(), this.getLifecycle(),
                fragments);
        viewPager.setAdapter(homeViewPagerAdapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Only the neighbouring button is cleared, which covers every case when there are
                // exactly two pages. For example, position 1 selects toAbout and deselects
                // buttons.get(0), and position 0 does the reverse.
                buttons.get(position).setSelected(true);
                if (position == 0) {
                    buttons.get(position+1).setSelected(false);
                } else {
                    buttons.get(position-1).setSelected(false);
                }
            }
        });
    }


}
