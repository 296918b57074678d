/*
 * Exercises SQLite's queries on an empty database per test, since each test builds a Host on its
 * own temporary plugins folder. Rows come back as pipe-joined strings in the shapes the assertions
 * spell out.
 */
package com.zalvanex.lights.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalvanex.lights.Host;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SQLiteTest {

    private SQLite sql;

    /**
     * Host enables the plug-in, which creates the tables; only its SQLite handle is kept.
     */
    @BeforeEach
    void load(@TempDir File plugins) throws Exception {
        sql = new Host(plugins).sql;
    }

    @Test
    void playerIsAddedAndFoundByName() {
        sql.updatePlayerData("u1", "Alex");

        assertEquals(List.of("Alex"), sql.getPlayerData("u1"));
        assertEquals("u1", sql.getPlayerUUID("Alex"));
    }

    @Test
    void renameKeepsOneRowAndOldNameIsUnknown() {
        sql.updatePlayerData("u1", "Alex");
        sql.updatePlayerData("u1", "Sam");

        assertEquals(List.of("Sam"), sql.getPlayerData("u1"));
        // An unknown name gives an empty string, not null.
        assertEquals("", sql.getPlayerUUID("Alex"));
    }

    @Test
    void blocksAreFoundByOwnerAndPositionAndDeleted() {
        sql.registerBlock("u1", "LAMP", "world", 1, 2, 3);
        sql.registerBlock("u2", "SENSOR", "world", 1, 2, 3);
        int id = sql.getBlock("u1", "world", 1, 2, 3).get(0);

        // Rows at one position come in insertion order as id|owner, and the second id is expected
        // to be the first plus one.
        assertEquals(List.of(id + "|u1", (id + 1) + "|u2"), sql.getAnonymousBlock("world", 1, 2, 3));

        sql.deleteBlock(id);
        assertEquals(List.of(), sql.getBlock("u1", "world", 1, 2, 3));
        assertEquals(List.of((id + 1) + "|u2"), sql.getAnonymousBlock("world", 1, 2, 3));
    }

    @Test
    void sensorIsFoundAndListedOnlyWhileAutoIsOn() {
        sql.registerSensor("u1", "world", 10, 64, -20, false);
        List<String> byPosition = sql.getSensor("u1", "world", 10, 64, -20);
        // The id is the first pipe-separated field of the position lookup.
        int id = Integer.parseInt(byPosition.get(0).split("\\|")[0]);

        assertEquals(List.of(id + "|false"), byPosition);
        assertEquals(List.of("u1|false"), sql.getSensor(id));
        // With auto off the sensor is left out of getAllSensors.
        assertEquals(List.of(), sql.getAllSensors());

        sql.updateSensor("u1", "world", 10, 64, -20, true);
        // A full row reads id|owner|world|x|y|z|auto.
        assertEquals(List.of(id + "|u1|world|10|64|-20|true"), sql.getAllSensors());
    }

    @Test
    void lampsAreListedBySensorAndDeletedOnlyForThatSensor() {
        // No sensors are registered here, so lamps are stored under sensor ids 1 and 2 alone.
        sql.registerLamp("u1", "world", 1, 4, 5, 6);
        sql.registerLamp("u1", "world", 2, 7, 8, 9);
        int otherId = sql.getLamp("u1", "world", 7, 8, 9).get(0);

        // Each lamp of the sensor comes back as world|x|y|z.
        assertEquals(List.of("world|4|5|6"), sql.getSensorLamps(1));

        sql.deleteAllSensorLamps(1);
        assertEquals(List.of(), sql.getSensorLamps(1));
        assertEquals(List.of("world|7|8|9"), sql.getSensorLamps(2));

        sql.deleteLamp(otherId);
        assertEquals(List.of(), sql.getSensorLamps(2));
    }
}
