package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.vehicle.VehicleMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * Stand-in for the game: the stand-in server's console. Each line is a player's or the world's
 * action, which fires the event a real server fires for it, or a plug-in command run as the
 * console. It runs in the server's folder and loads every jar in plugins/.
 */
public class Console {
    static final String VERBS = "join NAME [op] | at NAME X Y Z [YAW PITCH] | hold NAME ITEM | set X Y Z BLOCK"
            + " | put X Y Z SLOT ITEM [AMOUNT] | sign NAME X Y Z L0|L1|L2|L3 | click NAME X Y Z | break NAME X Y Z"
            + " | walk NAME X Y Z | ride NAME X Y Z | cmd NAME COMMAND [ARGS] | power X Y Z CURRENT"
            + " | flow X Y Z X2 Y2 Z2 | tick N | look block|chest X Y Z | look player NAME | stop | COMMAND [ARGS]";
    private final Server server;
    private final World world;
    private final Map<String, Player> players = new HashMap<String, Player>();

    public Console(Server server) {
        this.server = server;
        this.world = server.getWorld("world");
    }

    public static void main(String[] args) throws Exception {
        List<File> jars = new ArrayList<File>(Arrays.asList(new File("plugins").listFiles((d, n) -> n.endsWith(".jar"))));
        // Plug-ins load in file-name order; a real server orders them by the dependencies each
        // declares.
        jars.sort(null);
        Server server = new Server();
        server.start(jars);
        Console console = new Console(server);
        System.out.println("Ready. " + VERBS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            if (System.console() == null) {
                System.out.println("> " + line);
            }
            try {
                if (!console.execute(line)) {
                    break;
                }
            } catch (RuntimeException ex) {
                System.out.println("Error: " + ex);
            }
        }
        server.stop();
    }

    /**
     * Carries out one console line; false for stop.
     */
    public boolean execute(String line) {
        String[] w = line.trim().split(" +", line.trim().startsWith("sign ") ? 6 : 0);
        switch (w[0]) {
            case "":
                break;
            case "stop":
                return false;
            case "join":
                // No join event fires here, unlike a real server, which fires PlayerJoinEvent when
                // a player joins.
                players.put(w[1], new Player(w[1], w.length > 2 && w[2].equals("op"), new Location(world, 0.5, 1, 0.5)));
                break;
            case "at":
                player(w[1]).teleport(new Location(world, number(w[2]), number(w[3]), number(w[4]), w.length > 5 ? (float) number(w[5]) : 0, w.length > 6 ? (float) number(w[6]) : 0));
                break;
            case "hold":
                player(w[1]).setItemInHand(item(w[2], 1));
                break;
            case "set":
                block(w, 1).setType(material(w[4]));
                break;
            case "put":
                ((Chest) block(w, 1).getState()).getInventory().setItem(Integer.parseInt(w[4]), item(w[5], w.length > 6 ? Integer.parseInt(w[6]) : 1));
                break;
            case "sign":
                sign(player(w[1]), block(w, 2), w.length > 5 ? w[5] : "");
                break;
            case "click":
                server.getPluginManager().callEvent(new PlayerInteractEvent(player(w[1]), Action.RIGHT_CLICK_BLOCK, block(w, 2)));
                break;
            case "break":
                Block broken = block(w, 2);
                if (call(new BlockBreakEvent(broken, player(w[1])))) {
                    broken.setType(Material.AIR);
                }
                break;
            case "walk":
                walk(player(w[1]), location(w, 2));
                break;
            case "ride":
                ride(player(w[1]), location(w, 2));
                break;
            case "cmd":
                if (!server.getPluginManager().dispatchCommand(player(w[1]), line.trim().split(" +", 3)[2])) {
                    player(w[1]).sendMessage("Unknown command.");
                }
                break;
            case "power":
                Block powered = block(w, 1);
                server.getPluginManager().callEvent(new BlockRedstoneEvent(powered, Integer.parseInt(w[4])));
                // A real server applies the current the handlers leave in the event; this sets the
                // typed current whatever a handler asked for.
                world.setCurrentAt(powered, Integer.parseInt(w[4]));
                break;
            case "flow":
                Block from = block(w, 1), to = block(w, 4);
                if (call(new BlockFromToEvent(from, to))) {
                    to.setTypeId(from.getTypeId());
                    System.out.println("Flowed to " + to);
                } else {
                    System.out.println("Held at " + from);
                }
                break;
            case "tick":
                // Time stands still between lines: scheduled tasks run only when this verb lets
                // ticks pass, unlike a real server's steady 20 ticks a second.
                server.getScheduler().tick(Long.parseLong(w[1]));
                break;
            case "look":
                look(w);
                break;
            default:
                // Only plug-in commands are known here; a real server's own commands, such as help
                // or plugins, give the unknown-command reply.
                if (!server.getPluginManager().dispatchCommand(server.getConsoleSender(), line)) {
                    System.out.println("Unknown command. Verbs: " + VERBS);
                }
        }
        return true;
    }

