/*
 * Gives renderings a base that paints in two passes over nodes in preorder, so each parent is
 * painted before its descendants. Pass 0 fills parents. The last pass paints the background-column
 * text, the leaf labels and the highlight, and borders are stroked on every call. Choices about
 * how a node looks read the settings of its own group-by column. Choices that depend on how it was
 * laid out read the algorithm of its parent's column.
 */
package com.zalrora

import com.zalrora.crossplatform.TGraphics
import org.mkui.font.deriveFontSize
import org.mkui.geom.Rectangle
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import org.mkui.labeling.EnhancedLabel
import javax.swing.SwingConstants

/**
 * Base of the renderings: two passes (the fill, then the bevel and outline), a one-pixel bevel
 * along the bottom and right of rectangles, parent backgrounds and borders, leaf labels and
 * backgrounds through the labeling of the leaf's column.
 */
abstract class AbstractRendering : Rendering {

    /**
     * The label that paints a leaf's value of the background column.
     */
    private val backgroundLabel = EnhancedLabel()

    init {
        // The label is centred once here and then shared by every paintBackground call on this
        // instance, which resets its text, font and colour each time.
        backgroundLabel.setHorizontalAlignment(SwingConstants.CENTER)
    }

    override fun <N, Row, Column> getPasses(model: TreeMapModel<N, Row, Column>): Int {
        // With 2 passes, pass 0 is the first and pass 1 the last in the checks below.
        return 2
    }

    override fun <N, Row, Column> getOrder(view: TreeMapView<N, Row, Column>, root: N, pass: Int): Iterable<N> {
        // Preorder puts each parent before its children, so children paint over their parent's
        // fill.
        return view.model!!.preorderEnumeration(root)
    }

    override fun <N, Row, Column> getParentOrder(view: TreeMapView<N, Row, Column>, root: N, pass: Int): Iterable<N> {
        return view.model!!.preorderEnumeration(root)
    }

    /**
     * A rectangle loses the bevel along its bottom and right edge; rectangles of two pixels or less
     * either way and other shapes are kept whole.
     */
    override fun <N, Row, Column> getRenderedShape(view: TreeMapView<N, Row, Column>, model: TreeMapModel<N, Row, Column>, node: N, shape: Shape): Shape {
        // Example: a 10 by 6 rectangle at (0,0) becomes 9 by 5, leaving a one-pixel strip
        // uncovered at the bottom and right. A 2 by 6 rectangle stays whole, since 2 is not
        // greater than 2 times BEVEL.
        if (shape is Rectangle2D && shape.width > 2 * BEVEL && shape.height > 2 * BEVEL) {
            return Rectangle2D.Double(shape.x, shape.y, shape.width - BEVEL, shape.height - BEVEL)
        }
        return shape
    }

    /**
     * In the last pass, paints the leaf's value of the background column in the middle of the leaf,
     * half its height tall, in a lighter shade of its colour.
     */
    override fun <N, Row, Column> paintBackground(g: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, passes: Int, bounds: Rectangle, shape: Shape) {
        val model = view.model!!
        // Nothing is painted without a background column or a colour for the leaf.
        val column = model.getSettings().backgroundColumn ?: return
        val color = model.getColor(node) ?: return
        if (pass == passes - 1) {
            // Example: bounds 80 pixels high give a 40-pixel label placed 20 pixels down; with 81
            // pixels, integer division still gives 40 and 20.
            val height = bounds.iheight / 2
            backgroundLabel.text = model.getStringValue(node, column)
            // The font size is set to the label's height in pixels, so the text scales with the
            // leaf.
            backgroundLabel.font = model.getSettings().getColumnSettings(column).labelingFont.deriveFontSize(height.toDouble())
            backgroundLabel.foreground = color.brighter()
            g.paintLabel(backgroundLabel, bounds.ix, bounds.iy + (bounds.iheight - height) / 2, bounds.iwidth, height)
        }
    }

    /**
     * In the last pass, paints the leaf's labels through the labeling of its column, unless the
     * algorithm that laid the leaf out (that of its parent's column) does not support leaf labels.
     */
    override fun <N, Row, Column> paintLabel(g: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, passes: Int, bounds: Rectangle, shape: Shape) {
        val model = view.model!!
        val parent = model.getParent(node)
        // This check runs in every pass, ahead of the pass test. A root has no parent and skips
        // it.
        if (parent != null && !model.getSettings().getColumnSettings(model.getGroupByColumn(parent)).algorithm.isRenderingLeafLabelsSupported) {
            return
        }
        if (pass == passes - 1) {
            val labeling = model.getSettings().getColumnSettings(model.getGroupByColumn(node)).labeling
            labeling?.paintLeaf(g, shape, bounds, node, view)
        }
    }

    /**
     * In the first pass, fills the parent with its own colour where the algorithm that laid it out
     * (that of its parent's column) colours parents, else with the nesting background of its column;
     * in every pass, lets the labeling of its column paint its header.
     */
    override fun <N, Row, Column> paintParent(g2: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, bounds: Rectangle, shape: Shape) {
        val model = view.model!!
        val columnSettings = model.getSettings().getColumnSettings(model.getGroupByColumn(node))
        if (pass == 0) {
            val parent = model.getParent(node)
            // A root has no parent, so it always gets the nesting background of its own column.
            g2.setFill(if (parent != null && model.getSettings().getColumnSettings(model.getGroupByColumn(parent)).algorithm.isColorParent) model.getColor(node) else columnSettings.nestingBackground)
            g2.fill(shape)
        }
        // The labeling is called in every pass with the pass count, so it decides for itself in
        // which pass to paint the header.
        columnSettings.labeling?.paintParent(g2, bounds, node, view, pass, getPasses(model))
    }

    /**
     * Outlines the parent in the border colour and thickness of its column.
     */
    override fun <N, Row, Column> paintParentBorder(g2: TGraphics, node: N, bounds: Rectangle, shape: Shape, model: TreeMapModel<N, Row, Column>) {
        val columnSettings = model.getSettings().getColumnSettings(model.getGroupByColumn(node))
        // A thickness of zero or less skips the outline.
        if (columnSettings.borderThickness > 0) {
            // save and restore keep this line width and stroke colour from carrying over into
            // later painting.
            g2.save()
            g2.setLineWidth(columnSettings.borderThickness)
            g2.setStroke(columnSettings.borderColor)
            g2.stroke(shape)
            g2.restore()
        }
    }

    /**
     * In the last pass, outlines the highlighted parent two pixels wide in the probing colour.
     */
    override fun <N, Row, Column> paintParentHighlight(g2: TGraphics, view: TreeMapView<N, Row, Column>, node: N, pass: Int, bounds: Rectangle, shape: Shape) {
        val model = view.model!!
        // getPasses gives 2 here, so the highlight is drawn in pass 1, over the fills of pass 0.
        if (pass == getPasses(model) - 1) {
            g2.save()
            g2.setLineWidth(2.0)
            g2.setStroke(model.getSettings().probingColor)
            g2.stroke(shape)
            g2.restore()
        }
    }

    companion object {
        /**
         * Width in pixels of the bevel along the bottom and right edge.
         */
        private const val BEVEL = 1.0
    }
}
