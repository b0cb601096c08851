package xxin.symeDor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

import okhttp3.OkHttpClient;

import xxin.symeDor.AppTestCase;
import xxin.symeDor.R;
import xxin.symeDor.util.ClientUtils;

public class CareActivityTest extends AppTestCase {

    @Test
    public void loginShowsFansCountAndAvatar() {
        CareActivity activity = Robolectric.buildActivity(CareActivity.class).setup().get();
        WebView web = webView(activity);
        open(web, "https://xui.ptlogin2.qq.com/cgi-bin/next");
        assertEquals("https://xui.ptlogin2.qq.com/cgi-bin/next", shadowOf(web).getLastLoadedUrl());
        login(web, "https://qzs.qzone.qq.com/", "@CareKey1");
        TextView info = activity.findViewById(R.id.careInfo);
        ImageView head = activity.findViewById(R.id.userHead);
        waitFor(() -> info.length() > 0 && head.getDrawable() != null);
        assertEquals("  竟然有 5 个人特别关心你，擦，大哥！", info.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.webGroup).getVisibility());
    }

    @Test
    public void loginWithoutSkeyIsRefused() {
        CareActivity activity = Robolectric.buildActivity(CareActivity.class).setup().get();
        login(webView(activity), "https://qzs.qzone.qq.com/", null);
        waitFor(activity::isFinishing);
        assertEquals("数据获取失败，请重新登陆", latestToast());
    }

    /** Leaving before the care reply arrives: the late reply starts nothing on the closed screen. */
    @Test
    public void replyAfterLeavingIsIgnored() {
        ActivityController<CareActivity> screen = Robolectric.buildActivity(CareActivity.class).setup();
        login(webView(screen.get()), "https://qzs.qzone.qq.com/", "@CareKey1");
        TextView info = screen.get().findViewById(R.id.careInfo);
        assertEquals(0, info.length());
        screen.pause().stop().destroy();
        OkHttpClient client = ReflectionHelpers.getStaticField(ClientUtils.class, "okHttpClient");
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        idle();
        assertEquals(0, info.length());
    }

    static WebView webView(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.webGroup)).getChildAt(0);
    }

    /** Plays the sign-in of 12345678: its cookies for the redirect url, then the redirect itself. */
    static void login(WebView web, String url, String skey) {
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie(url, "uin=o12345678");
        if (skey != null) {
            cookies.setCookie(url, "skey=" + skey);
        }
        cookies.setCookie(url, "p_skey=pKey1");
        cookies.setCookie(url, "pt4_token=token1");
        open(web, url);
    }

    /** The page asks the WebView to go to this url. */
    static void open(WebView web, String url) {
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
        assertNotNull(shadowOf(web).getWebViewClient());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request);
        idle();
    }
}
