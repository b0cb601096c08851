package xxin.symeDor.util;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;

public class AccessibilityUtils {
    public static final int NODE_TEXT_TYPE_TEXT = 1; // text
    public static final int NODE_TEXT_TYPE_CONTENT_DESC = 2; // content-desc
    public static final int CLICK_ABLE_OR_NO = 0; // 可点击或不可点击
    public static final int CLICK_ABLE = 1; // 可点击
    public static final int CLICK_NO_ABLE = 2; // 不可点击


    /**
     * 根据文本信息寻找控件
     * @param service 无障碍服务对象
     * @param text 控件文本
     * @param matching 是否精确定位
     * @param type 文本类型
     * @param cType 是否可点击
     * @param className 控件类名
     * @return AccessibilityNodeInfo List
     */
    public static List<AccessibilityNodeInfo> findNodeListByText(AccessibilityService service, String text, boolean matching, int type, int cType, String className) {
        AccessibilityNodeInfo info = service.getRootInActiveWindow();  // 获取当前窗口的根节点
        if (info == null) return null;
        List<AccessibilityNodeInfo> infoList = info.findAccessibilityNodeInfosByText(text); // 寻找包含text的控件

        List<AccessibilityNodeInfo> accessibilityNodeInfoListResult = new ArrayList<>();
        for (AccessibilityNodeInfo node : infoList) {
            if ((cType == CLICK_ABLE && !node.isClickable()) || (cType == CLICK_NO_ABLE && node.isClickable())) continue;  // 是否可点击
            if (matching){
                String nodeText = null;
                if (type == NODE_TEXT_TYPE_TEXT) {
                    CharSequence textChars = node.getText();
                    nodeText = textChars != null ? textChars.toString() : null;
                }else if (type == NODE_TEXT_TYPE_CONTENT_DESC) {
                    CharSequence description = node.getContentDescription();
                    nodeText = description != null ? description.toString() : null;
                }else {
                    if (node.getText() != null) {
                        nodeText = node.getText().toString();
                    }else {
                        if (node.getContentDescription() != null) {
                            nodeText = node.getContentDescription().toString();
                        }
                    }
                }
                // 文本存在 && 相等
                if (nodeText != null && nodeText.equals(text)) {

                    CharSequence nodeClassName = node.getClassName();

                    if (className == null) {
                        accessibilityNodeInfoListResult.add(node);
                        continue;
                    }

                    if (nodeClassName != null && nodeClassName.equals(className)) {
                        accessibilityNodeInfoListResult.add(node);
                        continue;
                    }
                }
            }else {
                accessibilityNodeInfoListResult.add(node);
            }
        }
        return accessibilityNodeInfoListResult;
    }

    /**
     * 寻找到的窗口list点击
     * @param nodeList 窗口list
     */
    public static void clickNodeList(List<AccessibilityNodeInfo> nodeList) {
        if (nodeList == null) return;
        for (AccessibilityNodeInfo node : nodeList) {
            if (node != null) { // 容错
                node.performAction(AccessibilityNodeInfo.ACTION_CLICK);  // 窗口点击
                node.recycle();
            }
        }
    }

}
