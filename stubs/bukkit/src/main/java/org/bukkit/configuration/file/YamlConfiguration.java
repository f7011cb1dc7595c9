package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's YamlConfiguration: a configuration read from and written to a YAML file.
 */
public class YamlConfiguration extends ConfigurationSection {

    public YamlConfiguration() {
        super(empty());
    }

    public void load(File file) throws IOException {
        try (Reader in = new FileReader(file)) {
            Map<String, Object> read = new Yaml().load(in);
            values = read == null ? empty() : read;
        }
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Missing parent folders make this throw; Bukkit's save creates them first.
        try (Writer out = new FileWriter(file)) {
            new Yaml(options).dump(values, out);
        }
    }
}
