package org.bukkit.command;

/**
 * Stand-in for Bukkit's Command: a name and the usage shown when its executor returns false.
 */
public class Command {
    private final String name;
    private final String usage;

    public Command(String name, String usage) {
        this.name = name;
        this.usage = usage;
    }

    public String getName() {
        return name;
    }

    public String getUsage() {
        return usage;
    }
}
