/*
 * Stands in for the platform calling the plug-in's service: sets the request context from the
 * host data and runs the job that the argument names, find (findThirdAppApply for the context's
 * account) or apply (findThirdAppApplyInfo).
 */
package host;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.context.RequestContext;
import kd.bos.open.res.model.ThirdAppApplyDto;
import kd.bos.open.res.plugin.service.impl.ThirdAppApplyClientServiceImpl;
import kd.bos.service.authorize.model.ApiCommonResult;

public class Runner {

    public static void main(String[] args) throws Exception {
        String job = args.length == 0 ? "" : args[0];
        RequestContext.set(new RequestContext(HostData.get("tenant.id"), HostData.get("account.id"), HostData.get("tenant.name")));
        ThirdAppApplyClientServiceImpl service = new ThirdAppApplyClientServiceImpl();
        ObjectMapper mapper = new ObjectMapper();
        if ("find".equals(job)) {
            ThirdAppApplyDto apply = service.findThirdAppApply(RequestContext.get().getAccountId());
            System.out.println(apply == null ? "no apply found" : mapper.writeValueAsString(apply));
        } else if ("apply".equals(job)) {
            ApiCommonResult<ThirdAppApplyDto> result = service.findThirdAppApplyInfo(null);
            System.out.println("status: " + result.getStatus() + ", errorCode: " + result.getErrorCode() + ", message: " + result.getMessage());
            System.out.println("data: " + mapper.writeValueAsString(result.getData()));
        } else {
            System.out.println("usage: host.Runner find|apply");
        }
    }
}
