package xxin.symeDor.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class CodeUtils {

    /**
     * dp转px
     * @param dp dp
     * @param context context
     * @return px
     */
    public static int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * url解码(UTF-8)
     * @param text 编码后的文本
     * @return 解码结果, 解码失败时原样返回
     */
    public static String decodeUrl(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
