package com.zalvanex.lights.tasks;

import com.zalvanex.lights.api.SQLite;

import java.util.List;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Lightable;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Each run sets every sensor's lamps lit or unlit from that sensor's light level. Sensors and lamps
 * in a world that is not loaded are skipped.
 */
public class LightsAuto extends BukkitRunnable{

    private final JavaPlugin plugin;

    public LightsAuto(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {

        SQLite sql = new SQLite();

        List <String> sensors = sql.getAllSensors();

        for (String sensor : sensors) {
            // split takes a regex, so the pipe must be escaped. Record layout is
            // id|uuid|world|x|y|z|auto; uuid and auto are not read.
            String sensorData[] = sensor.split("\\|");
            int sensorID = Integer.parseInt(sensorData[0]);
            String world = sensorData[2];
            int x = Integer.parseInt(sensorData[3]);
            int y = Integer.parseInt(sensorData[4]);
            int z = Integer.parseInt(sensorData[5]);

            World sensorWorld = plugin.getServer().getWorld(world);
            if (sensorWorld == null) {
                continue;
            }
            Block sensorBlock = sensorWorld.getBlockAt(x, y, z);

            int lightLevel = sensorBlock.getLightLevel();

            List <String> lamps = sql.getSensorLamps(sensorID);

            for (String lamp : lamps) {
                // Lamp records are world|x|y|z.
                String[] lampData = lamp.split("\\|");

                String lampWorld = lampData[0];
                int lampX = Integer.parseInt(lampData[1]);
                int lampY = Integer.parseInt(lampData[2]);
                int lampZ = Integer.parseInt(lampData[3]);

                World lWorld = plugin.getServer().getWorld(lampWorld);
                if (lWorld == null) {
                    continue;
                }
                Block lampBlock = lWorld.getBlockAt(lampX, lampY, lampZ);

                BlockData lampBlockData = lampBlock.getBlockData();
                // Only Lightable blocks are switched; any other block at a lamp position is left
                // alone.
                if (lampBlockData instanceof Lightable) {
                    // Lamps switch off when the sensor sees a light level above 7
                    if(lightLevel > 7) {
                        ((Lightable) lampBlockData).setLit(false);
                    } else {
                        ((Lightable) lampBlockData).setLit(true);
                    }
                    // getBlockData hands back a copy, so setLit has no effect on the world until
                    // the data is written back here.
                    lampBlock.setBlockData(lampBlockData);
                }

            }
        }

    }
}
