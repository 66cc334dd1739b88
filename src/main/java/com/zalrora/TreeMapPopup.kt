/*
 * Places and removes a tooltip popup over a component, reporting its last position through anchor.
 */
package com.zalrora

import org.mkui.component.CPComponent
import org.mkui.geom.Point

/**
 * A popup showing a tooltip over a view's component.
 */
interface TreeMapPopup {
    /**
     * The point, in the component's pixels, where the popup was last shown, or null while hidden.
     */
    val anchor: Point?

    /**
     * Shows the popup with its top left corner at x, y of the component.
     */
    fun showPopup(x: Int, y: Int, component: CPComponent)

    /**
     * Afterwards anchor is null until the next showPopup.
     */
    fun hidePopup()

    fun repaint()
}
