/*
 * Models a portal made of an obsidian ring in the world, linked to a chest that acts as its dial
 * device and a sign that names it. A gate is built either from a sign edit or from stored values.
 * When built from a sign edit, the constructor finds the nearest chest, reads the address,
 * auto-dial, torch and iris items from its slots, then scans for an unregistered obsidian ring and
 * orients the ring's centre location toward the sign. Dialling reads the chest again and finds the
 * destination through GateList. It checks permissions and power, links both gates, places torches,
 * fills the inside with water, notifies listeners and schedules an automatic disconnect.
 * Connection state lives in connectedGate, outgoing, vortex and disconnectId, which disconnect
 * unwinds on both sides.
 */
package org.galnelia.dale2507.gates;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.material.Torch;

public class Gate {
    /**
     * Visibility levels kept in visible; connect(Player, Gate) uses them to choose which
     * permission node a dialling player needs.
     */
    public static final int PUBLIC = 0;
    public static final int HIDDEN = 1;
    public static final int PRIVATE = 2;
    /**
     * Limits are read once, when the class loads, from the plugin settings; the second argument of
     * each getter is the value used when the key is absent.
     */
    final static int MIN_CHEVRONS = Settings.getInstance().getConfigurationSection("gate_creation").getInt("min_chevrons", 1);
    final static boolean ALLOW_HIDDEN = Settings.getInstance().getConfigurationSection("gate_creation").getConfigurationSection("gate_visibilities").getBoolean("hidden", true);
    final static boolean ALLOW_PRIVATE = Settings.getInstance().getConfigurationSection("gate_creation").getConfigurationSection("gate_visibilities").getBoolean("private", true);
    final static boolean ALLOW_OUTGOING_ONLY = Settings.getInstance().getConfigurationSection("gate_creation").getBoolean("allow_outgoing_only", true);
    /**
     * Block id placed as torches when slot 18 of the chest holds neither kind of torch.
     */
    final static int DEFAULT_TORCHES = Settings.getInstance().getConfigurationSection("gate_creation").getInt("default_torches", Material.REDSTONE_TORCH_ON.getId());
    final static boolean ALLOW_IRIS = Settings.getInstance().getConfigurationSection("gate_creation").getBoolean("allow_iris", true);
    /**
     * findChest bounds its shell radius by the largest of these three sizes, while findGate
     * searches a box of half of each; with the defaults 20, 10 and 20, that box runs from -10 to
     * 10 on x and z and from -5 to 5 on y.
     */
    final static int SEARCH_SIZE_X = Settings.getInstance().getConfigurationSection("gate_creation").getConfigurationSection("search_size").getInt("x", 20);
    final static int SEARCH_SIZE_Y = Settings.getInstance().getConfigurationSection("gate_creation").getConfigurationSection("search_size").getInt("y", 10);
    final static int SEARCH_SIZE_Z = Settings.getInstance().getConfigurationSection("gate_creation").getConfigurationSection("search_size").getInt("z", 20);
    /**
     * Seconds a connection stays open before the scheduled disconnect; it is multiplied by 20
     * ticks, so the default 38 gives 760 ticks.
     */
    final static int CONNECTION_TIME = Settings.getInstance().getInt("connection_time", 38);
    final static boolean ENABLE_VORTEX = Settings.getInstance().getBoolean("enable_vortex", true);
    final static boolean KILL_ON_WRONG_WAY = Settings.getInstance().getBoolean("kill_wrong_way", true);
    final static boolean ALLOW_VEHICLES = Settings.getInstance().getBoolean("allow_vehicles", false);
    /**
     * Addresses with at least this many items need HIGH_POWER_MATERIAL under the gate to dial out.
     */
    final static int HIGH_POWER_MIN_CHEVRONS = Settings.getInstance().getInt("high_power_min_chevrons", 8);
    final static int HIGH_POWER_MATERIAL = Settings.getInstance().getInt("high_power_material", Material.LAVA.getId());
    private String name;
    private Address address;
    private String owner;
    /**
     * Middle block of the ring; its pitch marks a flat ring (±90) and its yaw marks the plane and
     * the side the sign is on, and torches() and fill() read both.
     */
    private Location center;
    /**
     * Chest whose slots 0-8 hold the address, 9-17 the auto-dial address, 18 the torch type and 19
     * the iris key.
     */
    private Block dhd;
    private Block sign;
    // Blocks forming the ring around a gate centred on l, in the plane given by its pitch and yaw
    static Block[] getGateBlocks(Location l) {
        // The condition keeps 24 cells of a 7×7 grid around the centre: five on each edge (|x|==3
        // with |y|<3 gives 10, |y|==3 with |x|<3 gives 10) plus the four inner corners at (±2,±2),
        // leaving out the outer corners.
        Block[] blocks = new Block[24];
        int counter = 0;
        for (int x = -3; x <= 3; x++) {
            for (int y = -3; y <= 3; y++) {
                if (Math.abs(x) == 2 && Math.abs(y) == 2 || Math.abs(x) == 3 && (Math.abs(y) != 3) || Math.abs(y) == 3 && Math.abs(x) != 3) {
                    // A pitch of ±90 lays the ring flat in x-z; otherwise a yaw whose remainder by
                    // 180 has magnitude in (45,135] puts it in y-z, so 90, 270 and -90 all give
                    // y-z, while 0 and 180 give x-y.
                    if (Math.abs(l.getPitch()) == 90) {
                        blocks[counter++] = l.getBlock().getRelative(x, 0, y);
                    } else if (Math.abs(l.getYaw() % 180) > 45 && Math.abs(l.getYaw() % 180) <= 135) {
                        blocks[counter++] = l.getBlock().getRelative(0, y, x);
                    } else {
                        blocks[counter++] = l.getBlock().getRelative(x, y, 0);
                    }
                }
            }
        }
        return blocks;
    }
    /**
     * The 5×5 square inside the ring minus its four corners, giving 21 blocks, in the same plane
     * that getGateBlocks picks.
     */
    static Block[] getInsideBlocks(Location l) {
        Block[] blocks = new Block[21];
        int counter = 0;
        for (int x = -2; x <= 2; x++) {
            for (int y = -2; y <= 2; y++) {
                // Corner cells are skipped so that counter ends at exactly 21.
                if (Math.abs(x) == 2 && Math.abs(y) == 2) {
                } else {
                    if (Math.abs(l.getPitch()) == 90) {
                        blocks[counter++] = l.getBlock().getRelative(x, 0, y);
                    } else if (Math.abs(l.getYaw() % 180) > 45 && Math.abs(l.getYaw() % 180) <= 135) {
                        blocks[counter++] = l.getBlock().getRelative(0, y, x);
                    } else {
                        blocks[counter++] = l.getBlock().getRelative(x, y, 0);
                    }
                }
            }
        }
        return blocks;
    }
    private int visible = PUBLIC;
    /**
     * Block id of torches shown while connected; 0 turns torch handling off in torches().
     */
    private int torches;
    /**
     * Stays null unless at least one of slots 9-17 held an item when the gate was created.
     */
    private Address autoDial;
    private KeyIris keyIris;
    private Gate connectedGate;
    private boolean outgoing;
    private Vortex vortex;
    /**
     * Scheduler id of the pending automatic disconnect, or -1 when none is queued.
     */
    private int disconnectId = -1;
    private ArrayList<GateListener> listeners = new ArrayList<GateListener>();
    /**
     * Validation runs in order: visibility, name, chest, address, ring. Each failure throws before
     * the chest is cleared, so a refused gate leaves its items in place.
     */
    Gate(SignChangeEvent event) throws CreationException, PermissionException {
        sign = event.getBlock();
        owner = event.getPlayer().getName();
        // The visibility word is honoured only when its setting allows it; otherwise the branch
        // falls through to the blank line and the gate stays public.
        if (event.getLine(3).equalsIgnoreCase("Private") && ALLOW_PRIVATE) {
            Permissions.getInstance().hasPermission(event.getPlayer(), "create.private", "You do not have permission to create private gates!");
            visible = PRIVATE;
            event.setLine(3, ChatColor.RED + "Private");
        } else if (event.getLine(3).equalsIgnoreCase("Hidden") && ALLOW_HIDDEN) {
            Permissions.getInstance().hasPermission(event.getPlayer(), "create.hidden", "You do not have permission to create hidden gates!");
            visible = HIDDEN;
            event.setLine(3, ChatColor.BLUE + "Hidden");
        } else {
            event.setLine(3, "");
        }
        name = event.getLine(1);
        if (name.isEmpty()) {
            throw new CreationException("Gate name cannot be empty.");
        }
        if (name.contains(" ")) {
            throw new CreationException("Gate name cannot contain spaces.");
        }
        event.setLine(1, ChatColor.BLUE + event.getLine(1));
        dhd = findChest();
        if (dhd == null) {
            throw new CreationException("Could not find DHD.");
        }
        // Empty and air slots are skipped, so each address item keeps its slot index as its
        // position.
        address = new Address();
        Inventory i = ((Chest) dhd.getState()).getInventory();
        for (int x = 0; x < 9; x++) {
            if (i.getItem(x) != null && i.getItem(x).getTypeId() != Material.AIR.getId()) {
                AddressItem item = new AddressItem(i.getItem(x));
                address.setAddress(x, item);
            }
        }
        // An empty address makes an outgoing-only gate, the same test isOutgoingOnly() uses later.
        if (address.getItemCount() == 0 && !ALLOW_OUTGOING_ONLY) {
            throw new CreationException("Outgoing only gates are not allowed.");
        }
        // With MIN_CHEVRONS set to 3, a two-item address is refused, while an empty one passes
        // here because outgoing-only was handled above.
        if (address.getItemCount() != 0 && address.getItemCount() < MIN_CHEVRONS) {
            throw new CreationException("Address must have " + MIN_CHEVRONS + " address materials.");
        }
        // Slots 9-17 map to auto-dial positions 0-8, so slot 12 becomes position 3.
        for (int x = 9; x < 18; x++) {
            if (i.getItem(x) != null && i.getItem(x).getTypeId() != Material.AIR.getId()) {
                AddressItem item = new AddressItem(i.getItem(x));
                if (autoDial == null) {
                    autoDial = new Address();
                }
                autoDial.setAddress(x - 9, item);
            }
        }
        // Either redstone torch item is stored as the lit redstone torch id, so an unlit one still
        // shows lit torches.
        if (i.getItem(18) != null && (i.getItem(18).getTypeId() == Material.REDSTONE_TORCH_ON.getId() || i.getItem(18).getTypeId() == Material.REDSTONE_TORCH_OFF.getId())) {
            torches = Material.REDSTONE_TORCH_ON.getId();
        } else if (i.getItem(18) != null && i.getItem(18).getTypeId() == Material.TORCH.getId()) {
            torches = Material.TORCH.getId();
        } else {
            torches = DEFAULT_TORCHES;
        }
        // Any non-air item in slot 19 becomes the iris key material, and the iris is linked back
        // to this gate.
        if (i.getItem(19) != null && i.getItem(19).getTypeId() != Material.AIR.getId() && ALLOW_IRIS) {
            keyIris = new KeyIris(Material.getMaterial(i.getItem(19).getTypeId()));
            keyIris.setLinkedGate(this);
        }
        // The ring is located only after the chest contents are read, and rings already registered
        // with another gate are passed over.
        center = findGate();
        if (center == null) {
            throw new CreationException("Could not find gate.");
        }
        // An upright ring is turned to face its sign: with yaw 0 and the centre's z below the
        // sign's, yaw becomes 180. With yaw 90 and the centre's x above the sign's, yaw becomes
        // 270. torches() then places torches on the sign's side (z+1 for 180, z-1 for 0, x+1 for
        // 90, x-1 for 270).
        if (center.getYaw() % 180 == 0) {
            if (center.getBlockZ() < sign.getLocation().getBlockZ()) {
                center.setYaw(center.getYaw() + 180);
            }
        } else {
            if (center.getBlockX() > sign.getLocation().getBlockX()) {
                center.setYaw(center.getYaw() + 180);
            }
        }
        // A flat ring whose centre is above the sign gets pitch -90, so torches() puts its torches
        // one block below rather than above.
        if (center.getPitch() % 180 == 90) {
            if (center.getBlockY() > sign.getLocation().getBlockY()) {
                center.setPitch(-90);
            }
        }
        // The chest is emptied only after every check has passed, and fill() then clears the
        // inside to air.
        event.setLine(0, ChatColor.GREEN + event.getLine(0));
        ((InventoryHolder) dhd.getState()).getInventory().clear();
        fill();
    }
    private Block findChest() {
        // With the default sizes this is 20, so shells of radius 0 to 19 are tried.
        int highest = Math.max(Math.max(SEARCH_SIZE_X, SEARCH_SIZE_Y), SEARCH_SIZE_Z);
        Block dhd = null;
        // Cube shells of growing radius c are searched around the sign, stopping after the first
        // shell with a chest. Within that shell a later hit overwrites an earlier one, so the last
        // chest in x, y, z loop order wins. The radius goes up to the largest search size minus
        // one, and the result is null when nothing is found.
        for (int c = 0; dhd == null && c < highest; c++) {
            for (int x = 0 - c; x <= c; x++) {
                for (int y = 0 - c; y <= c; y++) {
                    for (int z = 0 - c; z <= c; z++) {
                        int high = Math.max(Math.max(Math.abs(x), Math.abs(y)), Math.abs(z));
                        if (high == c) {
                            if (sign.getRelative(x, y, z).getTypeId() == Material.CHEST.getId()) {
                                dhd = sign.getRelative(x, y, z);
                            }
                        }
                    }
                }
            }
        }
        return dhd;
    }
    /**
     * Scans the box around the sign in x, then y, then z order, and returns the first obsidian
     * block that getRing accepts and that GateList does not already hold.
     */
    private Location findGate() {
        for (int x = (0 - SEARCH_SIZE_X) / 2; x <= SEARCH_SIZE_X / 2; x++) {
            for (int y = (0 - SEARCH_SIZE_Y) / 2; y <= SEARCH_SIZE_Y / 2; y++) {
                for (int z = (0 - SEARCH_SIZE_Z) / 2; z <= SEARCH_SIZE_Z / 2; z++) {
                    if (sign.getRelative(x, y, z).getTypeId() == Material.OBSIDIAN.getId()) {
                        Location c = getRing(sign.getRelative(x, y, z));
                        if (c != null && GateList.getInstance().findGate(c) == null) {
                            return c;
                        }
                    }
                }
            }
        }
        return null;
    }
    /**
     * Treats start as the middle of one five-block side of the ring. It looks six blocks away for
     * the opposite side and returns the centre three blocks between them, or null when no full
     * ring is found.
     */
    private Location getRing(Block start) {
        // isX means five obsidian blocks run along x through start, and isZ means they run along
        // z.
        boolean isX = true;
        boolean isZ = true;
        for (int x = -2; x <= 2; x++) {
            if (start.getRelative(x, 0, 0).getTypeId() != Material.OBSIDIAN.getId()) {
                isX = false;
            }
        }
        for (int z = -2; z <= 2; z++) {
            if (start.getRelative(0, 0, z).getTypeId() != Material.OBSIDIAN.getId()) {
                isZ = false;
            }
        }
        Location l = null;
        // Vertical partners are tried first, for an upright ring with start as its bottom or top
        // middle. For example, obsidian at (-2..2,0,0) and at (0,6,0) gives a centre at (0,3,0).
        if ((isX || isZ) && start.getRelative(0, 6, 0).getTypeId() == Material.OBSIDIAN.getId()) {
            l = start.getRelative(0, 3, 0).getLocation();
        } else if ((isX || isZ) && start.getRelative(0, -6, 0).getTypeId() == Material.OBSIDIAN.getId()) {
            l = start.getRelative(0, -3, 0).getLocation();
        } else if (isZ && start.getRelative(6, 0, 0).getTypeId() == Material.OBSIDIAN.getId()) {
            l = start.getRelative(3, 0, 0).getLocation();
            l.setPitch(90);
        } else if (isZ && start.getRelative(-6, 0, 0).getTypeId() == Material.OBSIDIAN.getId()) {
            l = start.getRelative(-3, 0, 0).getLocation();
            l.setPitch(90);
        } else if (isX && start.getRelative(0, 0, 6).getTypeId() == Material.OBSIDIAN.getId()) {
            l = start.getRelative(0, 0, 3).getLocation();
            l.setPitch(90);
        } else if (isX && start.getRelative(0, 0, -6).getTypeId() == Material.OBSIDIAN.getId()) {
            l = start.getRelative(0, 0, -3).getLocation();
            l.setPitch(90);
        }
        if (l != null) {
            if (isX) {
                // Yaw 0 puts the ring in the x-y plane and yaw 90 in the y-z plane for
                // getGateBlocks; when both isX and isZ hold, isX wins.
                l.setYaw(0);
            } else if (isZ) {
                l.setYaw(90);
            }
            // Only the two opposite sides have been checked so far, so all 24 ring blocks are
            // checked before the centre is accepted.
            Block[] blocks = Gate.getGateBlocks(l);
            for (Block b : blocks) {
                if (b.getTypeId() != Material.OBSIDIAN.getId()) {
                    return null;
                }
            }
            return l;
        }
        return null;
    }
    /**
     * Rebuilds a gate from stored values without searching the world or reading the chest; a given
     * iris is linked back to this gate.
     */
    public Gate(String name, Address address, String owner, Location center, Block dhd, Block sign, int visible, int torches, Address autoDial, KeyIris keyIris) {
        this.name = name;
        this.address = address;
        this.owner = owner;
        this.center = center;
        this.dhd = dhd;
        this.sign = sign;
        this.visible = visible;
        this.torches = torches;
        this.autoDial = autoDial;
        this.keyIris = keyIris;
        if (this.keyIris != null) {
            this.keyIris.setLinkedGate(this);
        }
    }
    /**
     * Overloads that fill the missing auto-dial address and iris with null.
     */
    public Gate(String name, Address address, String owner, Location center, Block dhd, Block sign, int visible, int torches, Address autoDial) {
        this(name, address, owner, center, dhd, sign, visible, torches, autoDial, null);
    }
    public Gate(String name, Address address, String owner, Location center, Block dhd, Block sign, int visible, int torches) {
        this(name, address, owner, center, dhd, sign, visible, torches, null);
    }
    public Address getAddress() {
        return address;
    }
    public KeyIris getKeyIris() {
        return keyIris;
    }
    public String getName() {
        return name;
    }
    public String getOwner() {
        return owner;
    }
    public boolean isOutgoing() {
        return outgoing;
    }
    public int getVisible() {
        return visible;
    }
    public Block getDhd() {
        return dhd;
    }
    public Block getSign() {
        return sign;
    }
    public Location getCenter() {
        return center;
    }
    public Gate getConnectedGate() {
        return connectedGate;
    }
    int getTorchType() {
        return torches;
    }
    Address getAutoDialAddress() {
        return autoDial;
    }
    public Vortex getVortex() {
        return vortex;
    }
    /**
     * True when the address holds no items, the case the sign constructor accepts only if
     * outgoing-only gates are allowed.
     */
    public boolean isOutgoingOnly() {
        return address.getItemCount() == 0;
    }
    /**
     * The gate counts as blocked when any of the 21 inside blocks is not air, water, still water,
     * snow or ice.
     */
    private boolean isBlocked() {
        for (Block b : getInsideBlocks(center)) {
            if (b.getTypeId() != Material.AIR.getId() && b.getTypeId() != Material.WATER.getId() && b.getTypeId() != Material.STATIONARY_WATER.getId() && b.getTypeId() != Material.SNOW.getId() && b.getTypeId() != Material.ICE.getId()) {
                return true;
            }
        }
        return false;
    }
    public boolean isConnected() {
        return connectedGate != null;
    }
    /**
     * Reads slots 0-8 fresh on each call. An empty dial falls back to the auto-dial address, and a
     * gate with neither throws. The address found is looked up in GateList and passed to
     * connect(Player, Gate).
     */
    void connect(Player p) throws ConnectionException, PermissionException {
        Address a = new Address();
        for (int x = 0; x < 9; x++) {
            if (((Chest) getDhd().getState()).getInventory().getItem(x) != null && ((Chest) getDhd().getState()).getInventory().getItem(x).getTypeId() != Material.AIR.getId()) {
                AddressItem item = new AddressItem(((Chest) getDhd().getState()).getInventory().getItem(x));
                a.setAddress(x, item);
            }
        }
        Gate destination = null;
        if (a.equals(new Address())) {
            if (autoDial == null || autoDial.equals(new Address())) {
                throw new ConnectionException("This gate does not support auto dial!");
            } else {
                destination = GateList.getInstance().findGate(autoDial);
            }
        } else {
            destination = GateList.getInstance().findGate(a);
        }
        if (destination != null) {
            connect(p, destination);
        } else {
            throw new ConnectionException("Destination gate could not be found.");
        }
    }
    /**
     * Dials with no player, so connect(Player, Gate) skips every permission check.
     */
    void connect() throws ConnectionException, PermissionException {
        connect(null);
    }
    /**
     * Busy, blocked, outgoing-only and same-gate cases are refused before anything changes. The
     * destination is then asked to receive first, so if it refuses by throwing, this gate is left
     * unchanged.
     */
    public void connect(Player p, Gate destination) throws ConnectionException, PermissionException {
        if (connectedGate != null) {
            if (GatePlugin.isDebug()) {
                System.out.println("Gate connection attempt : " + getName() + "->" + destination.getName() + " Source busy");
            }
            throw new ConnectionException("Source gate is already active.");
        }
        if (isBlocked()) {
            if (GatePlugin.isDebug()) {
                System.out.println("Gate connection attempt : " + getName() + "->" + destination.getName() + " Source blocked");
            }
            throw new ConnectionException("Source gate is blocked.");
        }
        if (destination.isOutgoingOnly()) {
            if (GatePlugin.isDebug()) {
                System.out.println("Gate connection attempt : " + getName() + "->" + destination.getName() + " Destination outgoing only");
            }
            throw new ConnectionException("Destination gate is outgoing only.");
        }
        if (destination == null) {
            if (GatePlugin.isDebug()) {
                System.out.println("Gate connection attempt : " + getName() + "->" + destination.getName() + " No destination");
            }
            throw new ConnectionException("No destination.");
        }
        if (destination == this) {
            if (GatePlugin.isDebug()) {
                System.out.println("Gate connection attempt : " + getName() + "->" + destination.getName() + " Gates are the same");
            }
            throw new ConnectionException("Cannot connect to same gate as dailing from.");
        }
        // A player dialling a gate whose owner name matches theirs, ignoring case, skips the
        // permission checks; otherwise the node depends on the destination's visibility and world.
        if (p != null && !destination.getOwner().equalsIgnoreCase(p.getName())) {
            if (destination.getVisible() == PUBLIC) {
                Permissions.getInstance().hasPermission(p, destination.getCenter().getWorld(), "connect.basic", "You do not have permission to connect to gates in that world!");
            } else if (destination.getVisible() == HIDDEN) {
                Permissions.getInstance().hasPermission(p, destination.getCenter().getWorld(), "connect.hidden", "You do not have permission to connect to hidden gates in that world!");
            } else if (destination.getVisible() == PRIVATE) {
                Permissions.getInstance().hasPermission(p, destination.getCenter().getWorld(), "connect.private", "You do not have permission to connect to private gates in that world!");
            }
        }
        // Long addresses need the high power material below the gate
        if (address.getItemCount() >= HIGH_POWER_MIN_CHEVRONS) {
            // A flat ring needs the material two blocks below its centre. An upright ring needs it
            // five blocks below its centre, which is two below its bottom edge at -3.
            if (Math.abs(getCenter().getPitch()) == 90) {
                if (center.getBlock().getRelative(0, -2, 0).getTypeId() != HIGH_POWER_MATERIAL) {
                    throw new ConnectionException(address.getItemCount() + " material addresses require " + Material.getMaterial(HIGH_POWER_MATERIAL).name() + " to be 2 blocks below the gate.");
                }
            } else {
                if (center.getBlock().getRelative(0, -5, 0).getTypeId() != HIGH_POWER_MATERIAL) {
                    throw new ConnectionException(address.getItemCount() + " material addresses require " + Material.getMaterial(HIGH_POWER_MATERIAL).name() + " to be 2 blocks below the gate.");
                }
            }
        }
        destination.receive(this);
        // State is set before torches() and fill(), because both read connectedGate to decide what
        // to place.
        outgoing = true;
        connectedGate = destination;
        torches();
        fill();
        for (GateListener l : listeners) {
            l.onGateActivate(this, destination);
        }
        // The task runs on the server thread after CONNECTION_TIME * 20 ticks; it clears
        // disconnectId first so that disconnect() does not try to cancel the task that is running.
        disconnectId = GatePlugin.getInstance().getServer().getScheduler().scheduleSyncDelayedTask(GatePlugin.getInstance(), new Runnable() {
            @Override
            public void run() {
                disconnectId = -1;
                disconnect();
            }
        }, CONNECTION_TIME * 20L);
    }
    /**
     * Marks this gate as the incoming side; the checks repeat those made on the source, so either
     * end can refuse the link.
     */
    private void receive(Gate source) throws ConnectionException {
        if (isConnected()) {
            if (GatePlugin.isDebug()) {
                System.out.println("Gate connection attempt : " + source.getName() + "->" + getName() + " Destination busy");
            }
            throw new ConnectionException("Destination gate is already active.");
        }
        if (isBlocked()) {
            if (GatePlugin.isDebug()) {
                System.out.println("Gate connection attempt : " + source.getName() + "->" + getName() + " Destination blocked");
            }
            throw new ConnectionException("Destination gate is blocked.");
        }
        outgoing = false;
        connectedGate = source;
        // The iris is engaged before fill(), whose vortex creation checks KeyIris.isEngaged, so an
        // iris that is on stops the vortex on this side.
        if (keyIris != null) {
            if (keyIris.isOn()) {
                keyIris.setEngaged(true);
            }
        }
        torches();
        fill();
        for (GateListener l : listeners) {
            l.onGateRecieve(this);
        }
    }
    /**
     * A forced call ends any vortex at once. A normal call does nothing while a vortex is still
     * running, so the link stays open until it finishes.
     */
    public void disconnect(boolean force) {
        if (force && vortex != null) {
            vortex.forceFinish();
            vortex = null;
        }
        if (isConnected()) {
            if ((vortex != null && vortex.isFinished()) || vortex == null) {
                // Only the dialling side clears its chest afterwards, so the receiving gate keeps
                // its dial items.
                boolean clearDHD = false;
                if (isOutgoing()) {
                    clearDHD = true;
                }
                outgoing = false;
                Gate g = connectedGate;
                // connectedGate is cleared before the peer is told to disconnect, so the peer's
                // call back into this gate finds it unconnected and the recursion stops after one
                // round.
                connectedGate = null;
                torches();
                fill();
                g.disconnect(force);
                if (keyIris != null) {
                    if (keyIris.isEngaged()) {
                        keyIris.setEngaged(false);
                    }
                }
                // The scheduled task is cancelled only while it is still queued, which covers a
                // disconnect that happens before the timer runs out.
                if (disconnectId > -1) {
                    if (GatePlugin.getInstance().getServer().getScheduler().isQueued(disconnectId)) {
                        GatePlugin.getInstance().getServer().getScheduler().cancelTask(disconnectId);
                        disconnectId = -1;
                    }
                }
                if (clearDHD) {
                    ((Chest) dhd.getState()).getInventory().clear();
                }
                for (GateListener l : listeners) {
                    l.onGateDeactivate(this);
                }
            }
        }
    }
    public void disconnect() {
        disconnect(false);
    }
    private void fill() {
        // The 21 inside blocks are set to air while idle and to water while connected,
        // overwriting whatever is there. connect and receive test isBlocked() before calling this.
        int m = Material.AIR.getId();
        if (isConnected()) {
            m = Material.STATIONARY_WATER.getId();
        }
        for (int y = -2; y <= 2; y++) {
            for (int x = -2; x <= 2; x++) {
                if (Math.abs(y) == 2 && Math.abs(x) == 2) {
                } else {
                    // Any non-zero pitch is treated as a flat ring; otherwise a yaw that is a
                    // multiple of 180 fills the x-y plane and any other yaw fills y-z.
                    if (center.getPitch() != 0) {
                        center.getBlock().getRelative(x, 0, y).setTypeId(m);
                    } else {
                        if (center.getYaw() % 180 == 0) {
                            center.getBlock().getRelative(x, y, 0).setTypeId(m);
                        } else {
                            center.getBlock().getRelative(0, y, x).setTypeId(m);
                        }
                    }
                }
            }
        }
        // The vortex is created only after the water is in place, and only while connected with
        // the iris not engaged and the vortex setting on.
        if (isConnected() && !KeyIris.isEngaged(this) && ENABLE_VORTEX) {
            vortex = new Vortex(this);
        }
    }
    /**
     * Places or removes nine torches beside the ring, offset one block toward the side its pitch
     * or yaw marks. Torches go only into air or snow while connected, and only torch blocks are
     * removed when idle.
     */
    private void torches() {
        if (torches != 0) {
            Block b = null;
            BlockFace bf = null;
            // x takes -3 and 3 and y takes -3, -1, 1 and 3. Where |y| is 3, x is pulled to ±2,
            // giving the eight spots (±3,±1) and (±2,±3) in the ring's own coordinates.
            for (int x = -3; x <= 3; x += 6) {
                for (int y = -3; y <= 3; y += 2) {
                    int a = x;
                    if (Math.abs(y) == 3 && a < 0) {
                        a = -2;
                    }
                    if (Math.abs(y) == 3 && a > 0) {
                        a = 2;
                    }
                    b = null;
                    if (center.getPitch() == 90) {
                        b = center.getBlock().getRelative(a, 1, y);
                        // Each of these torches faces from its own block toward the ring block
                        // beside it.
                        bf = b.getFace(center.getBlock().getRelative(a, 0, y));
                    } else if (center.getPitch() == -90) {
                        b = center.getBlock().getRelative(a, -1, y);
                        bf = b.getFace(center.getBlock().getRelative(a, 0, y));
                    } else if (center.getYaw() == 0) {
                        b = center.getBlock().getRelative(a, y, -1);
                        bf = b.getFace(center.getBlock().getRelative(a, y, 0));
                    } else if (center.getYaw() == 180) {
                        b = center.getBlock().getRelative(a, y, 1);
                        bf = b.getFace(center.getBlock().getRelative(a, y, 0));
                    } else if (center.getYaw() == 90) {
                        b = center.getBlock().getRelative(1, y, a);
                        bf = b.getFace(center.getBlock().getRelative(0, y, a));
                    } else if (center.getYaw() == 270) {
                        b = center.getBlock().getRelative(-1, y, a);
                        bf = b.getFace(center.getBlock().getRelative(0, y, a));
                    }
                    if (b != null) {
                        if (connectedGate != null && (b.getTypeId() == Material.AIR.getId() || b.getTypeId() == Material.SNOW.getId())) {
                            b.setTypeId(torches);
                            ((Torch) b.getState().getData()).setFacingDirection(bf);
                        } else if (connectedGate == null && (b.getTypeId() == Material.REDSTONE_TORCH_ON.getId() || b.getTypeId() == Material.REDSTONE_TORCH_OFF.getId() || b.getTypeId() == Material.TORCH.getId())) {
                            b.setTypeId(Material.AIR.getId());
                        }
                    }
                }
            }
            // The ninth torch sits one block off the top middle ring block at (0,3).
            if (center.getPitch() == 90) {
                b = center.getBlock().getRelative(0, 1, 3);
                bf = center.getBlock().getRelative(0, 0, 3).getFace(b);
            } else if (center.getPitch() == -90) {
                b = center.getBlock().getRelative(0, -1, 3);
                bf = center.getBlock().getRelative(0, 0, 3).getFace(b);
            } else if (center.getYaw() == 0) {
                b = center.getBlock().getRelative(0, 3, -1);
                bf = center.getBlock().getRelative(0, 3, 0).getFace(b);
            } else if (center.getYaw() == 180) {
                b = center.getBlock().getRelative(0, 3, 1);
                bf = center.getBlock().getRelative(0, 3, 0).getFace(b);
            } else if (center.getYaw() == 90) {
                b = center.getBlock().getRelative(1, 3, 0);
                bf = center.getBlock().getRelative(0, 3, 0).getFace(b);
            } else if (center.getYaw() == 270) {
                b = center.getBlock().getRelative(-1, 3, 0);
                bf = center.getBlock().getRelative(0, 3, 0).getFace(b);
            }
            if (connectedGate != null && (b.getTypeId() == Material.AIR.getId() || b.getTypeId() == Material.SNOW.getId())) {
                b.setTypeId(torches);
                ((Torch) b.getState().getData()).setFacingDirection(bf);
            } else if (connectedGate == null && (b.getTypeId() == Material.REDSTONE_TORCH_ON.getId() || b.getTypeId() == Material.REDSTONE_TORCH_OFF.getId() || b.getTypeId() == Material.TORCH.getId())) {
                b.setTypeId(Material.AIR.getId());
            }
        }
    }
    /**
     * connectedGate and vortex are left out, so printing two linked gates does not recurse through
     * each other.
     */
    @Override
    public String toString() {
        return "Gate{" + "name=" + name + ", address=" + address + ", owner=" + owner + ", center=" + center + ", dhd=" + dhd + ", sign=" + sign + ", visible=" + visible + ", torches=" + torches + ", autoDial=" + autoDial + ", keyIris=" + keyIris + ", outgoing=" + outgoing + '}';
    }
    /**
     * Two gates are equal when they share a non-null name, or when their addresses match and that
     * address is not empty, so two outgoing-only gates with different names are not equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Gate other = (Gate) obj;
        if (this.name != null && other.name != null && this.name.equals(other.name)) {
            return true;
        }
        if (this.address.equals(other.address) && !this.address.equals(new Address()) || other.address == new Address()) {
            return true;
        }
        return false;
    }
    /**
     * Combines the name and address hashes starting from 5 with a factor of 97; a null field adds
     * 0.
     */
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 97 * hash + (this.name != null ? this.name.hashCode() : 0);
        hash = 97 * hash + (this.address != null ? this.address.hashCode() : 0);
        return hash;
    }
    /**
     * Returns a new array, so callers can iterate it while listeners are added or removed.
     */
    GateListener[] getListeners() {
        return listeners.toArray(new GateListener[]{});
    }
    public void addListener(GateListener g) {
        listeners.add(g);
    }
    public void removeListener(GateListener g) {
        listeners.remove(g);
    }
}
