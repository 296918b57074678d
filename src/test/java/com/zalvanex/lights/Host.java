package com.zalvanex.lights;

import com.zalvanex.lights.api.SQLite;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.data.Lightable;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The host's part for the example and the tests: a stand-in server (stubs/) on a plugins folder
 * with one world, the plug-in loaded on it from plugin.yml, and blocks registered as a caller would.
 */
public class Host {

    public static final String OWNER = "owner-uuid";

    public final Server server;
    public final World world;
    public final JavaPlugin plugin;
    public final SQLite sql = new SQLite();

    public Host(File pluginsFolder) throws Exception {
        server = new Server(pluginsFolder);
        world = server.addWorld("world");
        plugin = server.loadPlugin();
    }

    /** Registers a sensor and returns its id. */
    public int sensor(int x, int y, int z, boolean auto) {
        sql.registerSensor(OWNER, "world", x, y, z, auto);
        return Integer.parseInt(sql.getSensor(OWNER, "world", x, y, z).get(0).split("\\|")[0]);
    }

    /** Puts an unlit lamp block at the position and links it to the sensor. */
    public void lamp(int sensorId, int x, int y, int z) {
        world.getBlockAt(x, y, z).setBlockData(new Lightable());
        sql.registerLamp(OWNER, "world", sensorId, x, y, z);
    }

    public boolean isLit(int x, int y, int z) {
        return ((Lightable) world.getBlockAt(x, y, z).getBlockData()).isLit();
    }

    /** Twenty ticks: LightsAuto, scheduled every 20 ticks, runs once in them. */
    public void second() {
        for (int tick = 0; tick < 20; tick++) {
            server.tick();
        }
    }
}
