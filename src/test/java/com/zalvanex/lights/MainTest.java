/*
 * Checks that loading the plug-in through Host enables Main: the static plugin field points at the
 * loaded instance, the database file exists in the data folder with the four tables, and a lamp
 * linked to an auto sensor is lit after one tick.
 */
package com.zalvanex.lights;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {

    @Test
    void startCreatesTablesInDataFolderAndSchedulesLightsAuto(@TempDir File plugins) throws Exception {
        Host host = new Host(plugins);

        assertSame(host.plugin, Main.plugin);
        // Server gives the plug-in pluginsFolder/<name from plugin.yml> as its data folder, so
        // this path holds only while plugin.yml names it NocturnalLights.
        File db = new File(new File(plugins, "NocturnalLights"), "NocturnalLights.db");
        assertTrue(db.isFile());
        Set<String> tables = new HashSet<>();
        try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + db);
             ResultSet rs = conn.createStatement().executeQuery("SELECT name FROM sqlite_master WHERE type = 'table'")) {
            while (rs.next()) {
                tables.add(rs.getString("name"));
            }
        }
        // containsAll, so extra tables do not fail the test; the message shows what was found.
        assertTrue(tables.containsAll(Set.of("users", "blocks", "sensors", "lamps")), tables.toString());

        host.lamp(host.sensor(0, 64, 0, true), 1, 64, 0);
        // One tick is enough because the task was scheduled with delay 0 and runs on tick 0, and
        // the block's light level is still the default 0.
        host.server.tick();
        assertTrue(host.isLit(1, 64, 0));
    }
}
