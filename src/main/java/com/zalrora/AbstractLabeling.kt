/*
 * Gives labelings defaults that reserve no header room and cut nothing from shapes, plus a leaf
 * painter and outline geometry. paintLeaf asks the labeling of the parent's column how much header
 * spacing to skip, then stacks one label per label column downward until the next would overflow.
 * getCentroid and getArea both walk the outline through forEachEdge. That walk flattens curves
 * into straight pieces and closes every subpath, so both see one closed polygon per subpath.
 */
package com.zalrora

import com.macrofocus.common.geom.Dimension
import com.zalrora.crossplatform.TGraphics
import org.mkui.geom.Point2D
import org.mkui.geom.Rectangle
import org.mkui.geom.Shape
import java.awt.geom.PathIterator

/**
 * Base of the labelings: no room reserved for headers, and the leaves labelled with their values of
 * the label columns, one row each from the top.
 */
abstract class AbstractLabeling : Labeling {

    override fun <N, Row, Column> getTopSpace(model: TreeMapModel<N, Row, Column>?): Double {
        return 0.0
    }

    override fun <N, Row, Column> getLeftSpace(model: TreeMapModel<N, Row, Column>?): Double {
        return 0.0
    }

    override fun <N, Row, Column> subtract(model: TreeMapModel<N, Row, Column>?, rectangle: Shape?, node: N): Shape? {
        // No header area is reserved, so there is nothing to cut away and the shape comes back
        // unchanged.
        return rectangle
    }

    override fun <N, Row, Column> getTopHeaderSpacing(parent: N, node: N, view: TreeMapView<N, Row, Column>, model: TreeMapModel<N, Row, Column>): Double {
        return 0.0
    }

    /**
     * Paints one row per label column through the view's label renderer, in the labeling font and
     * foreground of that column (adjusted for contrast against the leaf's colour), on the labeling
     * background (effect) colour where one is set, from below the header of the leaf's parent, as
     * long as the rows fit in the bounds.
     */
    override fun <N, Row, Column> paintLeaf(g2: TGraphics, shape: Shape, bounds: Rectangle, node: N, view: TreeMapView<N, Row, Column>) {
        // A view without a model makes !! throw here.
        val model = view.model!!
        val renderer = view.labelRenderer ?: return
        val background = model.getColor(node)
        val parent = model.getParent(node)
        // The spacing comes from the labeling of the parent's group-by column, so rows start below
        // the parent's header. A root, or a parent column with no labeling, starts at the top of
        // the bounds. The spacing is truncated to whole pixels.
        var y = bounds.iy + (parent?.let { model.getSettings().getColumnSettings(model.getGroupByColumn(it)).labeling?.getTopHeaderSpacing(it, node, view, model) } ?: 0.0).toInt()
        // Without label columns the method returns before painting anything.
        for (column in model.getSettings().labelsColumns ?: return) {
            val columnSettings = model.getSettings().getColumnSettings(column)
            val label = renderer.getTreeMapLabelRendererComponent(view, column, node, Dimension(bounds.iwidth, bounds.iheight))
            label.font = columnSettings.labelingFont
            // The leaf's colour is only used to pick a readable foreground; with no colour the
            // configured foreground is used as it is.
            label.foreground = if (background != null) {
                columnSettings.labelingContrastEnhancement.adjustLabelColor(columnSettings.labelingForeground, background)
            } else {
                columnSettings.labelingForeground
            }
            label.effectColor = columnSettings.labelingEffectColor
            // The label is made opaque only when an effect colour is set, so a background is
            // filled behind the text only in that case.
            label.isOpaque = label.effectColor != null
            label.background = label.effectColor
            // Each row is as tall as the label's preferred height once it has been sized to the
            // leaf's width and height.
            val height = g2.sizeLabel(label, bounds.iwidth, bounds.iheight).getPreferredSize().iheight
            // Stops at the first row that would pass the bottom edge, dropping the remaining
            // columns. Example: bounds at y 10 with height 40 and rows 15 high. Rows at 10 and 25
            // fit, and the third would end at 55, past 50, so it stops there.
            if (y + height > bounds.iy + bounds.iheight) {
                break
            }
            g2.paintLabel(label, bounds.ix, y, bounds.iwidth, height)
            y += height
        }
    }

