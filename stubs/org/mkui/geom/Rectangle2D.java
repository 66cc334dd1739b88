// Stand-in for the maker's org.mkui library: only the members this project calls.
package org.mkui.geom;

/**
 * A rectangle in double coordinates; the arithmetic is that of java.awt.geom.Rectangle2D.
 */
public abstract class Rectangle2D extends java.awt.geom.Rectangle2D implements Shape {
    @Override
    public Rectangle2D getBounds2D() {
        return of(this);
    }

    @Override
    public Rectangle getBounds() {
        return Rectangle.of(super.getBounds());
    }

    static Rectangle2D of(java.awt.geom.Rectangle2D r) {
        return new Double(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    public static class Double extends Rectangle2D {
        private double x;
        private double y;
        private double width;
        private double height;

        public Double() {
        }

        public Double(double x, double y, double width, double height) {
            setRect(x, y, width, height);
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
        public double getWidth() {
            return width;
        }

        @Override
        public double getHeight() {
            return height;
        }

        @Override
        public boolean isEmpty() {
            return width <= 0.0 || height <= 0.0;
        }

        @Override
        public void setRect(double x, double y, double width, double height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        @Override
        public int outcode(double px, double py) {
            int out = 0;
            if (width <= 0) {
                out |= OUT_LEFT | OUT_RIGHT;
            } else if (px < x) {
                out |= OUT_LEFT;
            } else if (px > x + width) {
                out |= OUT_RIGHT;
            }
            if (height <= 0) {
                out |= OUT_TOP | OUT_BOTTOM;
            } else if (py < y) {
                out |= OUT_TOP;
            } else if (py > y + height) {
                out |= OUT_BOTTOM;
            }
            return out;
        }

        @Override
        public Rectangle2D createIntersection(java.awt.geom.Rectangle2D r) {
            Rectangle2D dest = new Double();
            intersect(this, r, dest);
            return dest;
        }

        @Override
        public Rectangle2D createUnion(java.awt.geom.Rectangle2D r) {
            Rectangle2D dest = new Double();
            union(this, r, dest);
            return dest;
        }
    }
}
