// Stand-in for the maker's com.macrofocus.common library: only the members this project calls.
package com.macrofocus.common.geom;

/**
 * A width and a height in whole pixels; getWidth and getHeight give them as doubles, getIwidth and
 * getIheight as ints.
 */
public class Dimension {
    private final int width;
    private final int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public int getIwidth() {
        return width;
    }

    public int getIheight() {
        return height;
    }
}
