// Stand-in for the maker's com.macrofocus.common library: only the members this project calls.
package com.macrofocus.common.selection

/**
 * A selection of at most one element: selecting another replaces it.
 */
class SingleSelection<E> : SimpleSelection<E>() {
    val selected: E?
        get() = firstOrNull()

    override fun update(elements: Iterable<E>) = super.update(listOfNotNull(elements.lastOrNull()))
}
