/*
 * Stand-in for the platform's kd.bos.dataentity.entity.DynamicObject: a loaded record's
 * properties by name.
 */
package kd.bos.dataentity.entity;

import java.util.Map;

public class DynamicObject {

    private final Map<String, Object> properties;

    public DynamicObject(Map<String, Object> properties) {
        this.properties = properties;
    }

    public Object get(String name) {
        return properties.get(name);
    }
}
