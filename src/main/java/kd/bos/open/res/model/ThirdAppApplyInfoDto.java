/*
 * The request of findThirdAppApplyInfo; the service reads the account from RequestContext instead.
 */
package kd.bos.open.res.model;

public class ThirdAppApplyInfoDto {
}
