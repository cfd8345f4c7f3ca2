/*
 * Keeps one application apply record per account in t_pub_res_app_apply on the basedata route,
 * holding keys, the target endpoint and a bill status; the statuses used are R, S, F, D and A.
 * findThirdAppApply returns the newest S row, first migrating the newest B or C row from
 * T_ISCR_APP_APPLY on the ISCB route when no S row exists. findThirdAppApplyInfo runs the apply
 * lifecycle from the newest row of any status. With no row, saveAppApply inserts an R row that is
 * posted to the remote server with a signed request. For an R row it polls the server and writes
 * the returned status back through updateAppApplyStatus, which matches rows by bill number. The
 * only shared state is the database and the tenant and account in RequestContext.
 */
package kd.bos.open.res.plugin.service.impl;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlParameter;
import kd.bos.dc.api.model.Account;
import kd.bos.dc.utils.AccountUtils;
import kd.bos.encrypt.EncrypterFactory;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.isc.util.misc.Hash;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.open.res.model.ThirdAppApplyDto;
import kd.bos.open.res.model.ThirdAppApplyInfoDto;
import kd.bos.open.res.plugin.service.ServiceFactory;
import kd.bos.open.res.service.ThirdAppApplyClientService;
import kd.bos.open.res.util.OpenApiSecurityUtil;
import kd.bos.open.res.util.ResourceClientUtil;
import kd.bos.openapi.base.util.ProductLineEnum;
import kd.bos.openapi.base.util.ProductLineUtil;
import kd.bos.openapi.common.constant.ApiErrorCode;
import kd.bos.openapi.common.constant.ResSystemType;
import kd.bos.openapi.common.exception.OpenApiException;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.openapi.common.util.CollectionUtil;
import kd.bos.openapi.common.util.EncryptUtil;
import kd.bos.openapi.common.util.StringUtil;
import kd.bos.service.authorize.model.ApiCommonResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.license.LicenseServiceHelper;
import kd.bos.util.AESUtils;

/**
 * Stateless service: every method reads the account or tenant from its arguments or RequestContext
 * and works directly on the database, so instances hold nothing between calls.
 */
public class ThirdAppApplyClientServiceImpl implements ThirdAppApplyClientService {

    private static Log logger = LogFactory.getLog(ThirdAppApplyClientServiceImpl.class);


    @Override
    public ThirdAppApplyDto findThirdAppApply(String accountId) {
        try {
            //从本地获取获取
            ThirdAppApplyDto result = this.findNewThirdAppApply(accountId);
            if (result != null) {
                return result;
            }
            //查询旧的数据写入新的表
            this.copyOldDataToThirdAppApply(accountId);

            //重新获取
            return this.findNewThirdAppApply(accountId);
        } catch (Exception e) {
            String message = "ThirdAppApplyClientService.findThirdAppApply error:" + e.getMessage();
            logger.error(message, e);
            throw new KDBizException(new ErrorCode("", message));
        }
    }

    /**
     * 取生效的应用
     */
    private ThirdAppApplyDto findNewThirdAppApply(String accountId) {
        // The fixed status "S" limits the lookup to effective rows, so rows that are still under
        // review or were rejected are never returned here.
        return findNewThirdAppApply(accountId, "S");
    }

