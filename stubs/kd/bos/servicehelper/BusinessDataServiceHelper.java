/*
 * Stand-in for the platform's kd.bos.servicehelper.BusinessDataServiceHelper: loads a record of
 * an entity from the host data, where its properties are <entity>.<pk>.<property>.
 */
package kd.bos.servicehelper;

import java.util.List;
import java.util.Map;

import host.HostData;
import kd.bos.dataentity.entity.DynamicObject;

public class BusinessDataServiceHelper {

    /**
     * Loads the selected properties that the host data holds for the record, or null when it holds
     * none.
     */
    public static DynamicObject loadSingle(Object pk, String entityName, String selectProperties) {
        Map<String, Object> properties = HostData.withPrefix(entityName + "." + pk + ".");
        return properties.isEmpty() ? null : new DynamicObject(properties, List.of(selectProperties.split(",")));
    }
}
