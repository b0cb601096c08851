package xxin.symeDor.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import xxin.symeDor.R;
import xxin.symeDor.entity.CareDataEntity;
import xxin.symeDor.util.ClientUtils;
import xxin.symeDor.util.CookieUtils;
import xxin.symeDor.util.ToastUtils;

/**
 * Has the user log in through a WebView, then uses the login cookies to fetch the special care
 * count and show it with the avatar.
 */
public class CareActivity extends BaseActivity {

    private TextView titleText;
    private LinearLayout webGroup, back_layout;
    private WebView webView;
    private ImageView userHead;
    private TextView careInfo;
    private MyHandler myHandler;
    private final int REQUEST_FAIL = 10001;
    private final int REQUEST_SUCCESS = 10002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_care);
        // The handler must exist before the page loads, since any request callback posts to it.
        initData();
        findView();
        initView();
        // Goes last because it uses the WebView that initView creates.
        initWeb();
    }

    private void initView() {
        setBack(back_layout);
        titleText.setText(getString(R.string.SpecialCare));
        // The WebView is created in code and added to webGroup, so destroyWebView can detach it
        // from that parent before destroying it.
        WebView webView = new WebView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        this.webView = webView;
        webGroup.addView(webView);
    }

    private void findView() {
        titleText = findViewById(R.id.titleText);
        webGroup = findViewById(R.id.webGroup);
        userHead = findViewById(R.id.userHead);
        careInfo = findViewById(R.id.careInfo);
        back_layout = findViewById(R.id.back_layout);
    }

    private void initData() {
        // onCreate runs on the main thread, so this handler runs UI work there while the OkHttp
        // callbacks post from a background thread.
        myHandler = new MyHandler(Looper.myLooper());
    }

    /**
     * 加载空间登录页面并配置WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWeb() {
        webView.loadUrl("https://xui.ptlogin2.qq.com/cgi-bin/xlogin?appid=549000912&daid=5&" +
                "s_url=https://qzs.qzone.qq.com&style=34");
        //启用JS脚本
        webView.getSettings().setJavaScriptEnabled(true);
        //重写WebViewClient
        webView.setWebViewClient(new MyWebViewClient());
    }

    /**
     * 初始化特别关心数据
     */
    private void initCareData(String cookie, Map<String, String> cookieMap, String gtk) {
        Gson gson = new Gson();
        String userQQ = cookieMap.get("userQQ");
        String careRequestUrl = "https://user.qzone.qq.com/proxy/domain/r.qzone.qq.com/cgi-bin/" +
                "tfriend/specialcare_get.cgi?uin=" + userQQ + "&do=3&fupdate=1&rd=" + Math.random() +
                "&g_tk=" + gtk + "&g_tk=" + gtk;
        // The same cookie string goes in both the body and the cookie header.
        RequestBody requestBody = RequestBody.create(cookie, MediaType.parse("text/plain"));
        ClientUtils.getInstance().url(careRequestUrl).addHeader("cookie", cookie).post(requestBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.show("数据连接失败，请重新登陆\n" + e, CareActivity.this);
                myHandler.sendEmptyMessage(REQUEST_FAIL);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    if (response.isSuccessful() && body != null) {
                        String responseJSONText = body.string();
                        // 响应体形如：_Callback( ... ); ，需要去掉外层的包裹
                        String responseJson = responseJSONText.replace("_Callback(", "").replace(");", "");
                        CareDataEntity careDataEntity = gson.fromJson(responseJson, CareDataEntity.class);
                        // Only the first fans_count entry is read. If it is missing, the exception
                        // is caught below and handled as a failed request.
                        int fansCount = careDataEntity.getFans_count().get(0).getFans_count();
                        Message message = Message.obtain();
                        message.what = REQUEST_SUCCESS;
                        // The count travels in sendingUid and the QQ number in obj. handleMessage
                        // reads them back from the same two fields.
                        message.sendingUid = fansCount;
                        message.obj = userQQ;
                        myHandler.sendMessage(message);
                    } else {
                        response.close();
                        ToastUtils.show("数据获取失败，请重新登陆", CareActivity.this);
                        myHandler.sendEmptyMessage(REQUEST_FAIL);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("数据获取失败，请重新登陆", CareActivity.this);
                    myHandler.sendEmptyMessage(REQUEST_FAIL);
                }
            }
        });
    }

    /**
     * 释放WebView的资源
     */
    private void destroyWebView() {
        // The null check and the reset below make a second call a no-op. This happens when the
        // success message has already destroyed the view and onDestroy runs again.
        if (webView != null) {
            webView.clearCache(true);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
            // Clears session and stored cookies so the next visit starts at a fresh login page.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        }
    }

    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyWebView();
    }

    /**
     * 更新页面UI
     */
    private void initCareView(int fansCount, String userQQ) {
        String careText = "";
        // More than 3, 1 to 3, and everything else, including negatives, each get their own text.
        if (fansCount > 3) {
            careText = "  竟然有 " + fansCount + " 个人特别关心你，擦，大哥！";
        } else if (fansCount > 0) {
            careText = "  现在有 " + fansCount + " 个人特别关心你，混的不错哈~";
        } else {
            careText = "  没发现有人特别关心你，一定是软件出bug了！";
        }
        SpannableStringBuilder spStrBuilder = new SpannableStringBuilder(careText);
        // Index 6 is where the count begins, after two spaces, three characters and a space; the
        // span covers all its digits.
        spStrBuilder.setSpan(new ForegroundColorSpan(Color.RED), 6, 6 + String.valueOf(fansCount).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // With no count in the zero-case text, the plain string is shown without the span.
        if (fansCount == 0){
            careInfo.setText(careText);
        }else {
            careInfo.setText(spStrBuilder);
        }
        String userHeadUrl = "https://q1.qlogo.cn/g?b=qq&nk=" + userQQ + "&s=100";
        RequestOptions options = RequestOptions.circleCropTransform();
        Glide.with(this).load(userHeadUrl).apply(options).into(userHead);
    }

    /**
     * 有关WebView加载的类和方法
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String webUrl = null;
            //获取到URL
            if (request != null) webUrl = String.valueOf(request.getUrl());
            //判断用户是否登陆完成，QQ空间的网址为：https://qzs.qzone.qq.com/
            //用户完成登陆，然后请求空间网址后，重定向网址为上面的网址
            if (TextUtils.equals(webUrl, "https://qzs.qzone.qq.com/")) {
                //从Cookie管理器中获取响应的Cookie
                String qzoneCookie = CookieManager.getInstance().getCookie(webUrl);
                //将cookie转为map集合
                Map<String, String> cookieMap = CookieUtils.cookieToMap(qzoneCookie);
                //获取gtk
                String gtk = CookieUtils.skeyToGtk(String.valueOf(cookieMap.get("skey")));
                //获取qq关心数据
                initCareData(qzoneCookie, cookieMap, gtk);
            } else {
                if (view != null) view.loadUrl(webUrl);
            }
            // Always returns true, so the WebView never navigates by itself. Other URLs are loaded
            // here by hand. The qzone URL is intercepted and never loaded.
            return true;
        }
    }

    /**
     * 接收多线程数据的Handler
     */
    private class MyHandler extends Handler {
        public MyHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A failure closes the screen. A success hides the login view and then frees it before
            // showing the result, unless the screen has already been closed.
            if (msg.what == REQUEST_FAIL) {
                finish();
            } else if (msg.what == REQUEST_SUCCESS && !isDestroyed()) {
                webGroup.setVisibility(View.GONE);
                //销毁WebView的资源
                destroyWebView();
                int fansCount = msg.sendingUid;
                String userQQ = (String) msg.obj;
                initCareView(fansCount, userQQ);
            }
        }
    }
}
