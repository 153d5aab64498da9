/*
 * Symmetric encryption helpers. encryptToBase64 runs AES in CBC mode with PKCS5 padding through
 * encryptAes, then Base64-encodes the bytes without line wrapping. encryptAes is a thin wrapper
 * over crypt, which builds the key and initialises a Cipher with or without an IV. crypt can
 * encrypt or decrypt. For DES it derives the key through a key factory; for any other algorithm
 * name it wraps the raw key bytes.
 */
package app.platform;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesCipher {
    public static byte[] encryptAes(byte[] content, byte[] key, String cipherMode, byte[] iv) {
        return crypt(content, key, "AES", cipherMode, iv, true);
    }

    public static byte[] crypt(byte[] content, byte[] key, String algorithm, String cipherMode, byte[] iv, boolean encrypt) {
        byte[] result = null;
        // Null or empty content or key returns null before any cipher work, so callers must accept
        // a null result.
        if (content == null || content.length == 0 || key == null || key.length == 0)
            return result;

        try {
            SecretKey sk;
            if ("DES".equals(algorithm)) {
                DESKeySpec dks = new DESKeySpec(key);
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);
                sk = keyFactory.generateSecret(dks);
            } else {
                sk = new SecretKeySpec(key, algorithm);
            }

            Cipher cipher = Cipher.getInstance(cipherMode);
            // An IV spec is passed only when the IV is non-empty; otherwise init gets just the
            // mode and key.
            if (null == iv || iv.length == 0)
                cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, sk);
            else
                cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, sk, new IvParameterSpec(iv));

            result = cipher.doFinal(content);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String encryptToBase64(byte[] content, byte[] key, byte[] iv) {
        byte[] encrypted = encryptAes(content, key, "AES/CBC/PKCS5Padding", iv);
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
