/*
 * Stand-in for the platform's kd.bos.servicehelper.license.LicenseServiceHelper: lists the
 * licence products of the host data. It gives information only; nothing here checks a licence.
 */
package kd.bos.servicehelper.license;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import host.HostData;
import kd.bos.openapi.common.util.StringUtil;

public class LicenseServiceHelper {

    public static List<Map<String, String>> getProductInfos() {
        List<Map<String, String>> productInfos = new ArrayList<>();
        String products = HostData.get("license.products");
        if (StringUtil.isNotEmpty(products)) {
            for (String prodInstCode : products.split(",")) {
                productInfos.add(Map.of("prodInstCode", prodInstCode.trim()));
            }
        }
        return productInfos;
    }
}
