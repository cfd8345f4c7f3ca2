/*
 * Asks the resource cloud for the review status of an apply, by a signed request to the domain
 * stored with the apply.
 */
package kd.bos.open.res.plugin.service.impl;

import kd.bos.open.res.model.ThirdAppApplyDto;
import kd.bos.open.res.service.ThirdAppApplyService;
import kd.bos.open.res.util.OpenApiSecurityUtil;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.exception.OpenApiException;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.openapi.common.util.StringUtil;

public class ThirdAppApplyServiceImpl implements ThirdAppApplyService {

    @Override
    public ThirdAppApplyDto findThirdApplyServerStatus(ThirdAppApplyDto thirdAppApplyDto) {
        // The row holds only the domain of the server that the apply was posted to.
        String domainUrl = thirdAppApplyDto.getTargeturl();
        domainUrl = domainUrl.endsWith("/") ? domainUrl : (domainUrl + "/");
        String statusUrl = domainUrl + "kapi/v2/kdec/kdec_public_resource/thirdapplyserver/findStatus";
        CustomApiResult<ThirdAppApplyDto> result = OpenApiSecurityUtil.sendSignApiRequest(thirdAppApplyDto, statusUrl,
                ThirdAppApplyDto.class, thirdAppApplyDto.getTargetaccountid());
        if (result == null || result.getData() == null || StringUtil.isEmpty(result.getData().getBillstatus())) {
            throw new OpenApiException(ApiErrorCode.HTTP_INTERNAL_ERROR, result == null ? "result is null." : result.getMessage());
        }
        // The server answers the status alone; the apply's own bill number goes with it, as
        // updateAppApplyStatus matches rows by bill number.
        result.getData().setBillno(thirdAppApplyDto.getBillno());
        return result.getData();
    }
}