    /**
     * The centre of gravity of the area that the shape encloses, or null for a shape without area.
     */
    protected fun getCentroid(shape: Shape): Point2D? {
        // Applies the polygon centroid formula. The cross products sum to twice the signed area,
        // and dividing the weighted coordinate sums by 3 times that sum gives the centroid.
        // Example: the square (0,0), (1,0), (1,1), (0,1) gives an area sum of 2 and coordinate
        // sums of 3 and 3, so the centroid is (0.5, 0.5).
        var area = 0.0
        var cx = 0.0
        var cy = 0.0
        forEachEdge(shape) { x0, y0, x1, y1 ->
            val cross = x0 * y1 - x1 * y0
            area += cross
            cx += (x0 + x1) * cross
            cy += (y0 + y1) * cross
        }
        // A point, a line, an empty path, or subpaths whose signed areas cancel all sum to zero,
        // and dividing by it is avoided.
        if (area == 0.0) {
            return null
        }
        return Point2D.Double(cx / (3 * area), cy / (3 * area))
    }

    companion object {
        /**
         * Number of straight pieces each curve segment is cut into.
         */
        private const val CURVE_STEPS = 16

        /**
         * The signed area that the shape encloses (shoelace formula over its outline, curves cut
         * into straight pieces); its sign follows the direction of the outline.
         */
        fun getArea(shape: Shape): Double {
            var area = 0.0
            forEachEdge(shape) { x0, y0, x1, y1 -> area += x0 * y1 - x1 * y0 }
            // Halving the summed cross products gives the area. The unit square in getCentroid
            // sums to 2, giving 1, and traced the other way round it gives -1.
            return area / 2
        }

        /**
         * Calls edge for each straight piece of the shape's outline, each subpath closed.
         */
        private fun forEachEdge(shape: Shape, edge: (Double, Double, Double, Double) -> Unit) {
            val iterator = shape.pathIterator
            val c = DoubleArray(6)
            // start holds the first point of the current subpath and x, y the current point. Both
            // begin at the origin, so the edge emitted by the first move-to has zero length and
            // adds nothing.
            var startX = 0.0
            var startY = 0.0
            var x = 0.0
            var y = 0.0
            while (!iterator.isDone) {
                when (val type = iterator.currentSegment(c)) {
                    PathIterator.SEG_MOVETO -> {
                        // Closes the previous subpath before a new one starts. If it was already
                        // closed, the current point equals its start and the zero-length edge adds
                        // nothing to the sums.
                        edge(x, y, startX, startY)
                        startX = c[0]
                        startY = c[1]
                        x = startX
                        y = startY
                    }
                    PathIterator.SEG_LINETO -> {
                        edge(x, y, c[0], c[1])
                        x = c[0]
                        y = c[1]
                    }
                    PathIterator.SEG_QUADTO, PathIterator.SEG_CUBICTO -> {
                        // De Casteljau on the current point and the segment's control points; the
                        // two segment types are 2 and 3, the degree of the curve.
                        val xs = doubleArrayOf(x, c[0], c[2], c[4]).copyOf(type + 1)
                        val ys = doubleArrayOf(y, c[1], c[3], c[5]).copyOf(type + 1)
                        for (step in 1..CURVE_STEPS) {
                            // t runs from 1/16 to 1 in equal steps, so the last piece ends exactly
                            // on the curve's end point.
                            val t = step.toDouble() / CURVE_STEPS
                            // Fresh copies are taken on each step because the levels below
                            // overwrite the points in place. After type levels, px[0] and py[0]
                            // hold the curve point at t.
                            val px = xs.copyOf()
                            val py = ys.copyOf()
                            for (level in type downTo 1) {
                                for (i in 0 until level) {
                                    px[i] += (px[i + 1] - px[i]) * t
                                    py[i] += (py[i + 1] - py[i]) * t
                                }
                            }
                            edge(x, y, px[0], py[0])
                            x = px[0]
                            y = py[0]
                        }
                    }
                    PathIterator.SEG_CLOSE -> {
                        edge(x, y, startX, startY)
                        x = startX
                        y = startY
                    }
                }
                iterator.next()
            }
            // Closes the last subpath, which may end without SEG_CLOSE; an empty path only gives a
            // zero-length edge at the origin.
            edge(x, y, startX, startY)
        }
    }
}
