// Stand-in for the maker's org.mkui library: only the members this project calls.
package org.mkui.geom;

import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;

/**
 * A path of straight and curved segments, kept in a java.awt.geom.Path2D.Double that does the
 * arithmetic.
 */
public class GeneralPath implements Shape {
    protected final Path2D.Double path;

    public GeneralPath() {
        this(new Path2D.Double());
    }

    protected GeneralPath(Path2D.Double path) {
        this.path = path;
    }

    public void moveTo(double x, double y) {
        path.moveTo(x, y);
    }

    public void lineTo(double x, double y) {
        path.lineTo(x, y);
    }

    public void closePath() {
        path.closePath();
    }

    @Override
    public Rectangle2D getBounds2D() {
        return Rectangle2D.of(path.getBounds2D());
    }

    @Override
    public Rectangle getBounds() {
        return Rectangle.of(path.getBounds());
    }

    @Override
    public boolean contains(double x, double y) {
        return path.contains(x, y);
    }

    @Override
    public boolean contains(java.awt.geom.Point2D p) {
        return path.contains(p);
    }

    @Override
    public boolean intersects(double x, double y, double w, double h) {
        return path.intersects(x, y, w, h);
    }

    @Override
    public boolean intersects(java.awt.geom.Rectangle2D r) {
        return path.intersects(r);
    }

    @Override
    public boolean contains(double x, double y, double w, double h) {
        return path.contains(x, y, w, h);
    }

    @Override
    public boolean contains(java.awt.geom.Rectangle2D r) {
        return path.contains(r);
    }

    @Override
    public PathIterator getPathIterator(java.awt.geom.AffineTransform at) {
        return path.getPathIterator(at);
    }

    @Override
    public PathIterator getPathIterator(java.awt.geom.AffineTransform at, double flatness) {
        return path.getPathIterator(at, flatness);
    }
}
