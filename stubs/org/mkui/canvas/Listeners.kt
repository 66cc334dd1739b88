// Stand-in for the maker's org.mkui library: only the members this project calls.
package org.mkui.canvas

interface MouseListener {
    fun mouseClicked(event: MouseEvent)
    fun mousePressed(event: MouseEvent)
    fun mouseReleased(event: MouseEvent)
    fun mouseEntered(event: MouseEvent)
    fun mouseExited(event: MouseEvent)
}

interface MouseMotionListener {
    fun mouseMoved(event: MouseEvent)
    fun mouseDragged(event: MouseEvent)
}

interface MouseWheelListener {
    fun mouseWheelMoved(event: MouseWheelEvent)
}

interface KeyListener {
    fun keyTyped(event: KeyEvent)
    fun keyPressed(event: KeyEvent)
    fun keyReleased(event: KeyEvent)
}

interface ContextMenuListener {
    fun contextMenu(event: ContextMenuEvent)
}
