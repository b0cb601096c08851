package xxin.symeDor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.symeDor.dialog.DialogX;
import com.symeDor.dialog.DialogXUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import xxin.symeDor.R;
import xxin.symeDor.entity.ModelEntity;
import xxin.symeDor.util.ClientUtils;
import xxin.symeDor.util.CookieUtils;
import xxin.symeDor.util.JqUtils;
import xxin.symeDor.util.ToastUtils;

/**
 * Logs the user in through an embedded WebView and captures the session cookies when the login
 * redirects to club.vip.qq.com. It then posts the entered IMEI and model as JSON, sending those
 * cookies.
 */
public class ModelActivity extends BaseActivity {
    private final int CLEAR_WEB = 10001;
    private TextView titleText;
    private LinearLayout back_layout, webGroup;
    private WebView webView;
    private EditText inputIMEI, inputModel;
    private Button getImei, sureSetModel;

    private String cookie, gtkValue;
    private Map<String, String> cookieMap;
    private long userQQ;
    private ModelEntity modelEntity;
    private Gson gson;

    private DialogX dialogX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model);
        // Order matters. findView must come before initView, which adds the WebView to webGroup.
        // initWeb needs the WebView created by initView.
        initData();
        findView();
        initView();
        initWeb();
        addListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyWebView();
    }

    /**
     * Tears down the WebView and wipes the cookie store so the next visit starts with a fresh
     * login. Both the handler and onDestroy call this, so the null check makes the second call do
     * nothing.
     */
    private void destroyWebView() {
        if (webView == null) return;
        webView.clearCache(true);
        // Replaces the current page with an empty document so the loaded page stops before the
        // WebView is destroyed.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.clearHistory();
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
        webView = null;
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookies(null);
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    /**
     * Builds the request template once, with exactly one ArgsDTO. Its device and account fields
     * are filled on each submit in initModelData.
     */
    private void initData() {
        gson = new Gson();
        modelEntity = new ModelEntity();
        modelEntity.setServicesName("VIP.CustomOnlineStatusServer.CustomOnlineStatusObj");
        modelEntity.setCmd("SetCustomOnlineStatus");
        List<ModelEntity.ArgsDTO> list = new ArrayList<>();
        ModelEntity.ArgsDTO argDTO = new ModelEntity.ArgsDTO();
        argDTO.setIAppType(3);
        argDTO.setSVer("8.9.2.8685");
        argDTO.setBShowInfo(true);
        argDTO.setSDesc("");
        list.add(argDTO);
        modelEntity.setArgs(list);
    }

    private void addListener() {
        getImei.setOnClickListener(v -> {
            dialogX = DialogXUtil.showTwoButtonDialog(ModelActivity.this, true,
                    "如何获取IMEI", getString(R.string.getIMEITip), "获取", "取消", v1 -> {
                        JqUtils.jumpQQ(ModelActivity.this, "https://open.mobile.qq.com/api/h5plus/h5plus.html?_offline=1&_proxy=1&_wv=145191");
                        dialogX.dismiss();
                    }, v1 -> dialogX.dismiss());
        });
        sureSetModel.setOnClickListener(v -> {
            String imei = inputIMEI.getText().toString();
            String model = inputModel.getText().toString();
            // Only the IMEI is required; an empty model is sent as an empty string.
            if (!TextUtils.isEmpty(imei)) {
                initModelData(imei, model);
            } else {
                ToastUtils.show("IMEI不可为空");
            }
        });
    }

    /**
     * Precondition: initLoginData has already stored cookie, cookieMap and gtkValue from the login.
     * Until then cookieMap is null.
     */
    private void initModelData(String imei, String model) {
        String url = "https://club.vip.qq.com/srf-cgi-node?srfname=VIP.CustomOnlineStatusServer.CustomOnlineStatusObj.SetCustomOnlineStatus&ts=1660137032986&daid=18&g_tk=" + gtkValue + "&pt4_token=" + cookieMap.get("pt4_token");
        ModelEntity.ArgsDTO argsDTO = modelEntity.getArgs().get(0);
        // The same model string fills the model, manufacturer and displayed-model fields.
        argsDTO.setSModel(model);
        argsDTO.setSManu(model);
        argsDTO.setSModelShow(model);
        argsDTO.setSIMei(imei);
        argsDTO.setLUin(userQQ);
        String json = gson.toJson(modelEntity);
        RequestBody body = RequestBody.create(json, MediaType.parse("application/json"));
        ClientUtils.getInstance().url(url).addHeader("cookie", cookie).post(body, new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                ToastUtils.show("数据连接失败，请重新登陆\n" + e, ModelActivity.this);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (response.isSuccessful() && body != null) {
                    // The body is read only for logging. Any successful status with a body is
                    // reported as success, whatever the body says.
                    String responseText = body.string();
                    Log.d("TAG", "onResponse: body = " + responseText);
                    ToastUtils.show("修改成功", ModelActivity.this);
                } else {
                    response.close();
                    ToastUtils.show("数据获取失败，请重新登陆", ModelActivity.this);
                }
            }
        });
    }

    /**
     * Created during construction on the main thread, so the WebView teardown always runs on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CLEAR_WEB) {
                webGroup.setVisibility(View.GONE);
                destroyWebView();
            }
        }
    };

    private void initWeb() {
        webView.loadUrl("https://ui.ptlogin2.qq.com/cgi-bin/login?hide_title_bar=1&style=9&no_verifyimg=1&link_target=blank&appid=YOUR_APP_ID&target=top&daid=18&s_url=https%3A%2F%2Fclub.vip.qq.com%2Fsrf-cgi-node%3Fsrfname%3DVIP.CustomOnlineStatusServer.CustomOnlineStatusObj.SetCustomOnlineStatus%26ts%3D1660137032986%26daid%3D18%26g_tk%3D518269768%26pt4_token%3DYOUR_PT4_TOKEN");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());
    }

    /**
     * CLEAR_WEB is posted before uin is checked, so the WebView is removed even when the activity
     * finishes for a missing uin. Example: a uin cookie of "o12345" becomes 12345.
     */
    private void initLoginData(String cookie, Map<String, String> cookieMap, String gtkValue) {
        this.cookie = cookie;
        this.cookieMap = cookieMap;
        this.gtkValue = gtkValue;
        handler.sendEmptyMessage(CLEAR_WEB);
        String uin = cookieMap.get("uin");
        if (uin != null && !TextUtils.isEmpty(uin)) {
            userQQ = Long.parseLong(uin.replace("o", ""));
        } else {
            ToastUtils.show("QQ获取失败，请重新登录");
            ModelActivity.this.finish();
        }
    }

    /**
     * Keeps navigation inside this WebView. The first URL under club.vip.qq.com is taken as the
     * end of login and is never loaded.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = null;
            if (request != null) {
                url = String.valueOf(request.getUrl());
            }
            // 登录完成后跳转到 club.vip.qq.com 时取出登录 cookie
            if (url != null && url.startsWith("https://club.vip.qq.com/")) {
                String cookie = CookieManager.getInstance().getCookie(url);
                Map<String, String> cookieMap = CookieUtils.cookieToMap(cookie);
                String skey = String.valueOf(cookieMap.get("skey"));
                String gtk = CookieUtils.skeyToGtk(skey);
                ModelActivity.this.initLoginData(cookie, cookieMap, gtk);
            } else {
                // With no view the load is dropped, and true is still returned.
                if (view == null) return true;
                view.loadUrl(url);
            }
            // Always true, because every URL is handled here: either loaded by hand or consumed as
            // the login result.
            return true;
        }
    }

    private void initView() {
        setBack(back_layout);
        titleText.setText(getString(R.string.ModelSet));

        WebView webView = new WebView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        this.webView = webView;
        webGroup.addView(webView);
    }

    private void findView() {
        titleText = findViewById(R.id.titleText);
        webGroup = findViewById(R.id.webGroup);
        inputIMEI = findViewById(R.id.inputIMEI);
        inputModel = findViewById(R.id.inputModel);
        getImei = findViewById(R.id.getImei);
        sureSetModel = findViewById(R.id.sureSetModel);
        back_layout = findViewById(R.id.back_layout);
    }
}
