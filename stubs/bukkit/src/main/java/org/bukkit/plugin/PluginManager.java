package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's PluginManager: loads plug-ins by their plugin.yml, enables and disables
 * them, holds their commands and passes events to their listeners.
 */
public class PluginManager {
    private final Server server;
    private final List<Plugin> plugins = new ArrayList<Plugin>();
    private final Set<Plugin> enabled = new LinkedHashSet<Plugin>();
    private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
    private final List<Handler> handlers = new ArrayList<Handler>();
    private static final List<PluginManager> managers = new ArrayList<PluginManager>();

    public PluginManager(Server server) {
        this.server = server;
        managers.add(this);
    }

    /**
     * Takes every handler of the listener out of each plugin manager, for HandlerList.
     */
    public static void unregisterAll(Listener listener) {
        for (PluginManager m : managers) {
            m.handlers.removeIf(h -> h.listener == listener);
        }
    }

    /**
     * Opens a file inside a plug-in's jar or classes folder, looking nowhere else; null when it is
     * not there.
     */
    public static InputStream openResource(File plugin, String name) {
        try {
            return new URLClassLoader(new URL[]{plugin.toURI().toURL()}, null).getResourceAsStream(name);
        } catch (MalformedURLException ex) {
            return null;
        }
    }

    /**
     * Loads each jar (or classes folder) by its plugin.yml. One class loader holds them all, so a
     * plug-in sees the classes of the others.
     */
    public void loadPlugins(List<File> files) throws Exception {
        URL[] urls = new URL[files.size()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = files.get(i).toURI().toURL();
        }
        ClassLoader loader = new URLClassLoader(urls, getClass().getClassLoader());
        for (File f : files) {
            PluginDescriptionFile description = new PluginDescriptionFile(openResource(f, "plugin.yml"));
            JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
            plugin.initialize(server, description, f);
            for (Map.Entry<String, String> c : description.getCommands().entrySet()) {
                commands.put(c.getKey(), new PluginCommand(c.getValue()));
            }
            plugins.add(plugin);
        }
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /**
     * Runs a typed command line as the given sender; false when no plug-in has that command.
     */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            return false;
        }
        String[] args = new String[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        command.execute(sender, words[0], args);
        return true;
    }

    public Plugin getPlugin(String name) {
        for (Plugin p : plugins) {
            if (p.getDescription().getName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    public boolean isPluginEnabled(Plugin plugin) {
        return enabled.contains(plugin);
    }

    public void enablePlugin(Plugin plugin) {
        if (enabled.add(plugin)) {
            System.out.println("Enabling " + plugin.getDescription().getFullName());
            plugin.onEnable();
        }
    }

    public void enablePlugins() {
        for (Plugin p : plugins) {
            enablePlugin(p);
        }
    }

    public void disablePlugins() {
        for (Plugin p : enabled) {
            p.onDisable();
        }
        enabled.clear();
    }

    /**
     * Registers each method of the listener that is marked @EventHandler and takes one event.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method m : listener.getClass().getDeclaredMethods()) {
            EventHandler h = m.getAnnotation(EventHandler.class);
            if (h != null && m.getParameterCount() == 1 && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                m.setAccessible(true);
                handlers.add(new Handler(listener, m, h.priority()));
            }
        }
        handlers.sort(Comparator.comparing(x -> x.priority));
    }

    /**
     * Calls every handler that takes this event, in priority order. What a handler throws is
     * logged, and the others are still called.
     */
    public void callEvent(Event event) {
        for (Handler h : new ArrayList<Handler>(handlers)) {
            if (h.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    h.method.invoke(h.listener, event);
                } catch (InvocationTargetException ex) {
                    Logger.getLogger(PluginManager.class.getName()).log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + h.listener.getClass().getName(), ex.getCause());
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
    }

    private static class Handler {
        final Listener listener;
        final Method method;
        final EventPriority priority;

        Handler(Listener listener, Method method, EventPriority priority) {
            this.listener = listener;
            this.method = method;
            this.priority = priority;
        }
    }
}
