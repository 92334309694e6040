package com.privavex.app.entity;

import java.io.Serializable;

/**
 * Width and height in pixels of a picture or video area.
 */
public class BitmapSize implements Serializable {
    private int width;
    private int height;

    /**
     * No check is made: zero or negative sizes are kept as given.
     */
    public BitmapSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
