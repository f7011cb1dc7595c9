package org.anjocaido.groupmanager.dataholder.worlds;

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
 * Stand-in for GroupManager's WorldsHolder. The file lists, world by world, each player's nodes:
 * <pre>
 * world:
 *   Alice: [exampleauthor.gates.create.basic, exampleauthor.gates.use.basic]
 * </pre>
 * A node is held only as written: no groups and no wildcards.
 */
public class WorldsHolder {
    private Map<String, Map<String, List<String>>> worlds = Collections.emptyMap();

    public WorldsHolder(File file) {
        if (file.exists()) {
            try (Reader in = new FileReader(file)) {
                Map<String, Map<String, List<String>>> yaml = new Yaml().load(in);
                if (yaml != null) {
                    worlds = yaml;
                }
            } catch (IOException ex) {
                System.out.println("GroupManager: cannot read " + file + ": " + ex);
            }
        }
    }

    /**
     * The permissions of the player's own world.
     */
    public WorldPermissions getWorldPermissions(Player player) {
        return getWorldPermissions(player.getWorld().getName());
    }

    public WorldPermissions getWorldPermissions(String world) {
        Map<String, List<String>> nodes = worlds.get(world);
        return new WorldPermissions(nodes == null ? Collections.<String, List<String>>emptyMap() : nodes);
    }

    /**
     * The nodes each player holds in one world.
     */
    public static class WorldPermissions {
        private final Map<String, List<String>> nodes;

        WorldPermissions(Map<String, List<String>> nodes) {
            this.nodes = nodes;
        }

        public boolean has(Player player, String node) {
            List<String> held = nodes.get(player.getName());
            return held != null && held.contains(node);
        }
    }
}
