package org.bukkit.command;

/**
 * Stand-in for Bukkit's Command: the usage shown when its executor returns false.
 */
public class Command {
    private final String usage;

    public Command(String usage) {
        this.usage = usage;
    }

    public String getUsage() {
        return usage;
    }
}
