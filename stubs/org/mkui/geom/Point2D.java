// Stand-in for the maker's org.mkui library: only the members this project calls.
package org.mkui.geom;

/**
 * A point in double coordinates (a java.awt.geom.Point2D, which gives distance).
 */
public abstract class Point2D extends java.awt.geom.Point2D {
    public static class Double extends Point2D {
        public double x;
        public double y;

        public Double() {
        }

        public Double(double x, double y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public double getX() {
            return x;
        }

        @Override
        public double getY() {
            return y;
        }

        @Override
        public void setLocation(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }
}
