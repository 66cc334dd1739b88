/*
 * Walks a tree in preorder from the given root, following getChildrenOfTypeParent. A stack of
 * child iterators records the position; each next() takes a node from the top iterator, then
 * pushes its children so they come before remaining siblings. Removal is unsupported.
 */
package com.zalrora

import com.macrofocus.common.collection.empty
import com.macrofocus.common.collection.peek
import com.macrofocus.common.collection.pop

class ParentPreorderIterator<T, Row : Any, Column>(
    private val hierarchy: TreeMapModel<T, Row, Column>,
    rootNode: T
) : MutableIterator<T> {
    private val stack: MutableList<Iterator<T>> = ArrayList()

    init {
        val v: MutableList<T> = ArrayList(1)
        v.add(rootNode)
        stack.add(v.iterator())
    }

    override fun hasNext(): Boolean {
        if (!stack.empty()) {
            val r = stack.peek()!!
            if (r.hasNext()) {
                return true
            }
        }
        return false
    }

    override fun next(): T {
        val r = stack.peek()!!
        val node = r.next()
        val children = hierarchy.getChildrenOfTypeParent(node).iterator()
        // Pop before pushing, or the children just added would be popped.
        if (!r.hasNext()) {
            stack.pop()
        }
        if (children.hasNext()) {
            stack.add(children)
        }
        return node
    }

    override fun remove() {
        throw UnsupportedOperationException()
    }
}
