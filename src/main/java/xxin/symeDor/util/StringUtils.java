package xxin.symeDor.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

    /**
     * 按结尾字符串切分, 每段保留结尾并去掉首尾空白
     * 例: "a.zip\nb.zip" 按 ".zip" 得到 ["a.zip", "b.zip"]
     * @param text 文本
     * @param end 结尾
     * @return 切分结果, 没有时为null
     */
    public static String[] splitStringToArray(String text, String end) {
        List<String> list = new ArrayList<>();
        int start = 0;
        int index;
        while ((index = text.indexOf(end, start)) != -1) {
            list.add(text.substring(start, index + end.length()).trim());
            start = index + end.length();
        }
        return list.isEmpty() ? null : list.toArray(new String[0]);
    }
}
