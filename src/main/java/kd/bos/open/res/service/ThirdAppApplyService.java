/*
 * Talks to the resource cloud about an apply that was submitted there.
 */
package kd.bos.open.res.service;

import kd.bos.open.res.model.ThirdAppApplyDto;

public interface ThirdAppApplyService {

    /**
     * Returns the apply's current status on the resource cloud, with the apply's bill number.
     */
    ThirdAppApplyDto findThirdApplyServerStatus(ThirdAppApplyDto thirdAppApplyDto);
}
