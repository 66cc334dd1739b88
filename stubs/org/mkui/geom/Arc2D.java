// Stand-in for the maker's org.mkui library: only the members this project calls.
package org.mkui.geom;

/**
 * An arc of an ellipse; the arithmetic is that of java.awt.geom.Arc2D.
 */
public abstract class Arc2D extends java.awt.geom.Arc2D implements Shape {
    @Override
    public Rectangle2D getBounds2D() {
        return Rectangle2D.of(super.getBounds2D());
    }

    @Override
    public Rectangle getBounds() {
        return Rectangle.of(super.getBounds());
    }
}