    public Player player(String name) {
        Player p = players.get(name);
        if (p == null) {
            throw new IllegalArgumentException("No player " + name);
        }
        return p;
    }

    /**
     * Fires the event; true when it was not cancelled.
     */
    private boolean call(Event event) {
        server.getPluginManager().callEvent(event);
        return !event.isCancelled();
    }

    private void sign(Player player, Block block, String text) {
        if (block.getType() != Material.SIGN_POST && block.getType() != Material.WALL_SIGN) {
            block.setType(Material.SIGN_POST);
        }
        String[] lines = Arrays.copyOf(text.split("\\|", -1), 4);
        for (int i = 0; i < 4; i++) {
            lines[i] = lines[i] == null ? "" : lines[i];
        }
        if (call(new SignChangeEvent(block, player, lines))) {
            System.out.println("Sign " + block.getX() + " " + block.getY() + " " + block.getZ() + ": " + String.join(" | ", lines));
        }
    }

    /**
     * The player's velocity becomes the step taken; the player ends where the event's getTo() says.
     */
    private void walk(Player player, Location to) {
        Location from = player.getLocation();
        to.setYaw(from.getYaw());
        to.setPitch(from.getPitch());
        player.setVelocity(step(from, to));
        PlayerMoveEvent event = new PlayerMoveEvent(player, from, to);
        if (call(event)) {
            player.teleport(event.getTo());
        }
    }

    /**
     * A minecart with the player in it moves from the player's place to another; the event comes
     * after the move, as in the game.
     */
    private void ride(Player player, Location to) {
        Location from = player.getLocation();
        Vehicle cart = new Vehicle(from, player);
        cart.setVelocity(step(from, to));
        cart.teleport(to);
        call(new VehicleMoveEvent(cart, to));
    }

    private static Vector step(Location from, Location to) {
        return new Vector(to.getX() - from.getX(), to.getY() - from.getY(), to.getZ() - from.getZ());
    }

    private void look(String[] w) {
        if (w[1].equals("player")) {
            Player p = player(w[2]);
            Location l = p.getLocation();
            System.out.println(p.getName() + " at " + l.getX() + " " + l.getY() + " " + l.getZ() + " yaw " + l.getYaw() + ", health " + p.getHealth()
                    + ", velocity " + p.getVelocity() + ", holding " + p.getItemInHand() + ", inventory " + contents(p.getInventory()));
        } else if (w[1].equals("chest")) {
            System.out.println("Chest " + contents(((Chest) block(w, 2).getState()).getInventory()));
        } else {
            Block b = block(w, 2);
            System.out.println(b + (b.isBlockPowered() ? " powered" : ""));
        }
    }

    private static String contents(Inventory inventory) {
        List<String> items = new ArrayList<String>();
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                items.add(slot + "=" + inventory.getItem(slot));
            }
        }
        return items.toString();
    }

    private Block block(String[] w, int at) {
        return world.getBlockAt(Integer.parseInt(w[at]), Integer.parseInt(w[at + 1]), Integer.parseInt(w[at + 2]));
    }

    private Location location(String[] w, int at) {
        return new Location(world, number(w[at]), number(w[at + 1]), number(w[at + 2]));
    }

    private static double number(String s) {
        return Double.parseDouble(s);
    }

    /**
     * A material by name or id.
     */
    private static Material material(String s) {
        Material m = s.matches("\\d+") ? Material.getMaterial(Integer.parseInt(s)) : Material.valueOf(s.toUpperCase());
        if (m == null) {
            throw new IllegalArgumentException("No material " + s);
        }
        return m;
    }

    /**
     * An item written MATERIAL or MATERIAL:SUBID.
     */
    private static ItemStack item(String s, int amount) {
        String[] parts = s.split(":");
        return new ItemStack(material(parts[0]), amount, parts.length > 1 ? Short.parseShort(parts[1]) : 0);
    }
}
