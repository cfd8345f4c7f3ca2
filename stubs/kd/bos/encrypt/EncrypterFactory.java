/*
 * Stand-in for the platform's kd.bos.encrypt.EncrypterFactory: an encrypter that encodes text by
 * AES/GCM with the key that the host data holds as encrypter.key, the random IV put before the
 * cipher text, all in Base64.
 */
package kd.bos.encrypt;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import host.HostData;

public class EncrypterFactory {

    private static final Encrypter ENCRYPTER = new Encrypter();

    public static Encrypter getEncrypter() {
        return ENCRYPTER;
    }

    public static class Encrypter {

        private static final int IV_LENGTH = 12;
        private static final SecureRandom RANDOM = new SecureRandom();

        public String encode(String text) {
            try {
                byte[] iv = new byte[IV_LENGTH];
                RANDOM.nextBytes(iv);
                byte[] cipherText = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
                return Base64.getEncoder().encodeToString(ByteBuffer.allocate(IV_LENGTH + cipherText.length).put(iv).put(cipherText).array());
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException("encode error:" + e.getMessage(), e);
            }
        }

        public String decode(String text) {
            try {
                byte[] bytes = Base64.getDecoder().decode(text);
                Cipher cipher = cipher(Cipher.DECRYPT_MODE, java.util.Arrays.copyOf(bytes, IV_LENGTH));
                return new String(cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH), StandardCharsets.UTF_8);
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                throw new IllegalStateException("decode error:" + e.getMessage(), e);
            }
        }

        private static Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, new SecretKeySpec(Base64.getDecoder().decode(HostData.get("encrypter.key")), "AES"), new GCMParameterSpec(128, iv));
            return cipher;
        }
    }
}
