package xxin.symeDor.util;

import java.util.HashMap;
import java.util.Map;

public class CookieUtils {

    /**
     * 根据skey获取GTK
     * @param cookiesSKey skey
     * @return GTK
     */
    public static String skeyToGtk(String cookiesSKey){
        int hash = 5381, t, i;
        int n = cookiesSKey.length();
        for (i=0; i < n; i++) {
            hash += (hash << 5) + cookiesSKey.charAt(i);
        }
        t = 0x7fffffff & hash;
        return t +"";
    }

    /**
     * cookie字符串转map
     * @param cookies cookie
     * @return cookie map
     */
    public static Map<String, String> cookieToMap(String cookies){
        Map<String, String> cookiesMap = new HashMap<>();
        cookies = cookies.replaceAll("\\s", ""); // 移除所有空白字符
        if (cookies.contains(";")) {           // 如果有;分割，就转map
            String[] cookiesArr = cookies.split(";");
            for (String cookie: cookiesArr){
                // 只在第一个=处分开, 值里的=(如base64填充)保留; 没有=的部分跳过
                String[] cookieArr = cookie.split("=", 2);
                if (cookieArr.length < 2) continue;
                cookiesMap.put(cookieArr[0], cookieArr[1]);

                if ("uin".equals(cookieArr[0])) {
                    cookiesMap.put("userQQ", cookieArr[1].substring(1));
                }
            }
        }else{                                  // 没有;分割，就直接转map
            String[] cookieArr = cookies.split("=", 2);
            if (cookieArr.length > 1) cookiesMap.put(cookieArr[0], cookieArr[1]);
        }
        return cookiesMap;
    }
}
