/*
 * Stand-in for the platform's kd.bos.context.RequestContext: the tenant and account that the
 * current request runs for, set by the host.
 */
package kd.bos.context;

public class RequestContext {

    private static RequestContext current;

    private final String tenantId;
    private final String accountId;
    private final TenantInfo tenantInfo;

    public RequestContext(String tenantId, String accountId, String tenantName) {
        this.tenantId = tenantId;
        this.accountId = accountId;
        this.tenantInfo = new TenantInfo(tenantName);
    }

    public static RequestContext get() {
        return current;
    }

    public static void set(RequestContext context) {
        current = context;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getAccountId() {
        return accountId;
    }

    public TenantInfo getTenantInfo() {
        return tenantInfo;
    }

    public static class TenantInfo {

        private final String name;

        TenantInfo(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
