/*
 * Stores and queries players, placed blocks, sensors and lamps in one SQLite database file. Each
 * public method opens its own connection through connect, runs one parameterised statement or a
 * short sequence, and closes the connection again. createTables has to run before the other
 * methods so that the four tables exist. Rows are matched by owner uuid, world name and integer
 * block coordinates, and lamps point to a sensor through sensorid. Read methods catch SQL errors
 * and return an empty list or empty string, write methods return with no effect, and several
 * readers pack columns into "|"-separated strings that callers must split.
 */
package com.zalvanex.lights.api;

import com.zalvanex.lights.Main;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Declares no fields, so instances hold no connection or cache and every call works on the
 * database file alone.
 */
public class SQLite {

    /**
     * Each call opens a new connection to the plugin's database file and creates the file first if
     * it is absent. If the file cannot be created, this is logged and the connect attempt still
     * goes ahead. A connection that cannot be opened is thrown to the caller as an SQLException.
     */
    private Connection connect() throws SQLException {
        // The path is resolved against the plugin's data folder on every call, so every method
        // works on the same file.
        File dbfile = new File(Main.plugin.getDataFolder(), "NocturnalLights.db");
        if(!dbfile.exists()) {
            try {
                dbfile.createNewFile();
            } catch (IOException e) {
                Main.plugin.getLogger().log(Level.SEVERE, "File write error: NocturnalLights.db");
            }
        }
        // Appending the File uses its path string, so the URL is "jdbc:sqlite:" followed by the
        // data folder path and the file name.
        String url = "jdbc:sqlite:"+dbfile;
        return DriverManager.getConnection(url);
    }

