/*
 * Reads and writes gate records as binary ".mcg" files, one file per gate. load scans the plugin's
 * data folder, reads a leading int version, hands the rest of the stream to the matching reader
 * for versions 6 to 9, and passes each resulting Gate to GateList. A gate read from an older
 * layout is added with the flag set to true. saveGate always writes the version-9 layout, and
 * loadGateFileV9 reads it back in exactly the same field order. writeLocation and readLocation are
 * the shared pair for positions.
 */
package org.galnelia.dale2507.gates;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

class GateLoader {

    /**
     * Version number that saveGate writes first. A loaded file with any other version is added
     * with the flag set to true, so changing the save layout means raising this and adding a
     * reader case for the new number.
     */
    private static final int LATEST_VERSION = 9;
    /**
     * Iris tags that follow the auto-dial address from version 8 on. saveGate writes only NO_IRIS
     * or KEY_IRIS; PASSWORD_IRIS is only recognised when reading.
     */
    private static final int NO_IRIS = 0;
    private static final int PASSWORD_IRIS = 1;
    private static final int KEY_IRIS = 2;
    /**
     * Lazily created shared instance, built on the first getInstance call.
     */
    private static GateLoader instance;

    private GateLoader() {
    }

    static GateLoader getInstance() {
        if (instance == null) {
            instance = new GateLoader();
        }

        return instance;
    }

