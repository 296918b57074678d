package com.zalvanex.lights;

import com.zalvanex.lights.api.SQLite;
import com.zalvanex.lights.tasks.LightsAuto;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    public static Main plugin;

    @Override
    public void onEnable() {
        plugin = this;
        // SQLite creates the database file, not its folder.
        getDataFolder().mkdirs();
        new SQLite().createTables();
        // Starts at once, then every 20 ticks (one second).
        new LightsAuto(this).runTaskTimer(this, 0L, 20L);
    }
}
