// Stand-in for the Bukkit API's JavaPlugin: what the server hands a plug-in when it loads it.
package org.bukkit.plugin.java;

import org.bukkit.Server;

import java.io.File;
import java.util.logging.Logger;

public class JavaPlugin {

    private Server server;
    private File dataFolder;
    private Logger logger;

    /** Called by the server that loads the plug-in, before onEnable. */
    public final void init(Server server, String name, File dataFolder) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.logger = Logger.getLogger(name);
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    public void onEnable() {
    }
}
