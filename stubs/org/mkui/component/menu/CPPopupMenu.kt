// Stand-in for the maker's org.mkui library: only the members this project calls.
package org.mkui.component.menu

import com.macrofocus.common.command.AbstractUICommand
import javax.swing.JMenuItem
import javax.swing.JPopupMenu
import org.mkui.component.CPComponent

/**
 * A popup menu of commands: each becomes an item named after it that executes it when chosen.
 */
class CPPopupMenu : JPopupMenu() {
    fun add(command: AbstractUICommand) {
        val item = JMenuItem(command.name)
        item.addActionListener { command.execute(it.source) }
        add(item)
    }

    /** Shows the menu at x, y in the component's Swing component. */
    fun show(component: CPComponent, x: Int, y: Int) {
        show(component.nativeComponent, x, y)
    }
}
