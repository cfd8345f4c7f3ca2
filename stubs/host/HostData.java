/*
 * The host platform's data that the stand-ins read: tenant, accounts, users, licence products,
 * product line, language and the encrypter's key, from the properties file that the system
 * property host.data names (stubs/host.properties by default). A system property of the same
 * name as an entry overrides it.
 */
package host;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class HostData {

    private static Properties properties;

    public static synchronized String get(String key) {
        if (properties == null) {
            properties = new Properties();
            try (Reader reader = Files.newBufferedReader(Path.of(System.getProperty("host.data", "stubs/host.properties")), StandardCharsets.UTF_8)) {
                properties.load(reader);
            } catch (IOException e) {
                throw new IllegalStateException("host data can't be read: " + e.getMessage(), e);
            }
        }
        return System.getProperty(key, properties.getProperty(key));
    }

    /**
     * The entries whose keys start with prefix, keyed by the rest of the key.
     */
    public static Map<String, Object> withPrefix(String prefix) {
        get(prefix);
        Map<String, Object> entries = new HashMap<>();
        properties.stringPropertyNames().stream().filter(key -> key.startsWith(prefix))
                .forEach(key -> entries.put(key.substring(prefix.length()), properties.getProperty(key)));
        return entries;
    }
}
