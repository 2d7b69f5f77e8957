package com.galvafen.gamedata.utils.gpu;

/**
 * Told when the GPU's renderer and vendor have been read and kept.
 */
public interface GpuObationListener {
    void obationFinish();
}
