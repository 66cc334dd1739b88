// Stand-in for the maker's org.mkui library: only the members this project calls.
package org.mkui.geom;

import java.awt.geom.PathIterator;

/**
 * A geometric outline. It is a java.awt.Shape, so containment, intersection and path iteration are
 * those of java.awt.geom; bounds come back as this package's rectangles.
 */
public interface Shape extends java.awt.Shape {
    @Override
    Rectangle2D getBounds2D();

    @Override
    Rectangle getBounds();

    /**
     * The untransformed outline, segment by segment (codes as in java.awt.geom.PathIterator).
     */
    default PathIterator getPathIterator() {
        return getPathIterator(null);
    }
}
