package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

/**
 * Stand-in for Bukkit's Entity: a place and a velocity.
 */
public class Entity {
    private Location location;
    private Vector velocity = new Vector();

    public Entity(Location location) {
        this.location = location;
    }

    /**
     * A copy, as in Bukkit: changing it does not move the entity.
     */
    public Location getLocation() {
        return new Location(location.getWorld(), location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
    }

    public World getWorld() {
        return location.getWorld();
    }

    public void teleport(Location location) {
        this.location = location;
    }

    public Vector getVelocity() {
        return velocity;
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }
}