    /**
     * An empty or null billStatus drops the status filter, so the newest row of any status wins.
     * TOP 1 with order by fversion desc picks the highest version. Example: with rows v1 in status
     * S and v2 in status R, passing "S" returns v1 and passing null returns v2.
     */
    private ThirdAppApplyDto findNewThirdAppApply(String accountId, String billStatus) {
        String base_sql = "SELECT TOP 1 fid as id,fbillstatus as billstatus,fthirdcode as thirdcode,fbillno as billno,ftenantid as tenantid,faccountid as accountid, fversion as version,fname as name, fphone as phone, femail as email, fpublickey as publickey, faccesstoken as accesstoken, ftargetaccountid as targetaccountid, ftargeturl as targeturl,finstancenumber as instancenumber, fapplier as applier,fappilerusername as appilerusername, ffileserver as fileserver, fsecretkey as secretkey  FROM t_pub_res_app_apply where faccountid=? ";
        if (StringUtil.isNotEmpty(billStatus)) {
            base_sql += " and fbillstatus=? ";
        }
        String sql = base_sql + " order by fversion desc ";
        List<SqlParameter> parameterList = new ArrayList<>(2);

        // The placeholders are positional, so the account id must be added before the optional
        // status to line up with the two question marks.
        parameterList.add(new SqlParameter(":Faccountid", Types.VARCHAR, accountId));
        if (StringUtil.isNotEmpty(billStatus)) {
            parameterList.add(new SqlParameter(":fbillstatus", Types.VARCHAR, billStatus));
        }
        // The handler collects every row but returns only the first, which is the highest version
        // given the ordering. It returns null when the query matches nothing.
        return DB.query(DBRoute.basedata, sql, parameterList.toArray(), (ResultSet rs) -> {
            List<ThirdAppApplyDto> resultList = new ArrayList<>(10);
            while (rs.next()) {
                ThirdAppApplyDto thirdAppApplyDto = new ThirdAppApplyDto();
                thirdAppApplyDto.setAccesstoken(rs.getString("accesstoken"));
                thirdAppApplyDto.setPublickey(rs.getString("publickey"));
                thirdAppApplyDto.setId(rs.getLong("id"));
                thirdAppApplyDto.setAccountid(rs.getString("accountid"));
                thirdAppApplyDto.setTenantid(rs.getString("tenantid"));
                thirdAppApplyDto.setBillno(rs.getString("billno"));
                thirdAppApplyDto.setBillstatus(rs.getString("billstatus"));
                thirdAppApplyDto.setName(rs.getString("name"));
                thirdAppApplyDto.setPhone(rs.getString("phone"));
                thirdAppApplyDto.setEmail(rs.getString("email"));
                thirdAppApplyDto.setTargetaccountid(rs.getString("targetaccountid"));
                thirdAppApplyDto.setTargeturl(rs.getString("targeturl"));
                thirdAppApplyDto.setThirdcode(rs.getString("thirdcode"));
                thirdAppApplyDto.setVersion(rs.getInt("version"));
                thirdAppApplyDto.setInstancenumber(rs.getString("instancenumber"));
                thirdAppApplyDto.setApplier(rs.getLong("applier"));
                thirdAppApplyDto.setAppilerusername(rs.getString("appilerusername"));
                thirdAppApplyDto.setFileserver(rs.getString("fileserver"));
                thirdAppApplyDto.setSecretKey(rs.getString("secretkey"));
                resultList.add(thirdAppApplyDto);
            }
            if (resultList.size() > 0) {
                return resultList.get(0);
            }
            return null;
        });
    }

