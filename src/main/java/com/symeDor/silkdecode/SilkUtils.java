package com.symeDor.silkdecode;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * Converts between SILK and mp3 or wav through the native silk_v3_decoder library. Each public
 * method returns false for empty paths or a missing source file, and true only when the native
 * call returns 0.
 */
public class SilkUtils {

    private final static String TAG = "SilkUtils";

    /**
     * 加载so库
     */
    static {
        // Runs once, when the class is first used; if the library cannot be loaded, that first use
        // throws UnsatisfiedLinkError.
        System.loadLibrary("silk_v3_decoder");
    }

    /**
     * mp3 -> silk
     *
     * @param mContext     context
     * @param mp3FilePath  mp3源文件地址
     * @param silkFilePath silk文件地址
     * @param rate         采样率
     * @return 是否成功
     */
    public static boolean convertMp3ToSilk(Context mContext, final String mp3FilePath, String silkFilePath, int rate) {
        if (TextUtils.isEmpty(mp3FilePath) || TextUtils.isEmpty(silkFilePath)) {
            Log.e(TAG, "mp3FilePath or silkFilePath is empty");
            return false;
        }
        File mp3File = new File(mp3FilePath);
        // Only the source is checked here; the output path goes to native code as given.
        if (!(mp3File.exists() && mp3File.isFile())) {
            Log.e(TAG, "mp3File no exist");
            return false;
        }
        boolean convertRet = false;
        // All conversions share one temp file, so two conversions must not run at the same time.
        String tempPath = getTempFilePath(mContext, mp3FilePath);
        if (mp3ToSilk(mp3FilePath, silkFilePath, tempPath, rate) == 0) {
            convertRet = true;
        }
        // The temp file is removed on both success and failure, so nothing is left over for the
        // next call.
        deleteTempFile(tempPath);
        return convertRet;
    }

    /**
     * silk -> mp3
     *
     * @param mContext     context
     * @param silkFilePath silk地址
     * @param mp3FilePath  mp3文件地址
     * @return 是否成功
     */
    public static boolean convertSilkToMp3(Context mContext, final String silkFilePath, String mp3FilePath, int rate) {
        if (TextUtils.isEmpty(silkFilePath) || TextUtils.isEmpty(mp3FilePath)) {
            Log.e(TAG, "mp3FilePath or silkFilePath is empty");
            return false;
        }
        File silkFile = new File(silkFilePath);
        if (!(silkFile.exists() && silkFile.isFile())) {
            Log.e(TAG, "silkFilePath no exist");
            return false;
        }
        boolean convertRet = false;
        String tempPath = getTempFilePath(mContext, silkFilePath);
        if (silkToMp3(silkFilePath, mp3FilePath, tempPath, rate) == 0) {
            convertRet = true;
        }
        deleteTempFile(tempPath);
        return convertRet;
    }

    /**
     * wav -> silk
     *
     * @param mContext     context
     * @param wavFilePath  wav源文件地址
     * @param silkFilePath silk文件地址
     * @param rate         采样率
     * @return 是否成功
     */
    public static boolean convertWavToSilk(Context mContext, final String wavFilePath, String silkFilePath, int rate) {
        if (TextUtils.isEmpty(wavFilePath) || TextUtils.isEmpty(silkFilePath)) {
            Log.e(TAG, "wavFilePath or silkFilePath is empty");
            return false;
        }
        File wavFile = new File(wavFilePath);
        if (!(wavFile.exists() && wavFile.isFile())) {
            Log.e(TAG, "wavFilePath no exist");
            return false;
        }
        boolean convertRet = false;
        String tempPath = getTempFilePath(mContext, wavFilePath);
        if (wavToSilk(wavFilePath, silkFilePath, tempPath, rate) == 0) {
            convertRet = true;
        }
        deleteTempFile(tempPath);
        return convertRet;
    }

    /**
     * silk -> wav
     *
     * @param mContext   context
     * @param silkPath   silk源文件地址
     * @param wavSavePath 保存的wav文件地址
     * @param rate       采样率
     * @return 是否成功
     */
    public static boolean convertSilkToWav(Context mContext, final String silkPath, String wavSavePath, int rate) {
        if (TextUtils.isEmpty(silkPath) || TextUtils.isEmpty(wavSavePath)) {
            Log.e(TAG, "silkFilePath or wavFilePath is empty");
            return false;
        }
        File silkFile = new File(silkPath);
        if (!(silkFile.exists() && silkFile.isFile())) {
            Log.e(TAG, "silkFilePath no exist");
            return false;
        }
        boolean convertRet = false;
        String tempPath = getTempFilePath(mContext, silkPath);
        if (silkToWav(silkPath, wavSavePath, tempPath, rate) == 0) {
            convertRet = true;
        }
        deleteTempFile(tempPath);
        return convertRet;
    }

    /**
     * 获取临时文件地址（先删除已存在的旧文件），使用完后需要删除
     *
     * @param mContext    context
     * @param sourceFile  原文件
     * @return 临时文件地址
     */
    private static String getTempFilePath(Context mContext, String sourceFile) {
        File cacheFile = mContext.getExternalCacheDir();
        // The name is fixed under the app's external cache, as in <cache>/_silk.temp, whatever the
        // source file is.
        String tempFileName = cacheFile.getAbsolutePath() + "/_silk.temp";
        Log.e(TAG, "temp file path = " + tempFileName);
        // Clears a stale temp file from an earlier call before native code writes to this path.
        deleteTempFile(tempFileName);
        return tempFileName;
    }

    /**
     * 删除临时文件
     *
     * @param tempPath 临时文件地址
     */
    private static void deleteTempFile(final String tempPath) {
        File tempFile = new File(tempPath);
        // Only a regular file is deleted; a missing path or a directory is left alone.
        if (tempFile.exists() && tempFile.isFile()) {
            tempFile.delete();
        }
    }


    /**
     * 转换为silk
     *
     * @param mp3PathFile     源mp3文件路径
     * @param silkPathName    存放的silk文件路径
     * @param bufferPathName  临时文件路径
     * @param sampleRate      设置silk文件的采样率
     * @return 状态
     */
    private static native int mp3ToSilk(String mp3PathFile, String silkPathName, String bufferPathName, int sampleRate);

    /**
     * silk转换为mp3
     *
     * @param silkPathFile   源silk文件路径
     * @param mp3PathName    存放的mp3文件路径
     * @param bufferPathName 临时文件路径
     * @param sampleRate     设置silk文件的采样率
     * @return 状态
     */
    private static native int silkToMp3(String silkPathFile, String mp3PathName, String bufferPathName, int sampleRate);

    /**
     * 转换为silk
     *
     * @param wavPathFile     源wav文件路径
     * @param silkPathName    存放的silk文件路径
     * @param bufferPathName  临时文件路径
     * @param sampleRate      设置silk文件的采样率
     * @return 状态
     */
    private static native int wavToSilk(String wavPathFile, String silkPathName, String bufferPathName, int sampleRate);

    /**
     * silk转换为wav
     *
     * @param silkPathFile   源silk文件路径
     * @param wavPathName    存放的wav文件路径
     * @param bufferPathName 临时文件路径
     * @param sampleRate     设置silk文件的采样率
     * @return 状态
     */
    private static native int silkToWav(String silkPathFile, String wavPathName, String bufferPathName, int sampleRate);

}
