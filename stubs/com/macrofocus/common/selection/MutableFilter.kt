// Stand-in for the maker's com.macrofocus.common library: only the members this project calls.
package com.macrofocus.common.selection

/**
 * A filter is a selection of the elements that are filtered out (hidden or dimmed).
 */
interface MutableFilter<E> : MutableSelection<E> {
    fun isFiltered(element: E): Boolean
}

class SimpleFilter<E> : SimpleSelection<E>(), MutableFilter<E> {
    override fun isFiltered(element: E): Boolean = isSelected(element)
}
