package xxin.symeDor.util;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AESEncryptUtils {
    public static final String KEY = "YOUR_AES_KEY_16B";

    /**
     *
     * @param content 加密内容
     * @param key 密钥
     * @return 加密后内容
     */
    public static String encrypt(String content, String key) {
        String result = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");      // 创建Cipher对象, 参数格式 "算法/模式/填充"
            cipher.init(Cipher.ENCRYPT_MODE, getKeyBytes(key));            // 用密钥和一组算法参数初始化此 cipher
            byte[] contentResult = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));     // 按单部分操作加密或解密，或者结束多部分操作。
            result = bytesToBase64(contentResult);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException |InvalidKeyException | IllegalBlockSizeException
                | BadPaddingException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     *
     * @param content 解密内容
     * @param key 密钥
     * @return 解密后内容
     */
    public static String decrypt(String content, String key) {
        String result = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");      // 创建Cipher对象, 参数格式 "算法/模式/填充"
            cipher.init(Cipher.DECRYPT_MODE, getKeyBytes(key));            // 用密钥和一组算法参数初始化此 cipher
            byte[] contentResult = base64ToBytes(content);
            byte[] resultEnd =cipher.doFinal(contentResult);// 按单部分操作加密或解密，或者结束多部分操作。
            result = new String(resultEnd);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException
                | BadPaddingException | IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据 key 获取 SecretKeySpec对象
     * @param key 密钥
     * @return SecretKeySpec
     * @throws UnsupportedEncodingException UnsupportedEncodingException
     */
    private static SecretKeySpec getKeyBytes(String key) throws UnsupportedEncodingException {
        return new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }

    /**
     * bytes 转 base64
     * @param bytes bytes
     * @return base64
     */
    private static String bytesToBase64(byte[] bytes){
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * base64 转 bytes
     * @param base64 base64
     * @return bytes
     * @throws IOException IOException
     */
    private static byte[] base64ToBytes(String base64) throws IOException {
        return Base64.decode(base64, Base64.NO_WRAP);
    }
}
