package xxin.symeDor.param;

public class RequestCode {
    public static final int WRITE_EXTERNAL = 10002; // 读写权限
    public static final int DATA_DIR = 10003; // 透明传情数据目录授权
    public static final int ALL_FILE = 10004; // 所有文件访问权
    public static final int FLOAT_WINDOW = 10004; // 悬浮窗权限
    public static final int NOTIFY = 10005; // 通知权限
    public static final int QQ_ADD_DATA = 10005;
    public static final int TIM_ADD_DATA = 10005;

}
