package ru.tehkode.permissions;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for PermissionsEx's PermissionManager. The file lists each player's nodes, held
 * everywhere or in one world:
 * <pre>
 * users:
 *   Alice:
 *     permissions: [exampleauthor.gates.create.basic]
 *     worlds:
 *       world: [exampleauthor.gates.use.basic]
 * </pre>
 * A node is held only as written: no groups and no wildcards.
 */
public class PermissionManager {
    private Map<String, Map<String, Object>> users = Collections.emptyMap();

    @SuppressWarnings("unchecked")
    public PermissionManager(File file) {
        if (file.exists()) {
            try (Reader in = new FileReader(file)) {
                Map<String, Object> yaml = new Yaml().load(in);
                if (yaml != null && yaml.get("users") != null) {
                    users = (Map<String, Map<String, Object>>) yaml.get("users");
                }
            } catch (IOException ex) {
                System.out.println("PermissionsEx: cannot read " + file + ": " + ex);
            }
        }
    }

    /**
     * Checks the node in the player's own world.
     */
    public boolean has(Player player, String node) {
        return has(player, node, player.getWorld().getName());
    }

    @SuppressWarnings("unchecked")
    public boolean has(Player player, String node, String world) {
        Map<String, Object> user = users.get(player.getName());
        if (user == null) {
            return false;
        }
        List<String> everywhere = (List<String>) user.get("permissions");
        Map<String, List<String>> worlds = (Map<String, List<String>>) user.get("worlds");
        return everywhere != null && everywhere.contains(node)
                || worlds != null && worlds.get(world) != null && worlds.get(world).contains(node);
    }
}
