// Stand-in for the maker's com.macrofocus.common library: only the members this project calls.
package com.macrofocus.common.command

/**
 * A named action, shown for example as a menu item.
 */
abstract class AbstractUICommand(val name: String) {
    abstract fun execute(source: Any?)
}
