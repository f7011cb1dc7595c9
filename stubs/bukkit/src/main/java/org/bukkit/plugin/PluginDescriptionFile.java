package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's PluginDescriptionFile: a plug-in's plugin.yml (name, version, main and
 * commands with their usage).
 */
public class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    public PluginDescriptionFile(InputStream in) {
        yaml = new Yaml().load(in);
    }

    public String getName() {
        // A missing name or main reads as the text "null" here, where Bukkit's constructor throws
        // InvalidDescriptionException instead.
        return String.valueOf(yaml.get("name"));
    }

    public String getMain() {
        return String.valueOf(yaml.get("main"));
    }

    public String getFullName() {
        return getName() + " v" + yaml.get("version");
    }

    /**
     * Each command's name and usage ("" where none is given).
     */
    @SuppressWarnings("unchecked")
    public Map<String, String> getCommands() {
        Map<String, String> commands = new LinkedHashMap<String, String>();
        Map<String, Map<String, Object>> given = (Map<String, Map<String, Object>>) yaml.getOrDefault("commands", new LinkedHashMap<>());
        for (Map.Entry<String, Map<String, Object>> c : given.entrySet()) {
            Object usage = c.getValue() == null ? null : c.getValue().get("usage");
            commands.put(c.getKey(), usage == null ? "" : usage.toString().trim());
        }
        return commands;
    }
}
