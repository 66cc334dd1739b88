/*
 * Holds the state of a drag rectangle and notifies its owner on every change. startRubberBand pins
 * both corners to the press point, stretchRubberBand moves the free corner, and stopRubberBand
 * deactivates the band. paint outlines the band only while it is active.
 */
package com.zalrora

import com.zalrora.crossplatform.TGraphics
import org.mkui.geom.Rectangle2D
import kotlin.math.abs
import kotlin.math.min

/**
 * The rubber band that a drag stretches over the view, in screen pixels, from the point where it
 * started to the dragged corner. [changed] is called whenever it has to be drawn again.
 */
class RubberBand(private val changed: () -> Unit) {

    /**
     * The state of the band: active from its start to its stop.
     */
    class Band {
        var isActive = false
            internal set
        internal var anchorX = 0
        internal var anchorY = 0
        internal var cornerX = 0
        internal var cornerY = 0
    }

    val rubberBand = Band()

    /**
     * The band's rectangle, or null while it is not active.
     */
    val rubberBandScreen: Rectangle2D?
        get() = if (rubberBand.isActive) {
            // Normalised so width and height are never negative whichever way the drag goes:
            // anchor (100, 50) with corner (40, 80) gives x 40, y 50, width 60, height 30.
            Rectangle2D.Double(
                min(rubberBand.anchorX, rubberBand.cornerX).toDouble(),
                min(rubberBand.anchorY, rubberBand.cornerY).toDouble(),
                abs(rubberBand.cornerX - rubberBand.anchorX).toDouble(),
                abs(rubberBand.cornerY - rubberBand.anchorY).toDouble()
            )
        } else null

    fun startRubberBand(x: Int, y: Int) {
        rubberBand.isActive = true
        rubberBand.anchorX = x
        rubberBand.anchorY = y
        rubberBand.cornerX = x
        rubberBand.cornerY = y
        changed()
    }

    /**
     * Moves the corner and calls changed even while the band is inactive; nothing is drawn until a
     * start makes it active.
     */
    fun stretchRubberBand(x: Int, y: Int) {
        rubberBand.cornerX = x
        rubberBand.cornerY = y
        changed()
    }

    fun stopRubberBand() {
        // Stopping a band that is already inactive does not call changed, so a second stop causes
        // no repaint.
        if (rubberBand.isActive) {
            rubberBand.isActive = false
            changed()
        }
    }

    /**
     * Outlines the band while it is active.
     */
    fun paint(g: TGraphics) {
        val r = rubberBandScreen ?: return
        // save and restore keep this stroke colour and line width out of later painting.
        g.save()
        g.setStroke(g.colorFactory.darkGray)
        g.setLineWidth(1.0)
        g.strokeRect(r.x, r.y, r.width, r.height)
        g.restore()
    }
}
