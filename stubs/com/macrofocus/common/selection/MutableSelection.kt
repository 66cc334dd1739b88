// Stand-in for the maker's com.macrofocus.common library: only the members this project calls.
package com.macrofocus.common.selection

/**
 * A set of selected elements (iterated in the order they were selected). Listeners are told after each change.
 */
interface MutableSelection<E> : Iterable<E> {
    /** True while anything is selected. */
    val isActive: Boolean
    val selectedCount: Int

    fun isSelected(element: E): Boolean

    fun clearSelection()

    /** Selects only this element, or nothing when it is null. */
    fun setSelectedElement(element: E?)

    /** Selects only these elements. */
    fun setSelectedElements(vararg elements: E)

    fun setSelectedIterable(elements: Iterable<E>)

    /** Adds the element to the selection or removes it. */
    fun setSelectedState(element: E, selected: Boolean)

    fun setSelectedIterableState(elements: Iterable<E>, selected: Boolean)

    fun addSelectionListener(listener: SelectionListener)
}

fun interface SelectionListener {
    fun selectionChanged()
}
