package xxin.symeDor.param;

public class FilePath {
    public static String externalPath;
    public static String externalData;
    public static String externalPathJq;
    public static String externalPathCacheJq;
    public static String externalPicturePath;
    public static String externalPicturePathJq;
    public static String tencentPath = "/storage/emulated/0/Android/data/com.tencent.mobileqq/";
    public static String tencentMobileQQPath = tencentPath +"Tencent/MobileQQ/";
    public static String tencentTimPath = "/storage/emulated/0/Android/data/com.tencent.tim/";
    public static String tencentPhotoPath = tencentPath +"Tencent/MobileQQ/photo/";
    public static String tencentHeadPath = tencentPath +"Tencent/MobileQQ/head/_hd/";
    public static String tencentVideoHeadPath = tencentPath +"cache/qqvideo/output/";
    public static String tencentFlashPhotoPath = tencentTimPath +"Tencent/Tim/chatpic/chatimg/";
    public static String shareFlashPathJq;
    public static String jQSaveFlashFolder; // 闪照文件夹
    public static String jQCropImgPath; // 裁切图片文件夹
    public static String jQVoiceCache;
    public static String jQPrivateCache; // 透明传情私有文件目录cache
    public static String jQPrivateFile;  // 透明传情私有文件目录files
    public static String jQVideoHead;
    public static String jQVoiceSilkCache;
    public static String jQVoicePath; // 存放原始语音文件
    public static String jQTranAvatar; // 头像存放目录
    public static String softHeader;
    public static String softBack;

}
