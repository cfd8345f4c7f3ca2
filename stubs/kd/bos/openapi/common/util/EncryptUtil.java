/*
 * Stand-in for the platform's kd.bos.openapi.common.util.EncryptUtil: makes password codes.
 */
package kd.bos.openapi.common.util;

import java.security.SecureRandom;
import java.util.HexFormat;

public class EncryptUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A new random password code of 32 hexadecimal digits.
     */
    public static String generatePwCode() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }
}
