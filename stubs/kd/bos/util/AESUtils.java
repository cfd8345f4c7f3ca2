/*
 * Stand-in for the platform's kd.bos.util.AESUtils: makes new AES keys.
 */
package kd.bos.util;

import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.KeyGenerator;

public class AESUtils {

    /**
     * A new random 256-bit AES key, in Base64.
     */
    public static String getBase64EncodeKey() throws NoSuchAlgorithmException {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        return Base64.getEncoder().encodeToString(generator.generateKey().getEncoded());
    }
}
