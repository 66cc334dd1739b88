// Stand-in for the maker's org.molap library: only the members this project calls.
package org.molap.dataframe

/**
 * A table of values addressed by row key and column key.
 */
interface DataFrame<R, C, V> {
    val rowCount: Int
    val columnCount: Int

    fun getRowKey(index: Int): R

    fun getColumnKey(index: Int): C

    fun getColumnName(column: C): String

    fun getColumnClass(column: C): Class<*>

    fun getValueAt(row: R, column: C): V?
}
