/*
 * Lays out children by recursively splitting the ordered list into a front group and the rest,
 * with size sums as close to equal as the order allows. Each split cuts the rectangle in
 * proportion along its longer side. splitLayout does the recursion, and w sums the sizes of a
 * group. An item gets its final rectangle once its group has only one member.
 */
package com.zalrora

import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape

class SplitAlgorithm : AbstractAlgorithm() {

    override fun <N, Row, Column> breadthFirstLayout(shape: Shape, parent: N, children: Array<N>, sumSizes: Double, horizontalVanishingPoint: Int, verticalVanishingPoint: Int, accessor: TreeMapAccessor<in N>, worker: TreeMapWorker?): Boolean {
        val r = shape.bounds2D
        val items = ArrayList<N>()
        for (child in children) {
            items.add(child)
        }
        splitLayout(items, r, accessor)
        return false
    }

    private fun <N> splitLayout(items: MutableList<N>, r: Rectangle2D, accessor: TreeMapAccessor<in N>): Boolean {
        // An empty list assigns nothing, and a single item takes the whole rectangle.
        if (items.size == 0) {
            return true
        } else if (items.size == 1) {
            accessor.setShape(items[0], r)
            return true
        } else {
            val l1 = ArrayList<N>()
            // l2 is the input list itself: the loop removes the moved items from it and leaves the
            // remainder in place.
            val l2: MutableList<N> = items

            val r1: Rectangle2D
            val r2: Rectangle2D

            val halfSize = w(items, accessor) / 2
            var w1 = 0.0
            var tmp = 0.0
            // Moves items from the front into l1 while adding the next one brings w1 closer to
            // half the total. It never moves the last item, so l2 keeps at least one. For example,
            // with sizes 4, 3, 2, 1 (half 5), 4 moves because its distance from half is 1 against
            // 5. Adding 3 would give a distance of 2, so l1 is [4] and l2 is [3, 2, 1].
            val iterator = items.listIterator()
            while (iterator.hasNext()) {
                val front = iterator.next()
                tmp = w1 + accessor.getSize(front)
                if (Math.abs(halfSize - tmp) > Math.abs(halfSize - w1) || !iterator.hasNext()) {
                    break
                }
                iterator.remove()
                l1.add(front)
                w1 = tmp
            }

            // The longer side is cut. With the example above and a rectangle 100 wide by 50 high,
            // r1 gets width 40 and r2 gets the remaining 60, starting where r1 ends.
            if (r.width > r.height) {
                //layout left to right
                r1 = Rectangle2D.Double(r.x, r.y, r.width * (w(l1, accessor) / (w(l1, accessor) + w(l2, accessor))), r.height)
                r2 = Rectangle2D.Double(r.x + r1.width, r.y, r.width - r1.width, r.height)

            } else {
                //layout vertically
                r1 = Rectangle2D.Double(r.x, r.y, r.width, r.height * (w(l1, accessor) / (w(l1, accessor) + w(l2, accessor))))
                r2 = Rectangle2D.Double(r.x, r.y + r1.height, r.width, r.height - r1.height)
            }
            splitLayout(l1, r1, accessor)
            splitLayout(l2, r2, accessor)
            return false
        }
    }

    private fun <N> w(list: List<N>, accessor: TreeMapAccessor<in N>): Double {
        var sum = 0.0
        for (node in list) {
            sum += accessor.getSize(node)
        }
        return sum
    }

    override fun isCompatible(shape: Shape?): Boolean {
        return shape is Rectangle2D
    }

    override fun toString(): String {
        return name
    }

    companion object {

        private val name: String
            get() = "Split"
    }

}
