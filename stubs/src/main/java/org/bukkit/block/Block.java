// Stand-in for the Bukkit API's Block. There is no lighting engine: the host sets the light level.
package org.bukkit.block;

import org.bukkit.block.data.BlockData;

public class Block {

    private int lightLevel;
    private BlockData blockData = new BlockData();

    public int getLightLevel() {
        return lightLevel;
    }

    public void setLightLevel(int lightLevel) {
        this.lightLevel = lightLevel;
    }

    /** Hands back a copy: a change reaches the block only through setBlockData. */
    public BlockData getBlockData() {
        return blockData.clone();
    }

    public void setBlockData(BlockData blockData) {
        this.blockData = blockData.clone();
    }
}
