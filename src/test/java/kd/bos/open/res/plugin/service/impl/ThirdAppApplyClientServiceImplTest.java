package kd.bos.open.res.plugin.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import host.HostData;
import host.ResCloudServer;
import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlParameter;
import kd.bos.encrypt.EncrypterFactory;
import kd.bos.open.res.model.ThirdAppApplyDto;
import kd.bos.openapi.common.exception.OpenApiException;
import kd.bos.service.authorize.model.ApiCommonResult;

/**
 * findThirdAppApplyInfo is always called with null here, since the service takes the account from
 * the RequestContext that as() sets.
 */
class ThirdAppApplyClientServiceImplTest {

    private static final ResCloudServer SERVER = new ResCloudServer();
    private final ThirdAppApplyClientServiceImpl service = new ThirdAppApplyClientServiceImpl();

    @BeforeAll
    static void startServer() throws Exception {
        SERVER.start();
    }

    @AfterAll
    static void stopServer() {
        SERVER.stop();
    }

    @Test
    void findMigratesTheNewestOldRowOnceAndGivesNullWithoutRows() {
        as("3001");
        insertOld("3001", 2001L, 1, "B", "KDRS_older", "2025-01-01 10:00:00");
        insertOld("3001", 2001L, 2, "C", "KDRS_newer", "2025-03-01 10:00:00");
        insertOld("3001", 2001L, 3, "Z", "KDRS_other", "2025-06-01 10:00:00");
        ThirdAppApplyDto apply = service.findThirdAppApply("3001");
        assertEquals("S", apply.getBillstatus());
        assertEquals("KDRS_newer1", apply.getBillno());
        assertEquals("INST-T1", apply.getInstancenumber());
        assertEquals("San Zhang", apply.getAppilerusername());
        // The GROUP BY row also shows that the tenant and account names were filled in at
        // migration, and that only one new row exists.
        assertEquals(List.of("Test Tenant", "Account 3001", "1"),
                select("SELECT ftenantname, faccountname, COUNT(*) FROM t_pub_res_app_apply WHERE faccountid=? GROUP BY ftenantname, faccountname", "3001"));
        // A second call must return the same id, so the old rows are migrated once and not again.
        assertEquals(apply.getId(), service.findThirdAppApply("3001").getId());
        assertEquals("1", select("SELECT COUNT(*) FROM t_pub_res_app_apply WHERE faccountid=?", "3001").get(0));
        assertNull(service.findThirdAppApply("3002"));
        // The applier id 2999 is expected to have no user name to resolve, so the migrated apply
        // has a null applier user name while it is still returned.
        insertOld("3009", 2999L, 4, "B", "KDRS_gone", "2025-01-01 10:00:00");
        assertNull(service.findThirdAppApply("3009").getAppilerusername());
    }

    @Test
    void submitIsPolledUntilEffective() {
        as("3003");
        assertEquals("APPLY01", service.findThirdAppApplyInfo(null).getErrorCode());
        List<String> row = select("SELECT fbillno, fbillstatus, fpublickey, faccesstoken FROM t_pub_res_app_apply WHERE faccountid=?", "3003");
        assertEquals("R", row.get(1));
        assertEquals("APPLY02", service.findThirdAppApplyInfo(null).getErrorCode());
        SERVER.review(row.get(0), "S");
        ApiCommonResult<ThirdAppApplyDto> polled = service.findThirdAppApplyInfo(null);
        assertTrue(polled.getStatus());
        assertEquals("S", status(row.get(0)));
        // The row keeps the encoded keys and only the returned DTO holds the decoded ones, which
        // matches ResourceClientUtil.updateKey.
        assertEquals(EncrypterFactory.getEncrypter().decode(row.get(2)), polled.getData().getPublickey());
        assertEquals(EncrypterFactory.getEncrypter().decode(row.get(3)), polled.getData().getAccesstoken());
        // The local S row serves now, whatever the server says.
        SERVER.review(row.get(0), "F");
        ApiCommonResult<ThirdAppApplyDto> effective = service.findThirdAppApplyInfo(null);
        assertEquals("0", effective.getErrorCode());
        assertEquals(polled.getData().getAccesstoken(), effective.getData().getAccesstoken());
    }

    @Test
    void failedDisabledOrSavedReviewIsStoredAndServedLocally() {
        String[][] cases = {{"3004", "F", "APPLY04"}, {"3005", "D", "APPLY03"}, {"3006", "A", "APPLY03"}};
        for (String[] reviewCase : cases) {
            as(reviewCase[0]);
            service.findThirdAppApplyInfo(null);
            String billno = select("SELECT fbillno FROM t_pub_res_app_apply WHERE faccountid=?", reviewCase[0]).get(0);
            SERVER.review(billno, reviewCase[1]);
            assertEquals(reviewCase[2], service.findThirdAppApplyInfo(null).getErrorCode());
            assertEquals(reviewCase[1], status(billno));
            SERVER.review(billno, "S");
            assertEquals(reviewCase[2], service.findThirdAppApplyInfo(null).getErrorCode());
        }
    }

