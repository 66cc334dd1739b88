/*
 * Walks a tree from a TreeMapModel level by level, root first. A queue holds iterators over groups
 * of siblings rather than single nodes. next pulls one node from the head iterator, drops that
 * iterator once it is drained and appends the node's child iterator when it has children. Because
 * drained or empty iterators never stay queued, the head iterator always has an element while the
 * queue is non-empty.
 */
package com.zalrora

open class BreadthFirstIterator<T, Row, Column>(model: TreeMapModel<T, Row, Column>, rootNode: T) : MutableIterator<T> {
    private val _queue = Queue<Iterator<T>>()
    private val _hierarchy: TreeMapModel<T, Row, Column>

    init {
        _hierarchy = model
        run {
            // The root is wrapped in a one-element list so it enters the queue the same way a
            // group of children does.
            val v = ArrayList<T>(1)
            v.add(rootNode)
            _queue.enqueue(v.iterator())
        }
    }

    override fun hasNext(): Boolean {
        return if(_queue.isEmpty) {
            false
        } else {
            // Checking only the head iterator is enough, because every iterator left in the queue
            // still holds at least one element.
            _queue.firstObject().hasNext()
        }
    }

    override fun next(): T {
        val enumer = _queue.firstObject()
        val node = enumer.next()
        val children = _hierarchy.getChildren(node).iterator()

        // clean up
        if (!enumer.hasNext()) {
            _queue.dequeue()
        }
        if (children.hasNext()) {
            // Children go behind every group already queued, so they are visited only after all
            // nodes of the current level.
            _queue.enqueue(children)
        }
        return node
    }

    override fun remove() {
        throw UnsupportedOperationException()
    }

    /**
     * Singly linked FIFO; dequeue and firstObject throw NoSuchElementException when it is empty.
     */
    inner class Queue<O> {
        var head: QNode<O>? = null
        var tail: QNode<O>? = null

        fun enqueue(anObject: O) {
            if (head == null) {
                tail = QNode(anObject, null)
                head = tail
            } else {
                tail!!._next = QNode(anObject, null)
                tail = tail!!._next
            }
        }

        fun dequeue(): O {
            if (head != null) {
                val retval = head!!._object
                val oldHead = head
                head = head!!._next
                // Unlinks the removed node from the rest of the chain.
                oldHead!!._next = null
                return retval
            }
            throw NoSuchElementException("No more elements")
        }

        fun firstObject(): O {
            if (head != null) {
                return head!!._object
            }
            throw NoSuchElementException("No more elements")
        }

        val isEmpty: Boolean
            get() = head == null
    }

    inner class QNode<O>(val _object: O, next: QNode<O>?) {
        var _next: QNode<O>? = next
    }
}
