package xxin.symeDor.param;

public class ResultCode {
    public static final int VOICE_TO_FILE = 20001; // 选择语音后转存文件
}