    @Test
    void olderEffectiveApplyServesWhileUnderReviewOrRejected() {
        as("3007");
        service.findThirdAppApplyInfo(null);
        String billno = select("SELECT fbillno FROM t_pub_res_app_apply WHERE faccountid=?", "3007").get(0);
        insertApply("3007", "S", "KDRS_old0", 0);
        assertEquals("KDRS_old0", service.findThirdAppApplyInfo(null).getData().getBillno());
        SERVER.review(billno, "F");
        ApiCommonResult<ThirdAppApplyDto> rejected = service.findThirdAppApplyInfo(null);
        assertEquals("KDRS_old0", rejected.getData().getBillno());
        // The seeded row stores the encoded form of old-token, so a match here shows the access
        // token was decoded before it was returned.
        assertEquals("old-token", rejected.getData().getAccesstoken());
        assertEquals("R", status(billno));
    }

    @Test
    void submitFailsWhenServerIsDownAndAnUnknownApplyCantBePolled() throws Exception {
        // With the server stopped, the submit gets a null result, which is reported as APPLY03
        // with that message, and the row is stored as A.
        as("3008");
        SERVER.stop();
        ApiCommonResult<ThirdAppApplyDto> failed;
        try {
            failed = service.findThirdAppApplyInfo(null);
        } finally {
            SERVER.start();
        }
        assertEquals("APPLY03", failed.getErrorCode());
        assertTrue(failed.getMessage().contains("result is null."));
        String billno = select("SELECT fbillno FROM t_pub_res_app_apply WHERE faccountid=?", "3008").get(0);
        assertEquals("A", status(billno));
        ApiCommonResult<ThirdAppApplyDto> again = service.findThirdAppApplyInfo(null);
        assertEquals("APPLY03", again.getErrorCode());
        // The second call gives the same code without the null-result message, so the A row is
        // answered locally. The server never received the apply, which is why review returns
        // false.
        assertFalse(again.getMessage().contains("result is null."));
        assertFalse(SERVER.review(billno, "S"));

        // The seeded R row with version 2 was never posted. The server therefore answers invalid
        // without data, and findThirdApplyServerStatus throws OpenApiException instead of
        // returning an error code.
        insertApply("3008", "R", "KDRS_unknown1", 2);
        assertThrows(OpenApiException.class, () -> service.findThirdAppApplyInfo(null));
    }

    private static void as(String accountId) {
        // The tenant id and name come from host data and only the account varies per test.
        RequestContext.set(new RequestContext(HostData.get("tenant.id"), accountId, HostData.get("tenant.name")));
    }

    private static String status(String billno) {
        // This expects exactly one row for the bill number. With none, get(0) throws
        // IndexOutOfBoundsException.
        return select("SELECT fbillstatus FROM t_pub_res_app_apply WHERE fbillno=?", billno).get(0);
    }

    /**
     * The first row's columns as strings.
     */
    private static List<String> select(String sql, String param) {
        // Only the first row is read and every column is taken as a string, so COUNT(*) comes back
        // as "1". A query with no rows gives an empty list.
        return DB.query(DBRoute.basedata, sql, new Object[] {new SqlParameter(":p", Types.VARCHAR, param)}, rs -> {
            List<String> columns = new ArrayList<>();
            if (rs.next()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    columns.add(rs.getString(i));
                }
            }
            return columns;
        });
    }

    private static void insertOld(String accountId, long applier, long id, String status, String appNumber, String modifyTime) {
        // The old table is written through the ISCB route with a fixed tenant and a plain public
        // key. The modifier column holds the applier that the migration resolves.
        DB.execute(DBRoute.of("ISCB"), "INSERT INTO T_ISCR_APP_APPLY(fid,fstatus,fapp_number,ftenantid,faccountid,fpublickey_enp,fmodifier,fmodifytime) VALUES (?,?,?,?,?,?,?,?)", new Object[] {
                new SqlParameter(":fid", Types.BIGINT, id), new SqlParameter(":fstatus", Types.VARCHAR, status),
                new SqlParameter(":fapp_number", Types.VARCHAR, appNumber), new SqlParameter(":ftenantid", Types.VARCHAR, "tenant-test"),
                new SqlParameter(":faccountid", Types.VARCHAR, accountId), new SqlParameter(":fpublickey_enp", Types.VARCHAR, "key"),
                new SqlParameter(":fmodifier", Types.BIGINT, applier), new SqlParameter(":fmodifytime", Types.TIMESTAMP, Timestamp.valueOf(modifyTime))});
    }

    private static void insertApply(String accountId, String status, String billno, int version) {
        // The keys are stored encoded, as the service stores them, so decoding them yields old-key
        // and old-token. The target URL already ends in a slash, so ThirdAppApplyServiceImpl adds
        // none.
        DB.execute(DBRoute.basedata, "INSERT INTO t_pub_res_app_apply(fid,fbillstatus,fbillno,faccountid,fversion,fpublickey,faccesstoken,ftargetaccountid,ftargeturl) VALUES (?,?,?,?,?,?,?,?,?)", new Object[] {
                new SqlParameter(":fid", Types.BIGINT, DB.genLongId("t_pub_res_app_apply")), new SqlParameter(":fbillstatus", Types.VARCHAR, status),
                new SqlParameter(":fbillno", Types.VARCHAR, billno), new SqlParameter(":faccountid", Types.VARCHAR, accountId),
                new SqlParameter(":fversion", Types.INTEGER, version),
                new SqlParameter(":fpublickey", Types.VARCHAR, EncrypterFactory.getEncrypter().encode("old-key")),
                new SqlParameter(":faccesstoken", Types.VARCHAR, EncrypterFactory.getEncrypter().encode("old-token")),
                new SqlParameter(":ftargetaccountid", Types.VARCHAR, "143244152805884929"),
                new SqlParameter(":ftargeturl", Types.VARCHAR, "https://res.provider-a.example/")});
    }
}
