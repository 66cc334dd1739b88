// Stand-in for the maker's org.mkui library: only the members this project calls.
package org.mkui.geom;

/**
 * A rectangle in whole pixels (a java.awt.Rectangle); ix, iy, iwidth and iheight give its int
 * coordinates.
 */
public class Rectangle extends java.awt.Rectangle implements Shape {
    public Rectangle(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    static Rectangle of(java.awt.Rectangle r) {
        return new Rectangle(r.x, r.y, r.width, r.height);
    }

    public int getIx() {
        return x;
    }

    public void setIx(int x) {
        this.x = x;
    }

    public int getIy() {
        return y;
    }

    public void setIy(int y) {
        this.y = y;
    }

    public int getIwidth() {
        return width;
    }

    public int getIheight() {
        return height;
    }

    @Override
    public Rectangle intersection(java.awt.Rectangle r) {
        return of(super.intersection(r));
    }

    @Override
    public Rectangle getBounds() {
        return of(this);
    }

    @Override
    public Rectangle2D getBounds2D() {
        return new Rectangle2D.Double(x, y, width, height);
    }
}
