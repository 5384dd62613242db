package com.renrania;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 in CBC mode with PKCS#5 padding, under a key and IV shared with the attribution
 * backend. encrypt takes text and gives the cipher bytes, which callers turn into lower-case hex
 * with bytesToHex; decrypt takes that hex and gives back the bytes of the text.
 */
public class Encryption {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    // 16 bytes each: the key and IV the attribution backend decrypts with.
    private static final String SECRET_KEY = "renrania-key-001";
    private static final String IV = "renrania-iv-0001";

    private final SecretKeySpec keySpec;
    private final IvParameterSpec ivSpec;

    public Encryption() {
        keySpec = new SecretKeySpec(SECRET_KEY.getBytes(UTF_8), "AES");
        ivSpec = new IvParameterSpec(IV.getBytes(UTF_8));
    }

    public byte[] encrypt(String text) throws Exception {
        // Null or empty text is refused with an exception, although an empty text would still
        // encrypt to one block of padding.
        if (text == null || text.length() == 0) {
            throw new Exception("Empty string");
        }
        // Each call gets its own Cipher, so calls on one Encryption never share cipher state.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        // PKCS#5 pads up to the next multiple of 16. For example, 5 bytes of text give 16 cipher
        // bytes and 16 bytes give 32, so the hex is 64 characters.
        return cipher.doFinal(text.getBytes(UTF_8));
    }

    public byte[] decrypt(String code) throws Exception {
        if (code == null || code.length() == 0) {
            throw new Exception("Empty string");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        // Hex that is not a whole number of 16-byte blocks, or was made under another key, makes
        // doFinal throw.
        return cipher.doFinal(hexToBytes(code));
    }

    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return null;
        }
        char[] digits = "0123456789abcdef".toCharArray();
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // The mask after the shift drops sign extension. For example, byte -93 (0xa3) gives
            // "a" then "3", never a negative index.
            hex.append(digits[(b >> 4) & 0x0f]).append(digits[b & 0x0f]);
        }
        return hex.toString();
    }

    private static byte[] hexToBytes(String hex) throws Exception {
        if (hex.length() % 2 != 0) {
            throw new Exception("Odd number of hex digits");
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            // Each pair of digits is one byte, in either case. Values 128 to 255 wrap to negative
            // bytes in the cast.
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }
}
