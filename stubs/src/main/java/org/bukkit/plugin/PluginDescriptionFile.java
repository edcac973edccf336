// Stand-in for the Bukkit API, written for running and testing RePlug here: not the real Bukkit.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/** A plugin's plugin.yml: name, main and version are required. */
public final class PluginDescriptionFile {
    private final Map<?, ?> yaml;

    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        Object loaded;
        try {
            loaded = new Yaml().load(stream);
        } catch (YAMLException e) {
            throw new InvalidDescriptionException("plugin.yml is not valid YAML", e);
        }
        if (!(loaded instanceof Map) || !(((Map<?, ?>) loaded).get("name") instanceof String)
                || !(((Map<?, ?>) loaded).get("main") instanceof String) || ((Map<?, ?>) loaded).get("version") == null) {
            throw new InvalidDescriptionException("plugin.yml needs a name, a main class and a version", null);
        }
        yaml = (Map<?, ?>) loaded;
    }

    private String text(String key) {
        return Objects.toString(yaml.get(key), null);
    }

    public String getName() {
        return text("name");
    }

    public String getMain() {
        return text("main");
    }

    public String getVersion() {
        return text("version");
    }

    public String getDescription() {
        return text("description");
    }

    public String getWebsite() {
        return text("website");
    }

    public String getFullName() {
        return getName() + " v" + getVersion();
    }

    /** The author followed by the authors list. */
    public List<String> getAuthors() {
        List<String> authors = new ArrayList<>();
        if (yaml.get("author") != null) {
            authors.add(text("author"));
        }
        if (yaml.get("authors") instanceof List) {
            ((List<?>) yaml.get("authors")).forEach(author -> authors.add(author.toString()));
        }
        return authors;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Object commands = yaml.get("commands");
        return commands instanceof Map ? (Map<String, Map<String, Object>>) commands : new LinkedHashMap<>();
    }
}
