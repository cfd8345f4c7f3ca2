/*
 * What the platform calls to get the account's application-key apply.
 */
package kd.bos.open.res.service;

import kd.bos.open.res.model.ThirdAppApplyDto;
import kd.bos.open.res.model.ThirdAppApplyInfoDto;
import kd.bos.service.authorize.model.ApiCommonResult;

public interface ThirdAppApplyClientService {

    ThirdAppApplyDto findThirdAppApply(String accountId);

    ApiCommonResult<ThirdAppApplyDto> findThirdAppApplyInfo(ThirdAppApplyInfoDto thirdAppApplyInfoDto);
}
