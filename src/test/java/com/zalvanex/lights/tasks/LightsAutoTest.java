/*
 * Drives the scheduled task through Host's twenty-tick second() and checks the lamp blocks: the
 * light threshold, the auto flag, and that a bad lamp or a sensor in an unloaded world does not
 * stop the others. Each test starts from a new Host, so the task runs once per second() call, at
 * ticks 0, 20 and so on.
 */
package com.zalvanex.lights.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalvanex.lights.Host;

import java.io.File;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LightsAutoTest {

    private Host host;

    @BeforeEach
    void load(@TempDir File plugins) throws Exception {
        host = new Host(plugins);
    }

    @Test
    void lampsAreLitAtLevelSevenAndPutOutAtEight() {
        int sensorId = host.sensor(0, 64, 0, true);
        host.lamp(sensorId, 2, 64, 0);
        host.lamp(sensorId, -2, 64, 0);
        Block sensorBlock = host.world.getBlockAt(0, 64, 0);

        // The stub Block has no lighting engine and holds whatever level is set here; seven lights
        // and eight puts out, so the boundary lies between them.
        sensorBlock.setLightLevel(7);
        host.second();
        assertTrue(host.isLit(2, 64, 0));
        assertTrue(host.isLit(-2, 64, 0));

        sensorBlock.setLightLevel(8);
        host.second();
        assertFalse(host.isLit(2, 64, 0));
        assertFalse(host.isLit(-2, 64, 0));
    }

    @Test
    void blockThatIsNotLightableIsLeftAloneAndTheNextLampStillSwitches() {
        int sensorId = host.sensor(0, 64, 0, true);
        // Registered straight through sql, so no Lightable is placed and the block keeps plain
        // BlockData.
        host.sql.registerLamp(Host.OWNER, "world", sensorId, 3, 64, 0);
        host.lamp(sensorId, 2, 64, 0);

        host.second();

        // Class equality shows the data was not replaced by a Lightable.
        assertEquals(BlockData.class, host.world.getBlockAt(3, 64, 0).getBlockData().getClass());
        assertTrue(host.isLit(2, 64, 0));
    }

    @Test
    void sensorAndLampInAWorldThatIsNotLoadedAreSkippedAndTheRestStillSwitch() {
        // Server.getWorld returns null for this name, since only "world" was added.
        host.sql.registerSensor(Host.OWNER, "unloaded", 0, 64, 0, true);
        int sensorId = host.sensor(0, 64, 0, true);
        host.sql.registerLamp(Host.OWNER, "unloaded", sensorId, 3, 64, 0);
        host.lamp(sensorId, 2, 64, 0);

        host.second();

        assertTrue(host.isLit(2, 64, 0));
    }

    @Test
    void sensorWithAutoOffIsNotReadUntilUpdateSensorTurnsItOn() {
        host.lamp(host.sensor(0, 64, 0, false), 2, 64, 0);

        host.second();
        assertFalse(host.isLit(2, 64, 0));

        // Turning auto on takes effect at the next run, without restarting the task.
        host.sql.updateSensor(Host.OWNER, "world", 0, 64, 0, true);
        host.second();
        assertTrue(host.isLit(2, 64, 0));
    }
}
