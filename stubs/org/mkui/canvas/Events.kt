// Stand-in for the maker's org.mkui library: only the members this project calls.
package org.mkui.canvas

import java.awt.event.InputEvent
import javax.swing.SwingUtilities

/**
 * A mouse event on a canvas, read from the AWT event: the position in the component, the click count,
 * the buttons and modifier keys. The multiple-selection and menu-shortcut key is Command on macOS, else
 * Control.
 */
open class MouseEvent(e: java.awt.event.MouseEvent) {
    val x: Int = e.x
    val y: Int = e.y
    val clickCount: Int = e.clickCount
    val isPopupTrigger: Boolean = e.isPopupTrigger
    val isLeftMouseButton: Boolean = SwingUtilities.isLeftMouseButton(e)
    val isMiddleMouseButton: Boolean = SwingUtilities.isMiddleMouseButton(e)
    val isAltKeyDown: Boolean = e.isAltDown
    val isShiftKeyDown: Boolean = e.isShiftDown
    val isMenuShortcutKeyDown: Boolean = e.modifiersEx and SHORTCUT_MASK != 0
    val isMultipleSelectionKey: Boolean = isMenuShortcutKeyDown

    private companion object {
        val SHORTCUT_MASK = if (System.getProperty("os.name").startsWith("Mac")) InputEvent.META_DOWN_MASK
        else InputEvent.CTRL_DOWN_MASK
    }
}

/** A wheel turn as a scroll delta of 100 pixels a notch: positive when turned towards the user. */
class MouseWheelEvent(e: java.awt.event.MouseWheelEvent) : MouseEvent(e) {
    val wheelRotation: Int = (e.preciseWheelRotation * 100).toInt()
}

/** A key event; [keyCode] is the AWT virtual key code (e.g. 32 for Space, 40 for ArrowDown). */
class KeyEvent(e: java.awt.event.KeyEvent) {
    val keyCode: Int = e.keyCode
}

/** A request for the context menu (a popup-trigger mouse event) at x, y in the component. */
class ContextMenuEvent(e: java.awt.event.MouseEvent) {
    val x: Int = e.x
    val y: Int = e.y
}
