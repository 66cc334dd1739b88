// Stand-in for the maker's org.mkui library: only the members this project calls.
package org.mkui.geom;

/**
 * An ellipse inside its frame rectangle; the arithmetic is that of java.awt.geom.Ellipse2D.
 */
public abstract class Ellipse2D extends java.awt.geom.Ellipse2D implements Shape {
    @Override
    public Rectangle2D getBounds2D() {
        return new Rectangle2D.Double(getX(), getY(), getWidth(), getHeight());
    }

    @Override
    public Rectangle getBounds() {
        return Rectangle.of(super.getBounds());
    }

    public static class Double extends Ellipse2D {
        private double x;
        private double y;
        private double width;
        private double height;

        public Double(double x, double y, double width, double height) {
            setFrame(x, y, width, height);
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
        public void setFrame(double x, double y, double width, double height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }
}
