package org.bukkit.event.vehicle;

import org.bukkit.Location;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.Event;

/**
 * Stand-in for Bukkit's VehicleMoveEvent: a vehicle has moved from one place to another.
 */
public class VehicleMoveEvent extends Event {
    private final Vehicle vehicle;
    private final Location to;

    public VehicleMoveEvent(Vehicle vehicle, Location to) {
        this.vehicle = vehicle;
        this.to = to;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public Location getTo() {
        return to;
    }
}
