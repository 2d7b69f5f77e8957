package cn.uc.gamesdk.utils.ui;

import android.graphics.drawable.Drawable;

/**
 * Loads a drawable from image paths: the normal image, then an optional focused one (may be null).
 */
public interface DrawableLoader {
    Drawable load(String[] paths);
}
