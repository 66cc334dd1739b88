// Stand-in for the maker's org.mkui library: only the members this project calls.
package org.mkui.geom;

import java.awt.geom.Path2D;

import org.jetbrains.skia.Font;
import org.jetbrains.skia.Path;
import org.jetbrains.skia.PathSegment;

/**
 * The glyph outline of a text in a Skia font, its baseline starting at (0, 0) before any
 * transform. It is always drawn by filling the outline, so isTextOutline is true.
 */
public class TextShape extends GeneralPath {
    private final String text;
    private final Font font;

    public TextShape(String text, Font font) {
        this(text, font, outline(text, font));
    }

    private TextShape(String text, Font font, Path2D.Double outline) {
        super(outline);
        this.text = text;
        this.font = font;
    }

    public String getText() {
        return text;
    }

    public Font getFont() {
        return font;
    }

    public boolean isTextOutline() {
        return true;
    }

    /**
     * The same text and font with the outline transformed by at.
     */
    public Shape createTransformedShape(java.awt.geom.AffineTransform at) {
        return new TextShape(text, font, new Path2D.Double(path, at));
    }

    /**
     * Places each glyph's Skia path at its advance along the baseline and copies its segments.
     */
    private static Path2D.Double outline(String text, Font font) {
        Path2D.Double outline = new Path2D.Double();
        short[] glyphs = font.getStringGlyphs(text);
        float[] xs = font.getXPositions(glyphs);
        Path[] paths = font.getPaths(glyphs);
        for (int i = 0; i < glyphs.length; i++) {
            // Glyphs without ink, such as a space, have no path.
            if (paths[i] == null) {
                continue;
            }
            double dx = xs[i];
            for (PathSegment s : paths[i]) {
                switch (s.getVerb()) {
                    case MOVE:
                        outline.moveTo(s.getP0().getX() + dx, s.getP0().getY());
                        break;
                    case LINE:
                        outline.lineTo(s.getP1().getX() + dx, s.getP1().getY());
                        break;
                    // Glyph outlines hold no conics; one would be drawn as the quad of its points.
                    case QUAD:
                    case CONIC:
                        outline.quadTo(s.getP1().getX() + dx, s.getP1().getY(), s.getP2().getX() + dx, s.getP2().getY());
                        break;
                    case CUBIC:
                        outline.curveTo(s.getP1().getX() + dx, s.getP1().getY(), s.getP2().getX() + dx, s.getP2().getY(),
                                s.getP3().getX() + dx, s.getP3().getY());
                        break;
                    case CLOSE:
                        outline.closePath();
                        break;
                    default:
                        break;
                }
            }
        }
        return outline;
    }
}