    /**
     * Uses CREATE TABLE IF NOT EXISTS, so running it on every start leaves existing tables and
     * rows untouched. An SQLException is logged at SEVERE with its message and stack trace, and
     * any other exception is printed to standard error.
     */
    public void createTables() {
        try {
            Connection conn = this.connect();
            Statement stmt = conn.createStatement();
            // uuid has no UNIQUE constraint, so having one row per player depends on
            // updatePlayerData looking the uuid up before it inserts.
            String userSQL = "CREATE TABLE IF NOT EXISTS users (id INTEGER PRIMARY KEY AUTOINCREMENT, uuid VARCHAR(64) NOT NULL, username VARCHAR(32) NOT NULL)";
            stmt.executeUpdate(userSQL);
            String blockSQL = "CREATE TABLE IF NOT EXISTS blocks (id INTEGER PRIMARY KEY AUTOINCREMENT, uuid VARCHAR(64) NOT NULL, type VARCHAR(32) NOT NULL, world VARCHAR(128) NOT NULL, locx INT(11) NOT NULL, locy INT(11) NOT NULL, locz INT(11) NOT NULL)";
            stmt.executeUpdate(blockSQL);
            // The auto column decides whether getAllSensors returns a sensor, and updateSensor is
            // the only method here that changes it.
            String sensorSQL = "CREATE TABLE IF NOT EXISTS sensors (id INTEGER PRIMARY KEY AUTOINCREMENT, uuid VARCHAR(64) NOT NULL, world VARCHAR(128) NOT NULL, locx INT(11) NOT NULL, locy INT(11) NOT NULL, locz INT(11) NOT NULL, auto BOOLEAN NOT NULL)";
            stmt.executeUpdate(sensorSQL);
            // sensorid holds a sensors.id value, but no foreign key is declared, so the link is
            // kept only by the callers of registerLamp and deleteAllSensorLamps.
            String lampsSQL = "CREATE TABLE IF NOT EXISTS lamps (id INTEGER PRIMARY KEY AUTOINCREMENT, uuid VARCHAR(64) NOT NULL, world VARCHAR(128) NOT NULL, sensorid INT(11) NOT NULL, locx INT(11) NOT NULL, locy INT(11) NOT NULL, locz INT(11) NOT NULL)";
            stmt.executeUpdate(lampsSQL);
            stmt.close();
            conn.close();
        } catch (SQLException e) {
            Main.plugin.getLogger().log(Level.SEVERE, "SQLite exception on initialize: "+e.getMessage(), e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs an upsert in two steps, a lookup followed by either UPDATE or INSERT, and each step
     * uses its own connection. If the lookup throws, rowId stays 0 and the method falls through to
     * the INSERT branch.
     */
    public void updatePlayerData(String uuid, String username) {
        String sqlRowId = "SELECT id FROM users WHERE uuid = ?";
        // 0 stands for "not found", because SQLite AUTOINCREMENT ids start at 1.
        int rowId = 0;
        try (Connection conn = this.connect();
             PreparedStatement pstmt = conn.prepareStatement(sqlRowId)) {
            pstmt.setString(1,uuid);
            ResultSet rs = pstmt.executeQuery();
            // If several rows share the uuid, the last id read is kept. Any positive id leads to
            // the UPDATE, and that UPDATE renames every row with that uuid.
            while (rs.next()) {
                rowId = rs.getInt("id");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(rowId > 0) {
            String userSQL = "UPDATE users SET username = ? WHERE uuid = ?";
            try (Connection conn = this.connect();
                 PreparedStatement pstmt = conn.prepareStatement(userSQL)) {
                pstmt.setString(1, username);
                pstmt.setString(2, uuid);
                pstmt.executeUpdate();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            String userSQL = "INSERT INTO users (uuid, username) VALUES (?, ?)";
            try (Connection conn = this.connect();
                 PreparedStatement pstmt = conn.prepareStatement(userSQL)) {
                pstmt.setString(1, uuid);
                pstmt.setString(2, username);
                pstmt.executeUpdate();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a raw List of username strings for the uuid. It is empty when no row matches or a
     * query fails, and it normally holds one entry.
     */
    public List getPlayerData(String uuid) {
        List playerInfo = new ArrayList();
        String userSQL = "SELECT * FROM users WHERE uuid = ?";
        try (Connection conn = this.connect();
             PreparedStatement pstmt = conn.prepareStatement(userSQL)){
            pstmt.setString(1, uuid);
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    playerInfo.add(rs.getString("username"));
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return playerInfo;
    }

    /**
     * Reverse lookup. It returns "" when no row matches or the query fails, and if several rows
     * share the username it returns the uuid of the last row read.
     */
    public String getPlayerUUID(String username) {
        String sql = "SELECT uuid FROM users WHERE username = ?";
        String user = "";
        try (Connection conn = this.connect();
             PreparedStatement pstmt  = conn.prepareStatement(sql)){
            pstmt.setString(1, username);
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    user = rs.getString("uuid");
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Inserts without checking for an existing row, so a caller that wants one row per location
     * must first check with getBlock or getAnonymousBlock.
     */
    public void registerBlock(String uuid, String type, String world, int x, int y, int z) {
        String blockSQL = "INSERT INTO blocks (uuid, type, world, locx, locy, locz) VALUES (?, ?, ?, ?, ?, ?)";
        try (Connection conn = this.connect();
             PreparedStatement pstmt  = conn.prepareStatement(blockSQL)){
            pstmt.setString(1, uuid);
            pstmt.setString(2, type);
            pstmt.setString(3, world);
            pstmt.setInt(4, x);
            pstmt.setInt(5, y);
            pstmt.setInt(6, z);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the ids of the owner's blocks at exactly this position. An empty list means the
     * owner has no block registered there.
     */
    public List<Integer> getBlock(String uuid, String world, int x, int y, int z) {
        List<Integer> blockInfo = new ArrayList<>();
        String blockSQL = "SELECT id FROM blocks WHERE uuid = ? AND world = ? AND locx = ? AND locy = ? AND locz = ?";
        try (Connection conn = this.connect();
             PreparedStatement pstmt  = conn.prepareStatement(blockSQL)){
            pstmt.setString(1, uuid);
            pstmt.setString(2, world);
            pstmt.setInt(3, x);
            pstmt.setInt(4, y);
            pstmt.setInt(5, z);
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                blockInfo.add(rs.getInt("id"));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return blockInfo;
    }

    /**
     * Matches the position for any owner and reports each row as "id|uuid", so row 7 gives "7|"
     * followed by its owner's uuid. String.split takes a regular expression, so a caller splitting
     * these entries must escape the bar.
     */
    public List<String> getAnonymousBlock(String world, int x, int y, int z) {
        List<String> blockInfo = new ArrayList<>();
        String blockSQL = "SELECT id, uuid FROM blocks WHERE world = ? AND locx = ? AND locy = ? AND locz = ?";
        try (Connection conn = this.connect();
             PreparedStatement pstmt  = conn.prepareStatement(blockSQL)){
            pstmt.setString(1, world);
            pstmt.setInt(2, x);
            pstmt.setInt(3, y);
            pstmt.setInt(4, z);
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                StringBuilder sb = new StringBuilder();
                sb.append(rs.getInt("id")).append("|").append(rs.getString("uuid"));
                blockInfo.add(sb.toString());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return blockInfo;
    }

    /**
     * Deletes by primary key. An unknown id removes no rows and raises no error.
     */
    public void deleteBlock(int id) {
        String blockSQL = "DELETE FROM blocks WHERE id = ?";
        try (Connection conn = this.connect();
             PreparedStatement pstmt  = conn.prepareStatement(blockSQL)){
            pstmt.setInt(1, id);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks a sensor up by its primary key, so the list has at most one entry. The entry has the
     * form "uuid|auto", and getBoolean makes the flag read "true" or "false".
     */
    public List<String> getSensor(int id) {
        List<String> sensorInfo = new ArrayList<>();
        String sensorSQL = "SELECT * FROM sensors WHERE id = ?";
        try (Connection conn = this.connect();
             PreparedStatement pstmt  = conn.prepareStatement(sensorSQL)){
            pstmt.setInt(1, id);
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                StringBuilder sb = new StringBuilder();
                sb.append(rs.getString("uuid")).append("|").append(rs.getBoolean("auto"));
                sensorInfo.add(sb.toString());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sensorInfo;
    }

    /**
     * Finds the owner's sensor at an exact position. Entries have the form "id|auto", so sensor 3
     * in manual mode gives "3|false", and the id part is the value that registerLamp and
     * getSensorLamps expect.
     */
    public List<String> getSensor(String uuid, String world, int x, int y, int z) {
        List<String> sensorInfo = new ArrayList<>();
        String sensorSQL = "SELECT id, auto FROM sensors WHERE uuid = ? AND world = ? AND locx = ? AND locy = ? AND locz = ?";
        try (Connection conn = this.connect();
             PreparedStatement pstmt  = conn.prepareStatement(sensorSQL)){
            pstmt.setString(1, uuid);
            pstmt.setString(2, world);
            pstmt.setInt(3, x);
            pstmt.setInt(4, y);
            pstmt.setInt(5, z);
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                StringBuilder sb = new StringBuilder();
                sb.append(rs.getInt("id")).append("|").append(rs.getBoolean("auto"));
                sensorInfo.add(sb.toString());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sensorInfo;
    }

    /**
     * Returns only sensors whose auto flag is set, each as seven fields id|uuid|world|x|y|z|auto,
     * so the last field is always "true". For example: "4|" followed by the uuid, then
     * "|world|10|64|-3|true".
     */
    public List<String> getAllSensors() {
        List<String> allSensors = new ArrayList<>();
        String sensorsSQL = "SELECT * FROM sensors WHERE auto = ?";
        try (Connection conn = this.connect();
             PreparedStatement pstmt  = conn.prepareStatement(sensorsSQL)){
            // SQLite stores BOOLEAN columns as integers, so the bound true is compared with the
            // integer that setBoolean wrote in registerSensor or updateSensor.
            pstmt.setBoolean(1, true);
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                StringBuilder sb = new StringBuilder();
                sb.append(rs.getInt("id")).append("|")
                        .append(rs.getString("uuid")).append("|")
                        .append(rs.getString("world")).append("|")
                        .append(rs.getInt("locx")).append("|")
                        .append(rs.getInt("locy")).append("|")
                        .append(rs.getInt("locz")).append("|")
                        .append(rs.getBoolean("auto"));
                allSensors.add(sb.toString());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return allSensors;
    }

    /**
     * Adds a new sensor row without a duplicate check. The generated id is not returned, so
     * callers read it back through getSensor with the same owner and position.
     */
    public void registerSensor(String uuid, String world, int x, int y, int z, boolean auto) {
        String sensorSQL = "INSERT INTO sensors (uuid, world, locx, locy, locz, auto) VALUES (?, ?, ?, ?, ?, ?)";
        try (Connection conn = this.connect();
             PreparedStatement pstmt  = conn.prepareStatement(sensorSQL)){
            pstmt.setString(1, uuid);
            pstmt.setString(2, world);
            pstmt.setInt(3, x);
            pstmt.setInt(4, y);
            pstmt.setInt(5, z);
            pstmt.setBoolean(6, auto);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the auto flag on the rows matching owner and exact position. When no row
     * matches, nothing changes and no row is inserted.
     */
    public void updateSensor(String uuid, String world, int x, int y, int z, boolean auto) {
        String sensorSQL = "UPDATE sensors SET auto = ? WHERE uuid = ? AND world = ? AND locx = ? AND locy = ? AND locz = ?";
        try (Connection conn = this.connect();
             PreparedStatement pstmt  = conn.prepareStatement(sensorSQL)){
            pstmt.setBoolean(1, auto);
            pstmt.setString(2, uuid);
            pstmt.setString(3, world);
            pstmt.setInt(4, x);
            pstmt.setInt(5, y);
            pstmt.setInt(6, z);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects every column but reads only id, returning the ids of the owner's lamps at this
     * position. An empty list means no such lamp is registered.
     */
    public List<Integer> getLamp(String uuid, String world, int x, int y, int z) {
        List<Integer> lampInfo = new ArrayList<>();
        String lampSQL = "SELECT * FROM lamps WHERE uuid = ? AND world = ? AND locx = ? AND locy = ? AND locz = ?";
        try (Connection conn = this.connect();
             PreparedStatement pstmt  = conn.prepareStatement(lampSQL)){
            pstmt.setString(1, uuid);
            pstmt.setString(2, world);
            pstmt.setInt(3, x);
            pstmt.setInt(4, y);
            pstmt.setInt(5, z);
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                lampInfo.add(rs.getInt("id"));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lampInfo;
    }

    /**
     * Lists the positions of all lamps linked to one sensor as "world|x|y|z", for example
     * "world|12|70|-5", whatever their owner.
     */
    public List<String> getSensorLamps(int sensorid) {
        List<String> sensorLamps = new ArrayList<>();
        String lampsSQL = "SELECT world, locx, locy, locz FROM lamps WHERE sensorid = ?";
        try (Connection conn = this.connect();
             PreparedStatement pstmt  = conn.prepareStatement(lampsSQL)){
            pstmt.setInt(1, sensorid);
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                StringBuilder sb = new StringBuilder();
                sb.append(rs.getString("world")).append("|")
                        .append(rs.getInt("locx")).append("|")
                        .append(rs.getInt("locy")).append("|")
                        .append(rs.getInt("locz"));
                sensorLamps.add(sb.toString());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sensorLamps;
    }

    /**
     * sensorid is stored exactly as given and is not checked against the sensors table, so it
     * should come from getSensor.
     */
    public void registerLamp(String uuid, String world, int sensorid, int x, int y, int z) {
        String lampSQL = "INSERT INTO lamps (uuid, world, sensorid, locx, locy, locz) VALUES (?, ?, ?, ?, ?, ?)";
        try (Connection conn = this.connect();
             PreparedStatement pstmt  = conn.prepareStatement(lampSQL)){
            pstmt.setString(1, uuid);
            pstmt.setString(2, world);
            pstmt.setInt(3, sensorid);
            pstmt.setInt(4, x);
            pstmt.setInt(5, y);
            pstmt.setInt(6, z);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes one lamp by primary key. An unknown id removes nothing and raises no error.
     */
    public void deleteLamp(int id) {
        String lampSQL = "DELETE FROM lamps WHERE id = ?";
        try (Connection conn = this.connect();
             PreparedStatement pstmt  = conn.prepareStatement(lampSQL)){
            pstmt.setInt(1, id);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every lamp linked to the sensor in a single statement. The sensor row itself is left
     * in the sensors table.
     */
    public void deleteAllSensorLamps(int sensorid) {
        String lampsSQL = "DELETE FROM lamps WHERE sensorid = ?";
        try (Connection conn = this.connect();
             PreparedStatement pstmt  = conn.prepareStatement(lampsSQL)){
            pstmt.setInt(1, sensorid);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
