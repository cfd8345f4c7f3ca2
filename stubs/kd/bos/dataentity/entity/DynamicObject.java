/*
 * Stand-in for the platform's kd.bos.dataentity.entity.DynamicObject: a loaded record's
 * properties by name. Reading a property that wasn't loaded fails, as on the platform; a
 * multi-language property such as name.en_US is loaded by its name.
 */
package kd.bos.dataentity.entity;

import java.util.List;
import java.util.Map;

public class DynamicObject {

    private final Map<String, Object> properties;

    private final List<String> loaded;

    public DynamicObject(Map<String, Object> properties, List<String> loaded) {
        this.properties = properties;
        this.loaded = loaded;
    }

    public Object get(String name) {
        if (!loaded.contains(name.split("\\.")[0])) {
            throw new IllegalArgumentException("property " + name + " isn't loaded.");
        }
        return properties.get(name);
    }
}
