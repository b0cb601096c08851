package xxin.symeDor.util;

import android.content.Context;

public class SharedUtils {
    private static final String NAME = "symeDor"; // 软件唯一的SharedPreferences文件

    /**
     * 读取字符串
     * @param context context
     * @param key key
     * @return value, 没有时为""
     */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * 保存字符串
     * @param context context
     * @param key key
     * @param value value
     */
    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