    void load() {
        // Create the data folder if it is missing, then load every gate file in it.
        if (!GatePlugin.getInstance().getDataFolder().exists()) {
            GatePlugin.getInstance().getDataFolder().mkdirs();
        }

        // The filter keeps only names whose last extension is "mcg", in any letter case. Each file
        // is read on its own, so a failure is logged and the loop moves on to the next file.
        for (File f : GatePlugin.getInstance().getDataFolder().listFiles(new GateFileFilter())) {
            FileInputStream fis = null;
            DataInputStream dis = null;

            try {

                fis = new FileInputStream(f);
                dis = new DataInputStream(fis);

                Gate g = null;

                // The first int selects the layout. An unknown version is reported and leaves g
                // null, so that file adds no gate.
                int version = dis.readInt();

                switch (version) {
                    case 6:
                        // Version 6 files do not store the gate name, so it is taken from the file
                        // name up to the last dot; for example "Earth.mcg" gives "Earth".
                        g = loadGateFileV6(f.getName().substring(0, f.getName().lastIndexOf(".")), dis);
                        if (GatePlugin.isDebug()) {
                            System.out.println("Gate file V6 loaded: " + g.getName());
                        }
                        break;
                    case 7:
                        g = loadGateFileV7(dis);
                        if (GatePlugin.isDebug()) {
                            System.out.println("Gate file V7 loaded: " + g.getName());
                        }
                        break;
                    case 8:
                        g = loadGateFileV8(dis);
                        if (GatePlugin.isDebug()) {
                            System.out.println("Gate file V8 loaded: " + g.getName());
                        }
                        break;
                    case 9:
                        g = loadGateFileV9(dis);
                        if (GatePlugin.isDebug()) {
                            System.out.println("Gate file V9 loaded: " + g.getName());
                        }
                        break;
                    default: // Error
                        System.out.println("Invalid configuration file: " + f.getCanonicalPath());
                        break;
                }

                if (g != null) {
                    // Save all gates that are not on the current version
                    if (version == LATEST_VERSION) {
                        GateList.getInstance().addGate(g, false);
                    } else {
                        GateList.getInstance().addGate(g, true);
                    }
                }

            } catch (CreationException ex) {
                // A CreationException from a reader is logged per file, the same way as an I/O
                // error.
                Logger.getLogger(GateLoader.class.getName()).log(Level.SEVERE, "Error loading gate file: " + f.getName(), ex);
            } catch (IOException ex) {
                Logger.getLogger(GateLoader.class.getName()).log(Level.SEVERE, "Error loading gate file: " + f.getName(), ex);
            } finally {
                // Closing the data stream also closes the file stream it wraps, so the second
                // close has no further effect.
                try {
                    if (dis != null) {
                        dis.close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException ex) {
                    Logger.getLogger(GateLoader.class.getName()).log(Level.SEVERE, "Error loading gate file: " + f.getName(), ex);
                }
            }
        }
    }

    /**
     * Writes the gate in the latest layout to a file named after the gate. I/O errors are logged
     * and not thrown, so callers cannot tell that a save failed.
     */
    void saveGate(Gate g) {
        FileOutputStream fos = null;
        DataOutputStream dos = null;

        try {
            File dir = new File("plugins/Gates");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dir, g.getName() + ".mcg");
            if (file.exists()) {
                file.createNewFile();
            }

            fos = new FileOutputStream(file);
            dos = new DataOutputStream(fos);

            dos.writeInt(LATEST_VERSION);

            // File format below (latest version)
            dos.writeUTF(g.getName());

            // Each of the nine slots is written as a single 0 when empty, or as material id,
            // amount and subid. The reader relies on the 0 to know that no more fields follow for
            // that slot; for example, a filled slot takes 4+4+2 = 10 bytes and an empty one takes
            // 4.
            for (int x = 0; x < 9; x++) {
                AddressItem item = g.getAddress().getAddressItem(x);
                if (item == null) {
                    dos.writeInt(0);
                } else {
                    dos.writeInt(item.getMaterial().getId());
                    dos.writeInt(item.getAmount());
                    dos.writeShort(item.getSubid());
                }
            }

            dos.writeUTF(g.getOwner());
            // The three locations go in the order center, DHD, sign, which is the order
            // loadGateFileV9 reads them back.
            writeLocation(dos, g.getCenter());
            writeLocation(dos, g.getDhd().getLocation());
            writeLocation(dos, g.getSign().getLocation());
            dos.writeInt(g.getVisible());
            dos.writeInt(g.getTorchType());

            // With no auto-dial address, all nine slots are written as empty, so reading the file
            // back gives an empty Address rather than null.
            for (int x = 0; x < 9; x++) {
                AddressItem item = null;
                if (g.getAutoDialAddress() != null) {
                    item = g.getAutoDialAddress().getAddressItem(x);
                }
                if (item == null) {
                    dos.writeInt(0);
                } else {
                    dos.writeInt(item.getMaterial().getId());
                    dos.writeInt(item.getAmount());
                    dos.writeShort(item.getSubid());
                }
            }

            // NEW IN V8
            if (g.getKeyIris() != null) {
                // A key iris is written as its tag followed by the key material id. A gate without
                // one gets only the NO_IRIS tag.
                dos.writeInt(KEY_IRIS);
                dos.writeInt(g.getKeyIris().getKey().getId());
            } else {
                dos.writeInt(NO_IRIS);
            }

            if (GatePlugin.isDebug()) {
                System.out.println("Gate saved: " + g.getName());
            }
        } catch (IOException ex) {
            Logger.getLogger(GateLoader.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(GateLoader.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Mirrors saveGate field by field. Reading any field out of order would shift every later
     * field and corrupt the rest of the gate.
     */
    private Gate loadGateFileV9(DataInputStream dis) throws IOException {
        String name = dis.readUTF();
        Address address = new Address();
        for (int x = 0; x < 9; x++) {
            int id = dis.readInt();
            // An id of 0 marks an empty slot with no further bytes. A nonzero id is followed by an
            // int amount and a short subid.
            if (id != 0) {
                // Java evaluates arguments left to right, so the amount is read before the subid,
                // matching the write order.
                AddressItem item = new AddressItem(Material.getMaterial(id), dis.readInt(), dis.readShort());
                address.setAddress(x, item);
            }
        }

        String owner = dis.readUTF();
        Location center = readLocation(dis);
        // The DHD and sign are kept only as blocks, so the yaw and pitch stored with their
        // locations are read and then dropped.
        Block dhd = readLocation(dis).getBlock();
        Block sign = readLocation(dis).getBlock();
        int visibility = dis.readInt();
        int torchType = dis.readInt();

        Address autoDialAddress = new Address();
        for (int x = 0; x < 9; x++) {
            int id = dis.readInt();
            if (id != 0) {
                AddressItem item = new AddressItem(Material.getMaterial(id), dis.readInt(), dis.readShort());
                autoDialAddress.setAddress(x, item);
            }
        }

        Gate g;

        // NEW IN V8    
        switch (dis.readInt()) {
            // Tag 2 is followed by the key material id. Tag 1 has no extra data, and the gate is
            // built without an iris. Any other tag, including 0, means no iris.
            case KEY_IRIS:
                Material key = Material.getMaterial(dis.readInt());
                g = new Gate(name, address, owner, center, dhd, sign, visibility, torchType, autoDialAddress, new KeyIris(key));
                break;
            case PASSWORD_IRIS:
                g = new Gate(name, address, owner, center, dhd, sign, visibility, torchType, autoDialAddress);
                System.out.println("Password Irises are no longer supported."
                        + " The iris on '" + name + "' will be ignored.");
                break;
            default:
                g = new Gate(name, address, owner, center, dhd, sign, visibility, torchType, autoDialAddress);
                break;
        }


        return g;
    }

    /**
     * Same layout as version 9, except that address slots hold only a material id, with no amount
     * or subid, so each item is built from the material alone.
     */
    private Gate loadGateFileV8(DataInputStream dis) throws IOException {
        String name = dis.readUTF();
        Address address = new Address();
        for (int x = 0; x < 9; x++) {
            int id = dis.readInt();
            if (id != 0) {
                address.setAddress(x, new AddressItem(Material.getMaterial(id)));
            }
        }

        String owner = dis.readUTF();
        Location center = readLocation(dis);
        Block dhd = readLocation(dis).getBlock();
        Block sign = readLocation(dis).getBlock();
        int visibility = dis.readInt();
        int torchType = dis.readInt();

        Address autoDialAddress = new Address();
        for (int x = 0; x < 9; x++) {
            int id = dis.readInt();
            if (id != 0) {
                AddressItem item = new AddressItem(Material.getMaterial(id));
                autoDialAddress.setAddress(x, item);
            }
        }

        Gate g;

        // NEW IN V8    
        switch (dis.readInt()) {
            case KEY_IRIS:
                Material key = Material.getMaterial(dis.readInt());
                g = new Gate(name, address, owner, center, dhd, sign, visibility, torchType, autoDialAddress, new KeyIris(key));
                break;
            case PASSWORD_IRIS:
                g = new Gate(name, address, owner, center, dhd, sign, visibility, torchType, autoDialAddress);
                System.out.println("Password Irises are no longer supported."
                        + " The iris on '" + name + "' will be ignored.");
                break;
            default:
                g = new Gate(name, address, owner, center, dhd, sign, visibility, torchType, autoDialAddress);
                break;
        }

        return g;
    }

    /**
     * Same as version 8 up to the auto-dial address. Where version 8 has the iris tag, this layout
     * has one boolean; when it is true, only a warning is printed and no iris is attached.
     */
    private Gate loadGateFileV7(DataInputStream dis) throws IOException {
        String name = dis.readUTF();
        Address address = new Address();
        for (int x = 0; x < 9; x++) {
            int id = dis.readInt();
            if (id != 0) {
                address.setAddress(x, new AddressItem(Material.getMaterial(id)));
            }
        }

        String owner = dis.readUTF();
        Location center = readLocation(dis);
        Block dhd = readLocation(dis).getBlock();
        Block sign = readLocation(dis).getBlock();
        int visibility = dis.readInt();
        int torchType = dis.readInt();

        Address autoDialAddress = new Address();
        for (int x = 0; x < 9; x++) {
            int id = dis.readInt();
            if (id != 0) {
                AddressItem item = new AddressItem(Material.getMaterial(id));
                autoDialAddress.setAddress(x, item);
            }
        }

        Gate g = new Gate(name, address, owner, center, dhd, sign, visibility, torchType, autoDialAddress);

        // OBSOLIATE IN V8    
        if (dis.readBoolean()) {
            System.out.println("Password Irises are no longer supported."
                    + " The iris on '" + name + "' will be ignored.");
        }

        return g;
    }

    /**
     * Version 6 order differs from later layouts: owner, address, private and hidden flags, torch
     * type, then the sign, DHD and center locations (the reverse of later layouts), the auto-dial
     * address, and a password string.
     */
    private Gate loadGateFileV6(String name, DataInputStream dis) throws IOException {
        String owner = dis.readUTF();
        Address address = new Address();
        for (int x = 0; x < 9; x++) {
            int id = dis.readInt();
            if (id != 0) {
                address.setAddress(x, new AddressItem(Material.getMaterial(id)));
            }
        }
        boolean priv = dis.readBoolean();
        boolean hidden = dis.readBoolean();
        int torchType = dis.readInt();
        Block sign = readLocation(dis).getBlock();
        Block dhd = readLocation(dis).getBlock();
        Location center = readLocation(dis);

        Address autoDialAddress = new Address();
        for (int x = 0; x < 9; x++) {
            int id = dis.readInt();
            if (id != 0) {
                AddressItem item = new AddressItem(Material.getMaterial(id));
                autoDialAddress.setAddress(x, item);
            }
        }

        // OBSOLIATE IN V8    
        String irisPassword = dis.readUTF();

        // 0 = public, 1 = hidden, 2 = private
        int visibility = Gate.PUBLIC;
        if (hidden) {
            visibility = Gate.HIDDEN;
        }
        // Private is checked after hidden, so a gate with both flags set ends up PRIVATE.
        if (priv) {
            visibility = Gate.PRIVATE;
        }

        Gate g = new Gate(name, address, owner, center, dhd, sign, visibility,
                torchType, autoDialAddress);

        // A non-empty password only triggers the warning; the password itself is discarded.
        if (!irisPassword.isEmpty()) {
            System.out.println("Password Irises are no longer supported."
                    + " The iris on '" + name + "' will be ignored.");
        }

        return g;
    }

    /**
     * Removes the gate's file from "plugins/Gates" if it exists, using the gate name as the file
     * name.
     */
    void deleteGate(Gate g) {
        File file = new File("plugins/Gates/" + g.getName() + ".mcg");
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Writes the world name followed by x, y and z as doubles, then yaw and pitch as floats. A
     * world named "world" takes 2+5 bytes for the name, plus 24 and 8, for 39 bytes in all.
     */
    private static void writeLocation(DataOutputStream dos, Location l) throws IOException {
        dos.writeUTF(l.getWorld().getName());
        dos.writeDouble(l.getX());
        dos.writeDouble(l.getY());
        dos.writeDouble(l.getZ());
        dos.writeFloat(l.getYaw());
        dos.writeFloat(l.getPitch());
    }

    private static Location readLocation(DataInputStream dis) throws IOException {
        // The world is looked up by name. If no loaded world has that name, the file fails with
        // an IOException, so load logs it and goes on with the next file.
        String worldName = dis.readUTF();
        World world = GatePlugin.getInstance().getServer().getWorld(worldName);
        if (world == null) {
            throw new IOException("World not loaded: " + worldName);
        }
        // Arguments are evaluated left to right, so x, y, z, yaw and pitch are read in the order
        // writeLocation wrote them.
        return new Location(world, dis.readDouble(), dis.readDouble(), dis.readDouble(), dis.readFloat(), dis.readFloat());
    }

    private class GateFileFilter implements FileFilter {

        @Override
        public boolean accept(File pathname) {
            // Only the text after the last dot is compared. For a name with no dot, lastIndexOf
            // returns -1, so the whole name is compared and a file named just "mcg" is accepted.
            if (pathname.getName()
                    .substring(pathname.getName().lastIndexOf(".") + 1)
                    .equalsIgnoreCase("mcg")) {
                return true;
            }

            return false;
        }
    }
}
