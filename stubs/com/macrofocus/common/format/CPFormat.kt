// Stand-in for the maker's com.macrofocus.common library: only the members this project calls.
package com.macrofocus.common.format

/**
 * Turns a value into display text.
 */
interface CPFormat<T> {
    fun format(value: T): String
}
