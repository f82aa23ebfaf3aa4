/*
 * Encrypts a password into hex text and decrypts it back, with one fixed key for every call.
 */
package com.dravelin.dafu.utils;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 密码加解密：DES/ECB/PKCS5Padding，密钥为 SALT 的 8 个字节；加密前在明文后拼上 SALT，
 * 密文为大写十六进制。同一输入总得到同一密文，pwdDecrypt 返回的明文仍带 SALT。
 */
public class Des {

    private static final String SALT = "@$%^1ACE";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String pwdEncrypt(String password) {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, (password + SALT).getBytes(UTF8));
        StringBuilder sb = new StringBuilder();
        for (byte b : out) {
            // Masking with 0xFF keeps each byte as two hex digits; byte -1 becomes "FF", not a
            // sign-extended value.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static String pwdDecrypt(String cipherText) {
        byte[] in = new byte[cipherText.length() / 2];
        for (int i = 0; i < in.length; i++) {
            // Reads two hex characters per byte, so "0AFF" gives bytes 10 and -1; a non-hex pair
            // throws NumberFormatException.
            in[i] = (byte) Integer.parseInt(cipherText.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(cipher(Cipher.DECRYPT_MODE, in), UTF8);
    }

    private static byte[] cipher(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(SALT.getBytes(UTF8))));
            return cipher.doFinal(data);
        } catch (Exception e) {
            // Every crypto failure, including bad padding from wrong cipher text, surfaces as an
            // unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
