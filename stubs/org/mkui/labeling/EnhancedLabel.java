// Stand-in for the maker's org.mkui library: only the members this project calls.
package org.mkui.labeling;

import javax.swing.SwingConstants;
import org.jetbrains.skia.Font;
import org.mkui.color.MkColor;

/**
 * A label bean that renderers fill and TGraphics paints and measures: text, font, colours, insets and
 * alignments (SwingConstants values), with the effect, rendering and sizing hints a painter honours.
 */
public class EnhancedLabel {
    /** How the glyphs are drawn: plain, or emphasized by a halo in the effect colour at the effect opacity. */
    public enum Effect {
        Plain, Emphasize
    }

    /** What happens to text wider than the label: clipped at its bounds, or wrapped onto further lines. */
    public enum Rendering {
        Clip, WordWrap
    }

    /** How the text colour is adjusted to stay readable on a background. */
    public enum ContrastEnhancement {
        BlackOrWhite;

        /**
         * The text colour where it reads on the background (WCAG contrast ratio of relative luminances of
         * at least 3); else black or white, whichever contrasts more, with the text colour's alpha kept.
         */
        public MkColor adjustLabelColor(MkColor foreground, MkColor background) {
            double l = luminance(background.getArgb());
            double f = luminance(foreground.getArgb());
            if ((Math.max(f, l) + 0.05) / (Math.min(f, l) + 0.05) >= 3) {
                return foreground;
            }
            int rgb = (l + 0.05) / 0.05 >= 1.05 / (l + 0.05) ? 0x000000 : 0xFFFFFF;
            return new MkColor((foreground.getArgb() & 0xFF000000) | rgb);
        }

        private static double luminance(int argb) {
            return 0.2126 * linear(argb >> 16) + 0.7152 * linear(argb >> 8) + 0.0722 * linear(argb);
        }

        /** An sRGB channel (the low byte of c) in linear light, 0..1. */
        private static double linear(int c) {
            double v = (c & 0xFF) / 255.0;
            return v <= 0.03928 ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4);
        }
    }

    private String name;
    private String text;
    private Font font;
    private MkColor foreground;
    private MkColor background;
    private MkColor effectColor;
    private boolean opaque;
    private int insetTop;
    private int insetLeft;
    private int insetBottom;
    private int insetRight;
    private int horizontalAlignment = SwingConstants.LEFT;
    private int verticalAlignment = SwingConstants.CENTER;
    private Effect effect = Effect.Plain;
    private Rendering rendering = Rendering.Clip;
    private Integer minimumCharactersToDisplay;
    private float effectOpacity = 1f;
    private boolean html;
    private int desiredWidth;
    private int desiredHeight;

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public MkColor getForeground() {
        return foreground;
    }

    public void setForeground(MkColor foreground) {
        this.foreground = foreground;
    }

    /** Filled behind the text only while the label is opaque. */
    public MkColor getBackground() {
        return background;
    }

    public void setBackground(MkColor background) {
        this.background = background;
    }

    /** The colour of the glyph effect. */
    public MkColor getEffectColor() {
        return effectColor;
    }

    public void setEffectColor(MkColor effectColor) {
        this.effectColor = effectColor;
    }

    public boolean isOpaque() {
        return opaque;
    }

    public void setOpaque(boolean opaque) {
        this.opaque = opaque;
    }

    public void setInsets(int top, int left, int bottom, int right) {
        insetTop = top;
        insetLeft = left;
        insetBottom = bottom;
        insetRight = right;
    }

    public int getInsetTop() {
        return insetTop;
    }

    public int getInsetLeft() {
        return insetLeft;
    }

    public int getInsetRight() {
        return insetRight;
    }

    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(int horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public int getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setVerticalAlignment(int verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public Effect getEffect() {
        return effect;
    }

    public void setEffect(Effect effect) {
        this.effect = effect;
    }

    /** The opacity (0..1) of the glyph effect. */
    public float getEffectOpacity() {
        return effectOpacity;
    }

    public void setEffectOpacity(float effectOpacity) {
        this.effectOpacity = effectOpacity;
    }

    public Rendering getRendering() {
        return rendering;
    }

    public void setRendering(Rendering rendering) {
        this.rendering = rendering;
    }

    /** Null paints any text; else the text is left out unless its first this many characters fit. */
    public Integer getMinimumCharactersToDisplay() {
        return minimumCharactersToDisplay;
    }

    public void setMinimumCharactersToDisplay(Integer minimumCharactersToDisplay) {
        this.minimumCharactersToDisplay = minimumCharactersToDisplay;
    }

    /** Whether the text is HTML markup. */
    public void setHTML(boolean html) {
        this.html = html;
    }

    /** The size the label is meant to fill, in pixels. */
    public void setDesiredWidth(int desiredWidth) {
        this.desiredWidth = desiredWidth;
    }

    public void setDesiredHeight(int desiredHeight) {
        this.desiredHeight = desiredHeight;
    }
}
