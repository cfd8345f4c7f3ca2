/*
 * One application-key apply as the service reads it from t_pub_res_app_apply (or the old
 * T_ISCR_APP_APPLY), posts it to the resource cloud and hands it back to the platform.
 */
package kd.bos.open.res.model;

import java.util.Date;

/**
 * Jackson builds the posted JSON body from this class's getters, so each getter name becomes a
 * key: getBillno gives billno and getSecretKey gives secretKey. Renaming a getter therefore
 * changes what the server reads. The same class also receives the answer's data, where unknown
 * keys are ignored and absent keys leave fields null, or 0 for version. A status answer thus
 * carries little beyond billstatus.
 */
public class ThirdAppApplyDto {
    private Long id;
    private String billstatus;
    private String thirdcode;
    /**
     * The status request finds the apply on the server by this value. ThirdAppApplyServiceImpl
     * copies it onto the answer because the server leaves it out.
     */
    private String billno;
    private String tenantid;
    private String tenantname;
    private String accountid;
    private String accountname;
    /**
     * This is a primitive, so a row or answer without it reads as 0 rather than null.
     */
    private int version;
    private String name;
    private String phone;
    private String email;
    /**
     * This holds the encoded value as stored until ResourceClientUtil.updateKey replaces it with
     * the decoded one.
     */
    private String publickey;
    /**
     * sendSignApiRequest decodes this field itself to key the signature, so it must still hold the
     * stored, encoded token when the apply is posted. After ResourceClientUtil.updateKey it holds
     * the decoded token and is only fit to hand to the platform.
     */
    private String accesstoken;
    /**
     * Like every other field, this is posted in the request body, under the key secretKey.
     */
    private String secretKey;
    /**
     * This is sent as the x-target-accountid header of each signed request, besides appearing in
     * the body.
     */
    private String targetaccountid;
    /**
     * This holds only the server's domain. ThirdAppApplyServiceImpl adds a slash when one is
     * missing and then appends the status path, so a domain with or without the slash gives the
     * same URL.
     */
    private String targeturl;
    private String instancenumber;
    private Long applier;
    private String appilerusername;
    private String fileserver;
    private String source;
    private String isold;
    private Long creatorid;
    /**
     * With Jackson's default settings, this Date is written into the posted body as epoch
     * milliseconds.
     */
    private Date createtime;
    private Long modifierid;
    private Date modifytime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBillstatus() {
        return billstatus;
    }

    public void setBillstatus(String billstatus) {
        this.billstatus = billstatus;
    }

    public String getThirdcode() {
        return thirdcode;
    }

    public void setThirdcode(String thirdcode) {
        this.thirdcode = thirdcode;
    }

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public String getTenantid() {
        return tenantid;
    }

    public void setTenantid(String tenantid) {
        this.tenantid = tenantid;
    }

    public String getTenantname() {
        return tenantname;
    }

    public void setTenantname(String tenantname) {
        this.tenantname = tenantname;
    }

    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public String getAccountname() {
        return accountname;
    }

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPublickey() {
        return publickey;
    }

    public void setPublickey(String publickey) {
        this.publickey = publickey;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getTargetaccountid() {
        return targetaccountid;
    }

    public void setTargetaccountid(String targetaccountid) {
        this.targetaccountid = targetaccountid;
    }

    public String getTargeturl() {
        return targeturl;
    }

    public void setTargeturl(String targeturl) {
        this.targeturl = targeturl;
    }

    public String getInstancenumber() {
        return instancenumber;
    }

    public void setInstancenumber(String instancenumber) {
        this.instancenumber = instancenumber;
    }

    public Long getApplier() {
        return applier;
    }

    public void setApplier(Long applier) {
        this.applier = applier;
    }

    public String getAppilerusername() {
        return appilerusername;
    }

    public void setAppilerusername(String appilerusername) {
        this.appilerusername = appilerusername;
    }

    public String getFileserver() {
        return fileserver;
    }

    public void setFileserver(String fileserver) {
        this.fileserver = fileserver;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getIsold() {
        return isold;
    }

    public void setIsold(String isold) {
        this.isold = isold;
    }

    public Long getCreatorid() {
        return creatorid;
    }

    public void setCreatorid(Long creatorid) {
        this.creatorid = creatorid;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public Long getModifierid() {
        return modifierid;
    }

    public void setModifierid(Long modifierid) {
        this.modifierid = modifierid;
    }

    public Date getModifytime() {
        return modifytime;
    }

    public void setModifytime(Date modifytime) {
        this.modifytime = modifytime;
    }
}
