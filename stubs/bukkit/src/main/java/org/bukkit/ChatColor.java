package org.bukkit;

/**
 * Stand-in for Bukkit's ChatColor: the colours Gates uses, written as Minecraft's colour codes.
 */
public enum ChatColor {
    BLUE('9'), GREEN('a'), AQUA('b'), RED('c');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
