// Stand-in for the maker's com.macrofocus.common library: only the members this project calls.
package com.macrofocus.common.selection

open class SimpleSelection<E> : MutableSelection<E> {
    private var selected: Set<E> = emptySet()
    private val listeners = mutableListOf<SelectionListener>()

    override val isActive: Boolean
        get() = selected.isNotEmpty()
    override val selectedCount: Int
        get() = selected.size

    override fun isSelected(element: E): Boolean = element in selected

    override fun iterator(): Iterator<E> = selected.iterator()

    override fun clearSelection() = update(emptySet())

    override fun setSelectedElement(element: E?) = update(listOfNotNull(element))

    override fun setSelectedElements(vararg elements: E) = update(elements.asIterable())

    override fun setSelectedIterable(elements: Iterable<E>) = update(elements)

    override fun setSelectedState(element: E, selected: Boolean) = setSelectedIterableState(listOf(element), selected)

    override fun setSelectedIterableState(elements: Iterable<E>, selected: Boolean) =
        update(if (selected) this.selected + elements else this.selected - elements.toSet())

    override fun addSelectionListener(listener: SelectionListener) {
        listeners.add(listener)
    }

    /**
     * Makes these elements the selection, telling the listeners if that changes it.
     */
    protected open fun update(elements: Iterable<E>) {
        val newSelected = elements.toCollection(LinkedHashSet())
        if (newSelected != selected) {
            selected = newSelected
            listeners.toList().forEach { it.selectionChanged() }
        }
    }
}
