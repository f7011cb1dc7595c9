/*
 * Keeps one shared YAML configuration tied to config.yml in the plugin's data folder, created on
 * the first getInstance call. The first time it is built, the jar's bundled config.yml is copied
 * into place if no file exists yet, and the file is then loaded. Every top-level set writes the
 * whole file back at once. Load and save errors are logged at SEVERE and not rethrown, so the
 * settings stay usable with whatever was read.
 */
package org.galnelia.dale2507.gates;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * The plug-in's settings, read from config.yml in its data folder. The jar's config.yml is
 * written there first when the file is missing.
 */
public class Settings extends YamlConfiguration {

    /**
     * Created lazily by getInstance, which calls GatePlugin.getInstance() for the data folder, so
     * it must not be used before the plugin instance exists.
     */
    private static Settings instance;
    private File file;

    public static Settings getInstance() {
        if (instance == null) {
            instance = new Settings(new File(GatePlugin.getInstance().getDataFolder(), "config.yml"));
        }
        return instance;
    }

    private Settings(File file) {
        this.file = file;
        try {
            if (!file.exists()) {
                // The data folder may not exist on a first run, and Files.copy fails if the parent
                // directory is missing.
                file.getParentFile().mkdirs();
                try (InputStream defaults = GatePlugin.getInstance().getResource("config.yml")) {
                    Files.copy(defaults, file.toPath());
                }
            }
            // If the copy throws, load is skipped and the configuration stays empty; the catch
            // below only logs.
            load(file);
        } catch (IOException ex) {
            Logger.getLogger(Settings.class.getName()).log(Level.SEVERE, "Error loading settings: " + file, ex);
        }
    }

    /**
     * Sets the value and stores the file.
     */
    @Override
    public void set(String path, Object value) {
        super.set(path, value);
        try {
            save(file);
        } catch (IOException ex) {
            Logger.getLogger(Settings.class.getName()).log(Level.SEVERE, "Error saving settings: " + file, ex);
        }
    }
}
