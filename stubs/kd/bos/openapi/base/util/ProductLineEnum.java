/*
 * Stand-in for the platform's kd.bos.openapi.base.util.ProductLineEnum: a product line and its
 * source, read from the host data as productline.<code>.source.
 */
package kd.bos.openapi.base.util;

import host.HostData;

public class ProductLineEnum {

    private final String source;

    private ProductLineEnum(String source) {
        this.source = source;
    }

    public static ProductLineEnum getProductLineByCode(String code) {
        return new ProductLineEnum(HostData.get("productline." + code + ".source"));
    }

    public String getSource() {
        return source;
    }
}
