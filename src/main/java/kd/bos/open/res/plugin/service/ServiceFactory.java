/*
 * Hands the plug-in's services to their callers.
 */
package kd.bos.open.res.plugin.service;

import kd.bos.open.res.plugin.service.impl.ThirdAppApplyServiceImpl;
import kd.bos.open.res.service.ThirdAppApplyService;

public class ServiceFactory {

    public static ThirdAppApplyService getThirdAppApplyService() {
        return new ThirdAppApplyServiceImpl();
    }
}
