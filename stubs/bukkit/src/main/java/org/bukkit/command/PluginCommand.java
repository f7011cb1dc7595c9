package org.bukkit.command;

/**
 * Stand-in for Bukkit's PluginCommand: a command from a plugin.yml and the executor it runs.
 */
public class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String usage) {
        super(usage);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /**
     * Runs the executor; when there is none or it returns false, the sender gets the usage, with
     * &lt;command&gt; standing for the label typed.
     */
    public void execute(CommandSender sender, String label, String[] args) {
        if ((executor == null || !executor.onCommand(sender, this, label, args)) && !getUsage().isEmpty()) {
            for (String line : getUsage().split("\n")) {
                sender.sendMessage(line.replace("<command>", label));
            }
        }
    }
}
