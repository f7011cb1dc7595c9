package org.bukkit.util;

/**
 * Stand-in for Bukkit's Vector: a velocity in blocks a tick.
 */
public class Vector {
    /**
     * This Vector has none of Bukkit's arithmetic, such as add, multiply or length.
     */
    private double x, y, z;

    public Vector() {
    }

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getZ() {
        return z;
    }

    public void setZ(double z) {
        this.z = z;
    }

    @Override
    public String toString() {
        return x + "," + y + "," + z;
    }
}
