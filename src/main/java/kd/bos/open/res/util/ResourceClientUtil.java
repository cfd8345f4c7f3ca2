/*
 * Helpers for handing an apply to the platform.
 */
package kd.bos.open.res.util;

import kd.bos.encrypt.EncrypterFactory;
import kd.bos.open.res.model.ThirdAppApplyDto;

public class ResourceClientUtil {

    /**
     * Replaces the stored, encoded public key and access token of the DTO by their usable values.
     * The row stays as stored.
     */
    public static void updateKey(ThirdAppApplyDto thirdAppApplyDto) {
        thirdAppApplyDto.setPublickey(EncrypterFactory.getEncrypter().decode(thirdAppApplyDto.getPublickey()));
        thirdAppApplyDto.setAccesstoken(EncrypterFactory.getEncrypter().decode(thirdAppApplyDto.getAccesstoken()));
    }
}
