// Stand-in for the maker's org.mkui library: only the members this project calls.
package org.mkui.geom;

import java.awt.geom.Path2D;

/**
 * A 2D affine transform (a java.awt.geom.AffineTransform); transformed shapes come back as this
 * package's shapes.
 */
public class AffineTransform extends java.awt.geom.AffineTransform {
    public AffineTransform() {
    }

    public AffineTransform(double m00, double m10, double m01, double m11, double m02, double m12) {
        super(m00, m10, m01, m11, m02, m12);
    }

    /**
     * The outline of s transformed by this, as a path.
     */
    @Override
    public Shape createTransformedShape(java.awt.Shape s) {
        return new GeneralPath(new Path2D.Double(s, this));
    }
}