    /**
     * 从ISCB库拷贝最新的一条数据
     */
    private void copyOldDataToThirdAppApply(String accountId) {
        // Only rows in status B or C are migrated, and the newest by fmodifytime is taken.
        // fpublickey_enp fills both publickey and accesstoken, and fmodifier supplies the applier
        // id.
        String sql = "SELECT TOP 1 fid as id,fstatus as billstatus,fapp_number as thirdcode,ftenantid as tenantid,faccountid as accountid, fapp_name as name, fphone as phone, femail as email, fpublickey_enp as publickey, fpublickey_enp as accesstoken, fserver_accountid as targetaccountid, fserver_url as targeturl, fmodifier as applier,ffileserver as fileserver,fcreator,fcreatetime,fmodifier,fmodifytime  FROM T_ISCR_APP_APPLY where faccountid=? and fstatus in ('B','C') order by fmodifytime desc ";
        SqlParameter[] params = {
                new SqlParameter(":Faccountid", Types.VARCHAR, accountId)
        };
        // The old table is read through the ISCB route, while the copy at the end is written
        // through basedata. The two steps therefore do not share a single database call.
        ThirdAppApplyDto result = DB.query(DBRoute.of("ISCB"), sql, params, (ResultSet rs) -> {
            List<ThirdAppApplyDto> resultList = new ArrayList<>(10);
            while (rs.next()) {
                ThirdAppApplyDto thirdAppApplyDto = new ThirdAppApplyDto();
                thirdAppApplyDto.setAccesstoken(rs.getString("accesstoken"));
                thirdAppApplyDto.setPublickey(rs.getString("publickey"));
                thirdAppApplyDto.setId(rs.getLong("id"));
                thirdAppApplyDto.setAccountid(rs.getString("accountid"));
                thirdAppApplyDto.setTenantid(rs.getString("tenantid"));
                thirdAppApplyDto.setBillstatus(rs.getString("billstatus"));
                thirdAppApplyDto.setName(rs.getString("name"));
                thirdAppApplyDto.setPhone(rs.getString("phone"));
                thirdAppApplyDto.setEmail(rs.getString("email"));
                thirdAppApplyDto.setTargetaccountid(rs.getString("targetaccountid"));
                thirdAppApplyDto.setTargeturl(rs.getString("targeturl"));
                thirdAppApplyDto.setThirdcode(rs.getString("thirdcode"));
                thirdAppApplyDto.setApplier(rs.getLong("applier"));
                thirdAppApplyDto.setFileserver(rs.getString("fileserver"));
                thirdAppApplyDto.setCreatorid(rs.getLong("fcreator"));
                thirdAppApplyDto.setCreatetime(rs.getTimestamp("fcreatetime"));
                thirdAppApplyDto.setModifierid(rs.getLong("fmodifier"));
                thirdAppApplyDto.setModifytime(rs.getTimestamp("fmodifytime"));
                resultList.add(thirdAppApplyDto);
            }
            if (resultList.size() > 0) {
                return resultList.get(0);
            }
            return null;
        });
        // With no old row, nothing is inserted, and the caller's second lookup returns null.
        if (result == null) {
            return;
        }
        // Twenty-five columns; each params index below must stay in the same order as this column
        // list.
        sql = "INSERT INTO t_pub_res_app_apply(fid,fbillstatus,fthirdcode,fbillno,ftenantid,faccountid,fversion,fname,fphone,femail,fpublickey,faccesstoken,ftargetaccountid,ftargeturl,finstancenumber,fapplier,fappilerusername,ffileserver,fsource,fcreatorid,fmodifierid,fmodifytime,fcreatetime,ftenantname,faccountname) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";

        params = new SqlParameter[25];
        // A fresh id is generated, so the old row's id is not reused in the new table.
        params[0] = new SqlParameter(":fid", Types.BIGINT, DB.genLongId("t_pub_res_app_apply"));
        //迁移后的数据状态设置为S
        params[1] = new SqlParameter(":fbillstatus", Types.VARCHAR, "S");
        params[2] = new SqlParameter(":fthirdcode", Types.VARCHAR, result.getThirdcode());
        // The bill number follows the thirdCode plus version scheme used by saveAppApply. With
        // version fixed at 1, a third code of KDRS_x becomes bill number KDRS_x1.
        params[3] = new SqlParameter(":fbillno", Types.VARCHAR, result.getThirdcode() + "1");
        params[4] = new SqlParameter(":ftenantid", Types.VARCHAR, result.getTenantid());
        params[5] = new SqlParameter(":faccountid", Types.VARCHAR, result.getAccountid());
        params[6] = new SqlParameter(":fversion", Types.BIGINT, 1);

        params[7] = new SqlParameter(":fname", Types.VARCHAR, result.getName());
        params[8] = new SqlParameter(":fphone", Types.VARCHAR, result.getPhone());
        params[9] = new SqlParameter(":femail", Types.VARCHAR, result.getEmail());
        params[10] = new SqlParameter(":fpublickey", Types.VARCHAR, result.getPublickey());
        params[11] = new SqlParameter(":faccesstoken", Types.VARCHAR, result.getAccesstoken());

        params[12] = new SqlParameter(":ftargetaccountid", Types.VARCHAR, result.getTargetaccountid());
        params[13] = new SqlParameter(":ftargeturl", Types.VARCHAR, result.getTargeturl());

        // The instance number comes from the first license product's prodInstCode and stays empty
        // when the license lists no products.
        List<Map<String, String>> licenseProductInfos = LicenseServiceHelper.getProductInfos();
        String instanceNumber = "";
        if (CollectionUtil.isNotEmpty(licenseProductInfos)) {
            instanceNumber = licenseProductInfos.get(0).get("prodInstCode");
        }
        params[14] = new SqlParameter(":finstancenumber", Types.VARCHAR, instanceNumber);
        params[15] = new SqlParameter(":fapplier", Types.BIGINT, result.getApplier());
        // The applier is loaded as a bos_user. The user name column takes the user's name in the
        // current language, read through the "name." plus language-code property, and stays empty
        // when the user no longer exists.
        DynamicObject user = BusinessDataServiceHelper.loadSingle(result.getApplier(), "bos_user", "phone,email,username,name");

        params[16] = new SqlParameter(":fappilerusername", Types.VARCHAR, user == null ? null : user.get("name." + Lang.get().name()));
        params[17] = new SqlParameter(":ffileserver", Types.VARCHAR, result.getFileserver());
        // The source is fixed to "1" here, while saveAppApply takes the source from the current
        // product line.
        params[18] = new SqlParameter(":fsource", Types.VARCHAR, "1");

        params[19] = new SqlParameter(":fcreatorid", Types.BIGINT, result.getCreatorid());
        params[20] = new SqlParameter(":fmodifierid", Types.BIGINT, result.getModifierid());
        params[21] = new SqlParameter(":fmodifytime", Types.TIMESTAMP, result.getModifytime());
        params[22] = new SqlParameter(":fcreatetime", Types.TIMESTAMP, result.getCreatetime());
        // The tenant name comes from the current request context, and the account name from the
        // account center record for accountId, not from the old row.
        Account account = AccountUtils.getAccountById(accountId);
        params[23] = new SqlParameter(":ftenantname", Types.VARCHAR, RequestContext.get().getTenantInfo().getName());
        params[24] = new SqlParameter(":faccountname", Types.VARCHAR, account.getAccountName());

        DB.execute(DBRoute.basedata, sql, params);
    }

