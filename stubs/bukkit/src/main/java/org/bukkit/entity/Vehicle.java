package org.bukkit.entity;

import org.bukkit.Location;

/**
 * Stand-in for Bukkit's Vehicle (a minecart): its rider travels with it.
 */
public class Vehicle extends Entity {
    private Entity passenger;

    public Vehicle(Location location, Entity passenger) {
        super(location);
        this.passenger = passenger;
    }

    public Entity getPassenger() {
        return passenger;
    }

    @Override
    public void teleport(Location location) {
        super.teleport(location);
        if (passenger != null) {
            passenger.teleport(location);
        }
    }
}
