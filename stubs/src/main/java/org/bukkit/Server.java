// Stand-in for the Bukkit server: the Minecraft server is a host and is not rebuilt. It holds worlds
// by name, loads one plug-in from plugin.yml as a server does, and runs its scheduled tasks per tick.
package org.bukkit;

import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Server {

    private final File pluginsFolder;
    private final Map<String, World> worlds = new HashMap<>();
    /** Each task's next tick and period. */
    private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
    private long currentTick;

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
    }

    public World addWorld(String name) {
        World world = new World();
        worlds.put(name, world);
        return world;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    /** Reads plugin.yml from the class path, creates its main class and enables it. */
    public JavaPlugin loadPlugin() throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name));
        plugin.onEnable();
        return plugin;
    }

    /** Runs a task first after delay ticks, then every period ticks. */
    public void schedule(Runnable task, long delay, long period) {
        tasks.put(task, new long[] {currentTick + delay, period});
    }

    /** One game tick: runs every task that is due. */
    public void tick() {
        for (Map.Entry<Runnable, long[]> task : tasks.entrySet()) {
            long[] times = task.getValue();
            if (times[0] <= currentTick) {
                times[0] += times[1];
                task.getKey().run();
            }
        }
        currentTick++;
    }
}