    /**
     * 账号申请
     */

    @Override
    public ApiCommonResult<ThirdAppApplyDto> findThirdAppApplyInfo(ThirdAppApplyInfoDto thirdAppApplyInfoDto) {
        ApiCommonResult apiCommonResult = null;
        //获取最新的数据，获取最新的状态
        ThirdAppApplyDto thirdAppApplyDto = this.findNewThirdAppApply(RequestContext.get().getAccountId(), null);
        // No apply exists yet for this account, so one is created, persisted and submitted in a
        // single call.
        if (thirdAppApplyDto == null) {
            // A null environment type makes saveAppApply use its PRD target. The row is already
            // inserted as R before the remote call is made.
            ThirdAppApplyDto appApplyDto = saveAppApply(null);
            appApplyDto.setIsold("0");
            // The apply DTO is sent to the full createOrUpdate endpoint held on the DTO, signed
            // for the target account id, and the response data is read as a Map.
            CustomApiResult<Map> result = OpenApiSecurityUtil.sendSignApiRequest(appApplyDto, appApplyDto.getTargeturl(), Map.class,
                    appApplyDto.getTargetaccountid());
            String message = "";
            boolean submitStatus = false;
            // An outcome is chosen in three ways. Error code Data_Invalid or Data_UpdateFail fails
            // with the server's message. Data whose "status" value is "true" (any case) succeeds.
            // Anything else fails, with "result is null." when there was no response at all.
            if (result != null && (ApiErrorCode.Data_Invalid.getStatusCode().equalsIgnoreCase(result.getErrorCode())
                    || ApiErrorCode.Data_UpdateFail.getStatusCode().equalsIgnoreCase(result.getErrorCode()))
            ) {
                message = result.getMessage();
                submitStatus = false;
            } else if (result != null && result.getData() != null && "true".equalsIgnoreCase((String) result.getData().get("status"))) {
                submitStatus = true;
            } else {
                message = result == null ? "result is null." : result.getMessage();
            }
            // The success result is built first and overwritten below only when the submit failed.
            apiCommonResult = ApiCommonResult.getSuccessResult("APPLY01", ResManager.loadKDString("账号申请提交成功，请等待云端审核后再次查询。", "ThirdAppApplyClientServiceImpl_1", ResSystemType.PUB_FORM_PLUGIN.getType()));

            // On failure the new row is set to A. On the next call its newest row is A, which
            // falls to the final else branch and returns APPLY03 rather than submitting again.
            if (!submitStatus) {
                apiCommonResult.setStatus(false);
                apiCommonResult.setErrorCode("APPLY03");
                apiCommonResult.setMessage(String.format(ResManager.loadKDString("账号申请提交失败，原因：%1$s。", "ThirdAppApplyClientServiceImpl_0", ResSystemType.PUB_FORM_PLUGIN.getType()), message));
                appApplyDto.setBillstatus("A");
                this.updateAppApplyStatus(appApplyDto);
            }
            return apiCommonResult;
        }

        //如果当前状态是生效的，直接返回
        if ("S".equals(thirdAppApplyDto.getBillstatus())) {
            apiCommonResult = ApiCommonResult.getSuccessResult("0", "");
            ResourceClientUtil.updateKey(thirdAppApplyDto);
            apiCommonResult.setData(thirdAppApplyDto);
        } else if ("R".equals(thirdAppApplyDto.getBillstatus())) {
            // For a row under review, the server's current status for this apply is fetched and
            // drives the branches below.
            ThirdAppApplyDto result = ServiceFactory.getThirdAppApplyService().findThirdApplyServerStatus(thirdAppApplyDto);
            //审批通过
            if ("S".equals(result.getBillstatus())) {
                // The bill number is copied from the local row, because updateAppApplyStatus finds
                // the row to update by fbillno.
                result.setBillno(thirdAppApplyDto.getBillno());
                this.updateAppApplyStatus(result);
                // After writing S, the newest row is read again so that the data returned and
                // keyed reflects what is now stored.
                apiCommonResult = ApiCommonResult.getSuccessResult("0", "");
                {
                    //重新查询最新的申请数据
                    ThirdAppApplyDto theNewApply = this.findNewThirdAppApply(RequestContext.get().getAccountId(), null);
                    ResourceClientUtil.updateKey(theNewApply);
                    apiCommonResult.setData(theNewApply);
                }
            } else if ("R".equals(result.getBillstatus())) {

                // Still under review on the server: any older effective row for the account is
                // used if one exists, otherwise the caller gets APPLY02 and must query again
                // later.
                ThirdAppApplyDto theNewApply = this.findNewThirdAppApply(RequestContext.get().getAccountId(), "S");
                if (theNewApply != null) {
                    apiCommonResult = ApiCommonResult.getSuccessResult("0", "");
                    ResourceClientUtil.updateKey(theNewApply);
                    apiCommonResult.setData(theNewApply);
                } else {
                    apiCommonResult = ApiCommonResult.getFailResult("APPLY02", ResManager.loadKDString("账号申请审核中，请等待一段时间后再次查询。", "ThirdAppApplyClientServiceImpl_2", ResSystemType.PUB_FORM_PLUGIN.getType()));
                }
            } else if ("F".equals(result.getBillstatus())) {
                //查找本地已生效的数据
                thirdAppApplyDto = this.findNewThirdAppApply(RequestContext.get().getAccountId(), "S");
                // Rejected by the server, but an earlier effective row still serves. The rejection
                // is written back only when no S row exists.
                if (thirdAppApplyDto != null) {
                    ResourceClientUtil.updateKey(thirdAppApplyDto);
                    apiCommonResult = ApiCommonResult.getSuccessResult("0", "");
                    apiCommonResult.setData(thirdAppApplyDto);
                } else {
                    this.updateAppApplyStatus(result);
                    apiCommonResult = ApiCommonResult.getFailResult("APPLY04", ResManager.loadKDString("账号申请审核失败，请前往【集成服务云-资源中心-应用密钥申请】页面重新申请。", "ThirdAppApplyClientServiceImpl_3", ResSystemType.PUB_FORM_PLUGIN.getType()));
                }
            } else if ("D".equals(result.getBillstatus())) {
                // A server-side disabled status is stored locally, so later calls hit the local D
                // branch. After a local D, this method no longer polls the server.
                apiCommonResult = ApiCommonResult.getFailResult("APPLY03", ResManager.loadKDString("账号申请提交失败，原因：服务端状态禁用。", "ThirdAppApplyClientServiceImpl_10", ResSystemType.PUB_FORM_PLUGIN.getType()));
                this.updateAppApplyStatus(result);
            } else if ("A".equals(result.getBillstatus())) {
                // A server-side saved-only status is stored as A. Later calls then fall to the
                // final else branch. Any other server status matches none of these branches and
                // leaves the result null.
                apiCommonResult = ApiCommonResult.getFailResult("APPLY03", ResManager.loadKDString("账号申请提交失败，原因：服务端状态暂存。", "ThirdAppApplyClientServiceImpl_9", ResSystemType.PUB_FORM_PLUGIN.getType()));
                this.updateAppApplyStatus(result);
            }
            //Z 异常,D 禁用 ,A 暂存
        } else if ("F".equals(thirdAppApplyDto.getBillstatus())) {
            //查找本地已生效的数据
            thirdAppApplyDto = this.findNewThirdAppApply(RequestContext.get().getAccountId(), "S");
            if (thirdAppApplyDto != null) {
                ResourceClientUtil.updateKey(thirdAppApplyDto);
                apiCommonResult = ApiCommonResult.getSuccessResult("0", "");
                apiCommonResult.setData(thirdAppApplyDto);
            } else {
                apiCommonResult = ApiCommonResult.getFailResult("APPLY04", ResManager.loadKDString("账号申请审核失败，请前往【集成服务云-资源中心-应用密钥申请】页面重新申请。", "ThirdAppApplyClientServiceImpl_3", ResSystemType.PUB_FORM_PLUGIN.getType()));
            }
        } else if ("D".equals(thirdAppApplyDto.getBillstatus())) {
            // The local disabled status fails without contacting the server.
            apiCommonResult = ApiCommonResult.getFailResult("APPLY03", ResManager.loadKDString("账号申请提交失败，原因：状态禁用。", "ThirdAppApplyClientServiceImpl_7", ResSystemType.PUB_FORM_PLUGIN.getType()));
        } else {
            // Every remaining local status, such as A after a failed submit, fails as saved-only.
            apiCommonResult = ApiCommonResult.getFailResult("APPLY03", ResManager.loadKDString("账号申请提交失败，原因：状态暂存。", "ThirdAppApplyClientServiceImpl_8", ResSystemType.PUB_FORM_PLUGIN.getType()));
        }
        return apiCommonResult;
    }


