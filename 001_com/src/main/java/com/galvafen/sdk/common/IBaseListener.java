package com.galvafen.sdk.common;

/**
 * Marker of every listener kept by GalvaFenGameSDK, which files them by their listener interface.
 */
public interface IBaseListener {
}
