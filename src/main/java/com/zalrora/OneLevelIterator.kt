package com.zalrora

/**
 * Iterate only one level.
 */
class OneLevelIterator<T, Row, Column>(model: TreeMapModel<T, Row, Column>, rootNode: T) : BreadthFirstIterator<T, Row, Column>(model, rootNode) {
    // The breadth-first order starts with rootNode and its children: only those are returned.
    private var remaining = 1 + model.getChildren(rootNode).count()

    override fun hasNext(): Boolean {
        return remaining > 0 && super.hasNext()
    }

    override fun next(): T {
        remaining--
        return super.next()
    }
}
