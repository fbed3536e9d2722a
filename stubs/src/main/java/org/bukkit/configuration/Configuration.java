package org.bukkit.configuration;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's configuration: a YAML file read with SnakeYAML, keys as dotted paths. */
public class Configuration {

    private final Map<?, ?> root;

    public Configuration(File file) throws IOException {
        try (Reader in = new FileReader(file, java.nio.charset.StandardCharsets.UTF_8)) {
            Map<?, ?> read = new Yaml().load(in);
            root = read == null ? Map.of() : read;
        }
    }

    /** The value at a path such as "motd.text", or null where any part is missing. */
    public Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    public int getInt(String path, int def) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }
}
