// Stand-in for the Bukkit API's World: a map of blocks by position, made on first use.
package org.bukkit;

import org.bukkit.block.Block;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class World {

    private final Map<List<Integer>, Block> blocks = new HashMap<>();

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), position -> new Block());
    }
}
