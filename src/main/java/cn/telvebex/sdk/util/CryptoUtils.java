/*
 * Encrypts and decrypts with DES in two independent schemes and converts bytes to and from
 * uppercase hex. encrypt and decryptFromHex use CBC mode with DES_KEY and the IV array. desEncrypt
 * and desDecrypt use ECB mode with a caller key, and encryptToHex, decryptToString and
 * desEncryptString wrap them with SECONDARY_KEY and UTF-8. Output of one scheme must be decrypted
 * by the matching method of the same scheme.
 */
package cn.telvebex.sdk.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    /**
     * Key for the CBC pair encrypt and decryptFromHex; its bytes come from the platform default
     * charset.
     */
    private static final String DES_KEY = "PLACEHD1";
    /**
     * Key for the ECB wrappers encryptToHex and decryptToString, turned into a DES key from its
     * UTF-8 bytes.
     */
    private static final String SECONDARY_KEY = "PLACEHD2"; 
    
    /**
     * Encodes str with the platform default charset, not UTF-8, and hex-encodes the ciphertext.
     * Padding rounds it up to whole 8-byte blocks, so 5 input bytes give 8 cipher bytes, or 16 hex
     * characters.
     */
    public static String encrypt(String str) throws Exception {
        IvParameterSpec paramSpec = new IvParameterSpec(IV);
        SecretKeySpec keySpec = new SecretKeySpec(DES_KEY.getBytes(), "DES");
        byte[] encrypted = null;

        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, paramSpec);

        encrypted = cipher.doFinal(str.getBytes());
        
        return bytesToHex(encrypted);	
    }
    
    /**
     * Returns raw bytes, which the caller must decode with the charset that encrypt used. Bad hex
     * or bad padding throws.
     */
    public static byte[] decryptFromHex(final String hexString) throws Exception {
        byte[] raw = hexToBytes(hexString);
        
        IvParameterSpec paramSpec = new IvParameterSpec(IV);
        SecretKeySpec keySpec = new SecretKeySpec(DES_KEY.getBytes(), "DES");
        
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, paramSpec);
        return cipher.doFinal(raw);
    }
    
    /**
     * Accepts either letter case. An odd trailing character is dropped, and a non-hex pair throws
     * NumberFormatException. "FF" parses to 255, which byteValue narrows to -1.
     */
    public static byte[] hexToBytes(String hex) {        
        int binarySize = hex.length() / 2;
        byte[] binary = new byte[binarySize];

        for(int i=0; i<binarySize; i++) {
            binary[i] = Integer.valueOf(hex.substring(i*2, i*2+2), 16).byteValue();
        }

        return binary;
    }
    
    // Fixed IV for the CBC cipher
    private static byte[] IV = new byte[] {0x1, 0x2, 0x3, 0x4, 0x5, 0x6, 0x7, 0x8};
    
    /**
     * The & 0x0F removes the sign bits that >> copies in. For (byte) 0xA5, b >> 4 is -6, masked to
     * 10 for 'A', and b & 0x0F is 5, giving "A5".
     */
    private static void appendHexByte(StringBuffer buffer, byte b) {
       buffer.append(HEX_DIGITS.charAt((b >> 4) & 0x0F)).append(HEX_DIGITS.charAt(b & 0x0F));
    }
    
    private static final String HEX_DIGITS = "0123456789ABCDEF";
    
    /**
     * DESKeySpec takes the first 8 UTF-8 bytes of key and throws if fewer exist. Any failure is
     * printed and returns null instead of throwing, so callers must check the result.
     */
    public static byte[] desEncrypt(byte[] clearText, String key) {  
        SecureRandom random = new SecureRandom();
        byte[] result = null;
        try {
            byte[] keyBytes = key.getBytes("UTF-8");
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,secretKey, random);
            result = cipher.doFinal(clearText);  
        } catch (Exception e) {  
            e.printStackTrace();
        } 
        return result;
    }
	
    /**
     * The transformation "DES" leaves mode and padding to the provider default, which must match
     * desEncrypt's ECB/PKCS5Padding for a round trip. Returns null on any failure.
     */
    public static byte[] desDecrypt(byte[] encryptText, String key) {  
        SecureRandom random = new SecureRandom();
        byte[] result = null;
        try {
            byte[] keyBytes = key.getBytes("UTF-8");
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, random);
            result = cipher.doFinal(encryptText);  
        } catch (Exception e) {  
            e.printStackTrace();  
        } 
        return result;
    }
    
    /**
     * Gives the same output as bytesToHex, but toHexString drops leading zeros, so 0x0A gives "a",
     * which is padded to "0A". Null input throws here, whereas bytesToHex returns "".
     */
    public static String bytesToHexString(byte[] src) {
        StringBuffer stringBuffer = new StringBuffer(src.length);
        String hex;
        for (int i=0;i<src.length;i++) {
            hex=Integer.toHexString(0xFF&src[i]);
            if (hex.length()<2) {
                stringBuffer.append(0);
            }
            stringBuffer.append(hex.toUpperCase());
        }

        return stringBuffer.toString();
    }
    
    /**  
     * Convert byte[] to hex
     * @param src byte[] data 
     * @return hex string  
     */ 
    public static String bytesToHex(byte[] src) {  
        StringBuffer sb = new StringBuffer(); 
        if (src == null) { 
            return "";
        }
        
        for (int i = 0; i < src.length; i++) {  
           appendHexByte(sb, src[i]);
        }  
        return sb.toString();
    }
    
    /**
     * If desEncrypt fails, bytesToHexString throws NullPointerException on its null result. The
     * catch turns that into a null return.
     */
    public static String encryptToHex(byte[] clearText) {
        String hexString = null;
        try {
            if (clearText == null) {
                return null;
            }

            hexString = bytesToHexString(desEncrypt(clearText, SECONDARY_KEY));
        } catch (Exception e) {
            e.printStackTrace();
        }
   
        return hexString;
    }
    
    /**
     * Takes raw bytes, so hex from encryptToHex must go through hexStringToBytes first. A failed
     * decryption gives null.
     */
    public static String decryptToString(byte[] encryptText) {
        if (encryptText == null) {
            return null;
        }
        
        String clearText = null;
        try {
            byte[] rawText = desDecrypt(encryptText, SECONDARY_KEY);
            if (rawText != null) {
                clearText = new String(rawText, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
          
        return clearText;
    }
    
     /**
      * Returns null for null or empty text and for an unknown charset name, so the result is never
      * an empty array.
      */
     public static byte[] getBytes(String string, String charsetName) {
         if (TextUtils.isEmpty(string)) {
             return null;
         }
         
         byte[] bytes = null;
         try {
             bytes = string.getBytes(charsetName);
         } catch (UnsupportedEncodingException e) {
             e.printStackTrace();
         }
         
        return bytes;
     }

    /**
     * Text encrypted here with SECONDARY_KEY can be read back by decryptToString.
     */
    public static byte[] desEncryptString(String clearText, String secondaryKey) {
        if (TextUtils.isEmpty(clearText)) {
            return null;
        }

        return desEncrypt(getBytes(clearText, "UTF-8"), secondaryKey);
    }
    
    /**
     * Only uppercase digits decode, since indexOf gives -1 for anything else. For "A5", 10 << 4 |
     * 5 is 165, which is cast to byte -91. An odd trailing character is ignored.
     */
    public static byte[] hexStringToBytes(String hexString) {
        int len = (hexString.length() / 2);
        byte[] result = new byte[len];
        char[] achar = hexString.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            result[i] = (byte) (HEX_DIGITS.indexOf(achar[pos]) << 4 | HEX_DIGITS.indexOf(achar[pos + 1]));
        }
        return result;
    }
}
