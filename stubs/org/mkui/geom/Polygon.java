// Stand-in for the maker's org.mkui library: only the members this project calls.
package org.mkui.geom;

/**
 * A polygon of int vertices (a java.awt.Polygon).
 */
public class Polygon extends java.awt.Polygon implements Shape {
    @Override
    public Rectangle2D getBounds2D() {
        return Rectangle2D.of(super.getBounds2D());
    }

    @Override
    public Rectangle getBounds() {
        return Rectangle.of(super.getBounds());
    }
}
