package com.zalvanex.lights;

import java.nio.file.Files;

/**
 * Runs the plug-in on the stand-in server with a sensor at 0,64,0 and two lamps, and for each light
 * level given sets the sensor's level, lets LightsAuto run once and prints the lamps.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        Host host = new Host(Files.createTempDirectory("plugins").toFile());
        int sensorId = host.sensor(0, 64, 0, true);
        int[][] lamps = {{2, 64, 0}, {-2, 64, 0}};
        for (int[] lamp : lamps) {
            host.lamp(sensorId, lamp[0], lamp[1], lamp[2]);
        }
        for (String level : args) {
            host.world.getBlockAt(0, 64, 0).setLightLevel(Integer.parseInt(level));
            host.second();
            System.out.println("light level " + level + ":");
            for (int[] lamp : lamps) {
                System.out.println("  lamp at " + lamp[0] + "," + lamp[1] + "," + lamp[2]
                        + (host.isLit(lamp[0], lamp[1], lamp[2]) ? " lit" : " out"));
            }
        }
    }
}