    /**
     * Sets the status on every row carrying the DTO's bill number. The modifier is set to 0 as the
     * system, and the modify time is set to now. The boolean returned by DB.execute is ignored.
     */
    private void updateAppApplyStatus(ThirdAppApplyDto thirdAppApplyDto) {
        String sql = "UPDATE  t_pub_res_app_apply SET fbillstatus=?,fmodifierid=?,fmodifytime=? WHERE fbillno=? ";
        SqlParameter[] params = new SqlParameter[4];
        params[0] = new SqlParameter(":fbillstatus", Types.VARCHAR, thirdAppApplyDto.getBillstatus());
        //设置为0，表示系统处理
        params[1] = new SqlParameter(":fmodifierid", Types.BIGINT, 0L);
        params[2] = new SqlParameter(":fmodifytime", Types.TIMESTAMP, new Timestamp(new Date().getTime()));


        params[3] = new SqlParameter(":fbillno", Types.VARCHAR, thirdAppApplyDto.getBillno());
        DB.execute(DBRoute.basedata, sql, params);
    }

    /**
     * Builds a new version 1 apply for the current tenant and account, inserts it as R and returns
     * the DTO. The DTO carries the full endpoint URL, while the row stores only the domain. Any
     * failure, including an unknown environment type, surfaces as OpenApiException with
     * HTTP_INTERNAL_ERROR.
     */
    private ThirdAppApplyDto saveAppApply(String parEnvType) {

        ThirdAppApplyDto thirdAppApplyDto = new ThirdAppApplyDto();
        try {
            // A null or empty argument selects PRD, so any other value must be one of the four
            // case labels.
            String envType = StringUtil.isEmpty(parEnvType) ? "PRD" : parEnvType;

            String domainUrl = "";
            String targetAccountId = "";
            switch (envType) {
                case "PRD":
                    domainUrl = "https://res.provider-a.example/";
                    targetAccountId = "143244152805884929";
                    break;
                case "SDX":
                    domainUrl = "https://res.provider-a.example/";
                    targetAccountId = "1315295202205190910";
                    break;
                case "TE":
                    domainUrl = "https://qa.provider-b.example:2024/resource_cloud/";
                    targetAccountId = "1335512780043717632";
                    break;
                case "DEV":
                    domainUrl = "http://172.19.111.6/ierp/";
                    targetAccountId = "1335527015687654400";
                    break;
                default:
                    // This exception is caught by the method's own catch block and rethrown with
                    // code HTTP_INTERNAL_ERROR, so callers never see Data_Invalid from here.
                    throw new OpenApiException(ApiErrorCode.Data_Invalid, "invalid envType, envType is only PRD, SDX, TE, DEV.");
            }

            // Guarantees exactly one slash between the domain and the API path; the listed domains
            // already end in one.
            domainUrl = domainUrl.endsWith("/") ? domainUrl : (domainUrl + "/");
            // This full endpoint is used only for sending. The database column below gets just
            // domainUrl, so a row read back later carries the domain, not this URL.
            String targetUrl = domainUrl + "kapi/v2/kdec/kdec_public_resource/thirdapplyserver/createOrUpdate";
            thirdAppApplyDto.setTargeturl(targetUrl);
            thirdAppApplyDto.setTargetaccountid(targetAccountId);

            // New applies start as R, under review, which is the status findThirdAppApplyInfo
            // polls the server for.
            thirdAppApplyDto.setBillstatus("R");
            //应用申请单号，根据参数计算 thirdcode ：KDRS_hash(tenantid,accountid,version)
            int version = 1;
            // The hash input is "tenantId,accountId,1", so a given tenant and account always get
            // the same third code. The bill number appends the version to it. Example: a hash h
            // gives third code KDRS_h, bill number KDRS_h1, and an email built from KDRS_h1.
            String hashString = Hash.mur2digital32(RequestContext.get().getTenantId() + ',' + RequestContext.get().getAccountId() + ',' + version);
            String thirdCode = "KDRS_" + hashString;
            String billno = thirdCode + version;
            String email = billno + "@mail.provider-b.example";
            //应用申请单号
            thirdAppApplyDto.setThirdcode(thirdCode);
            //应用申请名称
            String name = String.format(ResManager.loadKDString("云资源_%s", "ThirdAppApplyFormPlugin_21", ResSystemType.PUB_FORM_PLUGIN.getType()), thirdCode);
            // The display name comes from a localized template with the third code substituted
            // into it.
            thirdAppApplyDto.setName(name);
            //应用申请邮箱
            thirdAppApplyDto.setEmail(email);
            //应用申请密钥
            thirdAppApplyDto.setPublickey(EncrypterFactory.getEncrypter().encode(AESUtils.getBase64EncodeKey()));
            // The public key is a Base64 AES key and the access token a generated password code;
            // both are passed through the platform encrypter before being stored.
            thirdAppApplyDto.setAccesstoken(EncrypterFactory.getEncrypter().encode(EncryptUtil.generatePwCode()));

            // No user is tied to this apply, so the third code is used as the applier user name
            // and the applier id is written as 0.
            thirdAppApplyDto.setAppilerusername(thirdCode);

            thirdAppApplyDto.setVersion(version);
            thirdAppApplyDto.setBillno(billno);

            List<Map<String, String>> licenseProductInfos = LicenseServiceHelper.getProductInfos();
            // As in the migration, the instance number is the first license product's
            // prodInstCode, or empty when there are none.
            String instanceNumber = CollectionUtil.isNotEmpty(licenseProductInfos) ? licenseProductInfos.get(0).get("prodInstCode") : "";
            thirdAppApplyDto.setInstancenumber(instanceNumber);

            // Tenant id, account id and account name come from the account center record, and the
            // tenant name from the request context.
            Account account = AccountUtils.getAccountById(RequestContext.get().getAccountId());
            thirdAppApplyDto.setTenantid(account.getTenantId());
            thirdAppApplyDto.setTenantname(RequestContext.get().getTenantInfo().getName());
            thirdAppApplyDto.setAccountid(account.getAccountId());
            thirdAppApplyDto.setAccountname(account.getAccountName());
            //来源
            thirdAppApplyDto.setSource(ProductLineEnum.getProductLineByCode(ProductLineUtil.getProductLine()).getSource());

            String sql = "INSERT INTO t_pub_res_app_apply(fid,fbillstatus,fthirdcode,fbillno,ftenantid,faccountid,fversion,fname,fphone,femail,fpublickey,faccesstoken,ftargetaccountid,ftargeturl,finstancenumber,fapplier,fappilerusername,ffileserver,fsource,fcreatorid,fmodifierid,fmodifytime,fcreatetime,ftenantname,faccountname) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
            //现在的时间
            Timestamp now = new Timestamp(new Date().getTime());
            SqlParameter[] params = new SqlParameter[25];

            // The id is set on the DTO as well as the row, so the returned DTO identifies the
            // inserted record.
            Long id = DB.genLongId("t_pub_res_app_apply");
            thirdAppApplyDto.setId(id);
            params[0] = new SqlParameter(":fid", Types.BIGINT, id);
            params[1] = new SqlParameter(":fbillstatus", Types.VARCHAR, thirdAppApplyDto.getBillstatus());
            params[2] = new SqlParameter(":fthirdcode", Types.VARCHAR, thirdAppApplyDto.getThirdcode());
            params[3] = new SqlParameter(":fbillno", Types.VARCHAR, thirdAppApplyDto.getBillno());
            params[4] = new SqlParameter(":ftenantid", Types.VARCHAR, thirdAppApplyDto.getTenantid());
            params[5] = new SqlParameter(":faccountid", Types.VARCHAR, thirdAppApplyDto.getAccountid());
            params[6] = new SqlParameter(":fversion", Types.BIGINT, thirdAppApplyDto.getVersion());

            params[7] = new SqlParameter(":fname", Types.VARCHAR, thirdAppApplyDto.getName());
            // Phone and file server are written as a single space rather than left empty.
            params[8] = new SqlParameter(":fphone", Types.VARCHAR, " ");
            params[9] = new SqlParameter(":femail", Types.VARCHAR, thirdAppApplyDto.getEmail());
            params[10] = new SqlParameter(":fpublickey", Types.VARCHAR, thirdAppApplyDto.getPublickey());
            params[11] = new SqlParameter(":faccesstoken", Types.VARCHAR, thirdAppApplyDto.getAccesstoken());

            //接收方
            params[12] = new SqlParameter(":ftargetaccountid", Types.VARCHAR, thirdAppApplyDto.getTargetaccountid());
            //接收方域名
            params[13] = new SqlParameter(":ftargeturl", Types.VARCHAR, domainUrl);

            params[14] = new SqlParameter(":finstancenumber", Types.VARCHAR, thirdAppApplyDto.getInstancenumber());
            // Applier, creator and modifier are all 0, with created and modified both set to the
            // same now.
            params[15] = new SqlParameter(":fapplier", Types.BIGINT, 0L);
            params[16] = new SqlParameter(":fappilerusername", Types.VARCHAR, thirdAppApplyDto.getThirdcode());
            params[17] = new SqlParameter(":ffileserver", Types.VARCHAR, " ");
            params[18] = new SqlParameter(":fsource", Types.VARCHAR, thirdAppApplyDto.getSource());

            //应用申请提交人，投递人
            params[19] = new SqlParameter(":fcreatorid", Types.BIGINT, 0L);
            params[20] = new SqlParameter(":fmodifierid", Types.BIGINT, 0L);
            params[21] = new SqlParameter(":fmodifytime", Types.TIMESTAMP, now);
            params[22] = new SqlParameter(":fcreatetime", Types.TIMESTAMP, now);

            params[23] = new SqlParameter(":ftenantname", Types.VARCHAR, thirdAppApplyDto.getTenantname());
            params[24] = new SqlParameter(":faccountname", Types.VARCHAR, thirdAppApplyDto.getAccountname());

            boolean result = DB.execute(DBRoute.basedata, sql, params);

            // A false return from the insert is treated as failure. The exception thrown here is
            // then caught and rewrapped by the catch below.
            if (!result) {
                throw new OpenApiException(ApiErrorCode.HTTP_INTERNAL_ERROR, "saveAppApply error.");
            }
            return thirdAppApplyDto;
        } catch (Exception e) {
            // Every exception in the method ends here, with the cause kept and the message
            // prefixed.
            throw new OpenApiException(ApiErrorCode.HTTP_INTERNAL_ERROR, "saveAppApply error:" + e.getMessage(), e);
        }
    }
}
