/*
 * Lays out one level of a tree as packed circles and then fits the packing into a parent shape.
 * depthFirstLayout turns each child into a Circle whose area equals its size, or whose radius
 * comes from an ellipse it already has. It positions the circles from the EqualCirclesInCircle
 * tables or by pair packing, centres them on a bounding circle and stores ellipses through the
 * accessor. breadthFirstLayout later scales those ellipses uniformly into the bounds of the
 * parent's shape. The companion's front-chain packing, Descartes-theorem Soddy radii and
 * bounding-circle search work on the private Circle, Pair and Complex helpers.
 */
package com.zalrora

import com.macrofocus.common.math.doubleToLongBits
import com.macrofocus.common.math.isNaN
import com.macrofocus.common.properties.MutableProperties
import org.mkui.geom.AffineTransform
import org.mkui.geom.Ellipse2D
import org.mkui.geom.Point2D
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Algorithm for packing circles.
 *
 */
class CircularAlgorithm : AbstractAlgorithm() {
    /**
     * Both alignments default to 0, which centres the packed square in breadthFirstLayout. Other
     * values not matched there leave it at bounds.x or bounds.y.
     */
    protected var verticalAlignment: Int = 0
    protected var horizontalAlignment: Int = 0

    /**
     * An ordered edge of the packing front between two placed circles. innerSoddyRadius caps the
     * radius of a circle that may still be placed against this edge, and Double.MAX_VALUE means no
     * cap.
     */
    private class Pair(val ca: Circle, val cb: Circle, var innerSoddyRadius: Double = Double.MAX_VALUE)

    /**
     * A mutable centre and radius that the packing code moves in place, so lists sorted from it
     * still point at the same objects as the caller's list.
     */
    private class Circle(
        var cx: Double = 0.0,
        var cy: Double = 0.0,
        var radius: Double = 0.0,
    ) : Comparable<Circle> {

        /**
         * Compares squared lengths, so error is taken from the squared sum of radii. For radii 1
         * and 1 with error 0.01, the circles overlap only when the squared distance is below 3.99,
         * so circles that exactly touch at distance 2 do not count.
         */
        fun intersects(c2: Circle, error: Double = 0.0): Boolean {
            val dist = (cx - c2.cx) * (cx - c2.cx) + (cy - c2.cy) * (cy - c2.cy)
            return dist < (radius + c2.radius) * (radius + c2.radius) - error
        }

        /**
         * Gives the largest radius a circle centred here could have without reaching into c2: the
         * distance between centres minus c2's radius.
         */
        fun getIntersectionRadius(c2: Circle): Double {
            val dist = (cx - c2.cx) * (cx - c2.cx) + (cy - c2.cy) * (cy - c2.cy)
            return sqrt(dist) - c2.radius
        }

        fun contains(that: Circle): Boolean {
            return contains(that, 0.0)
        }

        /**
         * True when that lies inside this circle, allowing that to stick out by up to error.
         */
        fun contains(that: Circle, error: Double): Boolean {
            val dist = sqrt((cx - that.cx) * (cx - that.cx) + (cy - that.cy) * (cy - that.cy))
            return radius >= dist + that.radius - error
        }

        fun contains(px: Double, py: Double): Boolean {
            val dist = sqrt((cx - px) * (cx - px) + (cy - py) * (cy - py))
            return radius >= dist
        }

        /**
         * The axis-aligned square that encloses the circle, with side 2r, starting at the centre
         * minus r.
         */
        val bounds2D: Rectangle2D get() = Rectangle2D.Double(cx - radius, cy - radius, radius * 2.0, radius * 2)

        /**
         * Reversed on purpose, so sort() orders circles from largest to smallest radius. Radii 3
         * and 1 give -1, so the radius-3 circle comes first.
         */
        override fun compareTo(other: Circle): Int {
            val cmp = radius - other.radius
            return if (cmp < 0.0) 1 else if (cmp > 0.0) -1 else 0
        }

        override fun toString(): String {
            return this::class.toString() + "[x:" + cx + ",y:" + cy + ",r:" + radius + ']'
        }
    }

    /**
     * Class for dealing with complex numbers.
     */
    private class Complex(val x: Double, val y: Double) {
        val real: Double get() = x
        val img: Double get() = y

        fun add(that: Complex): Complex {
            return Complex(x + that.x, y + that.y)
        }

        fun sub(that: Complex): Complex {
            return Complex(x - that.x, y - that.y)
        }

        fun mul(that: Complex): Complex {
            return Complex(x * that.x - y * that.y, x * that.y + y * that.x)
        }

        /**
         * Multiplies by the conjugate of that and divides by its squared modulus. A zero divisor
         * yields NaN or infinite parts, which isNaN lets callers catch.
         */
        fun div(that: Complex): Complex {
            return Complex(
                (x * that.x + y * that.y) / (that.x * that.x + that.y * that.y),
                (y * that.x - x * that.y) / (that.x * that.x + that.y * that.y)
            )
        }

        fun arg(): Double {
            return atan2(y, x)
        }

        fun mod(): Double {
            return kotlin.math.sqrt(x * x + y * y)
        }

        /**
         * Principal square root: takes the square root of the modulus and halves the atan2 angle,
         * so the result lies in the right half-plane.
         */
        fun sqrt(): Complex {
            val mod = mod()
            val r = kotlin.math.sqrt(mod)
            val theta = arg() / 2
            return Complex(r * cos(theta), r * sin(theta))
        }

        override fun equals(other: Any?): Boolean {
            if (other is Complex) {
                val that = other as Complex
                return that.x == x && that.y == y
            } else {
                return false
            }
        }

        /**
         * Mixes the raw bits of both parts and folds the 64-bit value into an Int, consistent with
         * the exact-equality equals.
         */
        override fun hashCode(): Int {
            var bits = doubleToLongBits(x)
            bits = bits xor (doubleToLongBits(y) * 31)
            return bits.toInt() xor (bits shr 32).toInt()
        }

        override fun toString(): String {
            return if (y >= 0.0)
                ("(" + x.toString() + '+' + y.toString() + "i)")
            else
                ("(" + x.toString() + "" + y.toString() + "i)")
        }

        val isNaN: Boolean
            get() = x.isNaN() || y.isNaN()
    }

    /**
     * This algorithm exposes no tunable properties.
     */
    override val properties: MutableProperties<String>? get() = null

    /**
     * Visits nodes in depth-first order, the order depthFirstLayout relies on to find child
     * ellipses already sized.
     */
    override fun <N, Row, Column> iterator(model: TreeMapModel<N, Row, Column>, root: N): Iterable<N> {
        return model.depthFirstIterator(root)
    }

    override fun <N, Row, Column> startLayout(bounds: Rectangle2D?, model: TreeMapModel<N, Row, Column>, root: N, worker: TreeMapWorker?) {
    }

    /**
     * Computes a radius for each child, places the circles around the origin, then moves them so
     * the bounding circle is centred at (0,0). If shape is null, the parent gets that bounding
     * circle as its ellipse. Children whose radius is zero or NaN get a null shape.
     */
    override fun <N, Row, Column> depthFirstLayout(
        shape: Shape?,
        parent: N,
        children: Array<N>,
        sumSizes: Double,
        horizontalVanishingPoint: Int,
        verticalVanishingPoint: Int,
        accessor: TreeMapAccessor<in N>,
        worker: TreeMapWorker?
    ): Boolean {
        // Stays true only while every radius equals the first one exactly. That decides whether
        // the precomputed equal-circle table can be used.
        var equalSize = true
        var lastRadius: Double? = null

        val circles = ArrayList<Circle>()
        for (child in children) {
            val c = Circle()
            if (accessor.hasNoChildren(child)) {
                // Radius from area: r = sqrt(size/π), so a size of 100π gives r = 10.
                c.radius = max(0.0, sqrt(accessor.getSize(child) / PI))
            } else {
                val s = accessor.getShape(child)
                // A non-leaf child that already carries an Ellipse2D keeps its diameter, so its
                // nested packing is not resized.
                if (s is Ellipse2D) {
                    c.radius = s.width / 2
                } else {
                    c.radius = max(0.0, sqrt(accessor.getSize(child) / PI))
                }
            }
            if (equalSize) {
                if (lastRadius == null) {
                    lastRadius = c.radius
                } else if (lastRadius != c.radius) {
                    equalSize = false
                }
            }
            circles.add(c)
        }

        // The table branch needs at least two equal circles and a count that the table covers,
        // since entries are read at index count - 1.
        if (equalSize && circles.size > 1 && circles.size <= EqualCirclesInCircle.cci.size) {
            val coordinates = EqualCirclesInCircle.cci[circles.size - 1]
            val radii = EqualCirclesInCircle.radii[circles.size - 1]
            val scale = lastRadius!!
            for (i in circles.indices) {
                val c = circles[i]
                // Circle i reads its x at 2i and its y at 2i+1. Each value is divided by the
                // entry's radii value and multiplied by the shared radius.
                c.cx = coordinates[i * 2] / radii * scale
                c.cy = coordinates[i * 2 + 1] / radii * scale
            }
        } else {
            pairPack(circles)
        }

        // Shifts every centre by the bounding circle's centre, so the parent's ellipse and the
        // children share the origin as their centre.
        val bounding = boundingCircle(circles)
        for (c in circles) {
            c.cx -= bounding.cx
            c.cy -= bounding.cy
        }

        // Compute new bounds after transformation
        val bounding2 = boundingCircle(circles)

        // Update shape
        if (shape == null) {
            // A NaN radius from the bounding-circle maths clears the parent's shape rather than
            // storing an invalid ellipse.
            if (!bounding2.radius.isNaN()) {
                val b = bounding2.bounds2D
                accessor.setShape(parent, Ellipse2D.Double(b.x, b.y, b.width, b.height))
            } else {
                accessor.setShape(parent, null)
            }
        }

        for (i in children.indices) {
            val circle = circles[i]
            val node = children[i]
            if (!circle.radius.isNaN() && circle.radius > 0) {
                val b = circle.bounds2D
                accessor.setShape(node, Ellipse2D.Double(b.x, b.y, b.width, b.height))
            } else {
                accessor.setShape(node, null)
            }
        }
        return false
    }

    /**
     * Maps the children's packing into the parent's bounds with one scale factor. The bounding
     * square of the packing is fitted to the smaller side of the bounds and then aligned.
     */
    override fun <N, Row, Column> breadthFirstLayout(shape: Shape, parent: N, children: Array<N>, sumSizes: Double, horizontalVanishingPoint: Int, verticalVanishingPoint: Int, accessor: TreeMapAccessor<in N>, worker: TreeMapWorker?): Boolean {
        val bounds = shape.bounds2D
        val cb = computeBoundingBox(children, accessor)

        if (cb != null) {
            val width = bounds.width
            val height = bounds.height
            // Using the smaller side keeps the scaled disc inside non-square bounds.
            val size = min(width, height)

            // cb is the bounds of a circle, so it is square and xs equals ys. Circles stay round.
            val xs = size / cb.width
            val ys = size / cb.height

            for (node in children) {
                // Maps cb's minimum corner onto the bounds' corner. For bounds 200×100 at the
                // origin and cb spanning -10..10, xs = 5 and tx = 50, and centring then adds 50,
                // so the disc spans x 50..150.
                var tx = -cb.minX * xs + bounds.x
                var ty = -cb.minY * ys + bounds.y
                // 0 centers the layout, 2 and 3 push it against the right and bottom edges
                when (horizontalAlignment) {
                    0 -> tx += (bounds.width - size) / 2.0f
                    2 -> tx += bounds.width - size
                }
                when (verticalAlignment) {
                    0 -> ty += (bounds.height - size) / 2.0f
                    3 -> ty += bounds.height - size
                }
                // Scale and then translate. Applied to each child's bounding box, it gives the box
                // of the new ellipse.
                val at = AffineTransform(xs, 0.0, 0.0, ys, tx, ty)
                val s = accessor.getShape(node)
                if (s != null) {
                    val x = at.createTransformedShape(s.bounds2D)!!
                    val b = x.bounds2D
                    accessor.setShape(node, Ellipse2D.Double(b.x, b.y, b.width, b.height))
                } else {
                    accessor.setShape(node, null)
                }
            }
        } else {
            for (node in children) {
                accessor.setShape(node, null)
            }
        }
        return false
    }

    /**
     * Only Ellipse2D children count. Returns null when none exist, and the caller then clears
     * every child's shape.
     */
    private fun <N> computeBoundingBox(children: Array<N>, accessor: TreeMapAccessor<in N>): Rectangle2D? {
        val circles = ArrayList<Circle>()
        for (child in children) {
            val shape = accessor.getShape(child)
            if (shape != null && shape is Ellipse2D) {
                val ellipse2D = shape as Ellipse2D
                val circle = Circle(ellipse2D.centerX, ellipse2D.centerY, ellipse2D.width / 2)
                circles.add(circle)
            }
        }
        if (circles.size > 0) {
            val circle = boundingCircle(circles)
            val b = circle.bounds2D
            return Ellipse2D.Double(b.x, b.y, b.width, b.height).bounds2D
        }
        return null
    }

    override fun <N, Row, Column> finishLayout(bounds: Rectangle2D?, model: TreeMapModel<N, Row, Column>?, root: N) {
    }

    /**
     * Accepts rectangles and ellipses, the two kinds of shape breadthFirstLayout receives through
     * their bounds.
     */
    override fun isCompatible(shape: Shape?): Boolean {
        return shape is Rectangle2D || shape is Ellipse2D
    }

    override val isRenderingLeafLabelsSupported: Boolean get() {
        return true
    }

    override val isRenderingParentLabelSupported: Boolean get() {
        return true
    }

    override val isColorParent: Boolean get() {
        return true
    }

    override val isChildContained: Boolean get() {
        return false
    }

    override val isSpaceFilling: Boolean get() {
        return false
    }

    fun getName(): String {
        return "Circular"
    }

    override fun toString(): String {
        return getName()
    }

    companion object {
        /**
         * Packs the specified circles into the closest circular formation (i.e. similae the radius of the bounding
         * circle).

         * @param circles circles
         */
        private fun pairPack(circles: ArrayList<Circle>) {
            // Overlap tolerance shared with doDefault. It is compared against squared distances in
            // Circle.intersects.
            val error = 0.01
            when (circles.size) {
                0 -> {}
                1 -> {
                    val c1 = circles[0]
                    c1.cx = 0.0
                    c1.cy = 0.0
                }
                2 -> {
                    val c1 = circles[0]
                    val c2 = circles[1]

                    // Places the two circles tangent on the x axis. With radii 3 and 1, c1.cx = -1
                    // and c2.cx = 3, so the centres are 4 apart.
                    val radius = c1.radius + c2.radius

                    c1.cx = c1.radius - radius
                    c2.cx = radius - c2.radius
                    c2.cy = 0.0

                    c1.cy = c2.cy
                }
                4 -> {
                    val cl = ArrayList<Circle>(circles)
                    cl.sort()
                    // After sorting, cl[0] is the largest and cl[3] the smallest. When they differ
                    // by less than a factor of 1.3, the four circles go one per quadrant instead
                    // of through doDefault.
                    if (cl[0].radius / cl[3].radius < 1.3) {
                        val c1 = cl[0]
                        val c2 = cl[1]
                        val c3 = cl[2]
                        val c4 = cl[3]

                        // disjoint = not overlap but touching
                        c1.cx = -c1.radius
                        // Each centre sits at (±r, ±r). With four circles of radius 1, neighbours
                        // such as (-1,-1) and (1,-1) are exactly 2 apart, so they touch.
                        c1.cy = c1.cx
                        c2.cx = c2.radius
                        c2.cy = c2.cx
                        c3.cx = c3.radius
                        c3.cy = -c3.radius
                        c4.cx = -c4.radius
                        c4.cy = c4.radius
                    } else {
                        doDefault(circles, error)
                    }
                }
                else -> {
                    doDefault(circles, error)
                }
            }
        }

        /**
         * Front-chain packing from largest to smallest. The first three circles are placed
         * mutually tangent, and each later circle is put at the candidate closest to the origin. A
         * candidate is tangent to both circles of some Pair and overlaps no circle placed earlier.
         * pairPack calls this only with three or more circles.
         */
        private fun doDefault(circles: ArrayList<Circle>, error: Double) {
            // place three biggest circles mutually tangent to start the packing

            // Sort circles in descending order by radius
            val cl = ArrayList<Circle>(circles)
            cl.sort()
            var c1: Circle = cl[0]
            var c2: Circle = cl[1]
            var c: Circle = cl[2]
            var hc: Double = 0.0
            var ra: Double = 0.0
            var rb: Double = 0.0
            var rc: Double = 0.0
            var s: Double = 0.0

            // Heron's formula with side lengths r1+rc, r1+r2 and r2+rc: the semi-perimeter minus
            // each side leaves one radius, so rc is the squared area. hc is 2·area divided by the
            // base rb.
            ra = c1.radius + c.radius
            rb = c1.radius + c2.radius
            rc = c1.radius * c2.radius * c.radius * (c1.radius + c2.radius + c.radius)
            s = sqrt(rc)
            // For three unit circles, rc = 3, s = √3 and hc = √3, so c lands at (0, √3), above the
            // tangent point.
            hc = 2 * s / rb

            // ra, rb and s describe the triangle drawn between the three initial circles, and hc is the height of this triangle towards circle c.

            // These circles are on a horizontal line, with c1 to left and c2 to the right and c (not specified) in the middle above.
            c1.cx = -c1.radius
            c1.cy = 0.0

            c2.cx = c2.radius
            c2.cy = 0.0

            // Place c so that it touches c1 and c2
            c.cx = c1.cx + sqrt(ra * ra - hc * hc)
            c.cy = hc


            // Now, proceed to add each consecutive circle in the "front chain".
            val cp = Point2D.Double()
            val at = AffineTransform()
            // Moves all three circles by r1 - r2 along x, so c1.cx becomes -r2 and c2.cx becomes
            // r1. depthFirstLayout re-centres everything later.
            val shift = c1.radius - c2.radius
            c1.cx += shift
            c2.cx += shift
            c.cx += shift
            if (cl.size > 3) {
                val smallestRadius = cl[cl.size - 1].radius

                // The three outer edges of the starting triangle, oriented so a candidate built
                // from each lies outside the triangle.
                val pairs = ArrayList<Pair>()
                pairs.add(Pair(c2, c1))
                pairs.add(Pair(c1, c))
                pairs.add(Pair(c, c2))

                // Descartes' theorem gives the largest circle that fits in the gap between the
                // three starting circles. The reversed edges face that gap and are added only if
                // at least the smallest circle fits there.
                val innerSoddy = innerSoddyRadius(c1.radius, c2.radius, c.radius)
                if (innerSoddy >= smallestRadius) {
                    pairs.add(Pair(c1, c2, innerSoddy))
                    pairs.add(Pair(c, c1, innerSoddy))
                    pairs.add(Pair(c2, c, innerSoddy))
                }

                var closestPoint = Point2D.Double()
                var closest = 0
                var ff: Boolean
                // Circles are taken in descending order, so any radius limit recorded on a pair
                // also holds for every later circle.
                for (i in 3..<cl.size) {
                    c = cl[i]
                    closestPoint.x = Double.MAX_VALUE    // reset
                    closestPoint.y = Double.MAX_VALUE
                    closest = -1
                    for (j in pairs.indices) {
                        ff = false
                        val pair = pairs[j]
                        // Skips edges whose gap is known to be too small for this circle, with
                        // error as slack.
                        if (pair.innerSoddyRadius < c.radius - error) {
                            // pair encapsulates/intersects circle
                            continue
                        }
                        c1 = pair.ca
                        c2 = pair.cb
                        ra = c1.radius + c.radius
                        rb = c1.radius + c2.radius
                        rc = c1.radius * c2.radius * c.radius * (c1.radius + c2.radius + c.radius)
                        s = sqrt(rc)
                        hc = 2 * s / rb
                        // From pythagoras, a² = h² + x²
                        val void = ra * ra - hc * hc
                        // Candidate in a local frame where ca is at the origin and cb lies along
                        // +x. Its positive y puts it to the left of the direction from ca to cb.
                        cp.x = sqrt(void)
                        cp.y = hc

                        // get angle between c2s and c1s
                        val dy = c2.cy - c1.cy
                        val dx = c2.cx - c1.cx
                        // Rotating by this angle and translating to ca maps the local frame onto
                        // the real positions.
                        val theta = atan2(dy, dx)

                        // rotate by theta around c1s
                        at.setToIdentity()
                        at.translate(c1.cx, c1.cy)
                        at.rotate(theta)

                        at.transform(cp, cp)

                        // distance of the new point > closest km so far?
                        if (cp.x * cp.x + cp.y * cp.y >= closestPoint.x * closestPoint.x + closestPoint.y * closestPoint.y) {
                            ff = true
                        } else {
                            // set current point to new
                            c.cx = cp.x
                            c.cy = cp.y
                            // check this point does not intersect with a circle
                            for (k in 0..<i) {
                                val c3 = cl[k]
                                // On a collision the edge's cap is lowered to the room left before
                                // circle k, so later circles that are too large skip this edge.
                                if (c.intersects(c3, error)) {
                                    pair.innerSoddyRadius = c.getIntersectionRadius(cl[k])
                                    ff = true
                                    break
                                }
                            }
                        }

                        // calc. dist. between point and middle circle
                        // Cheaper form of if square root of point is smaller than change
                        if (!ff && c.cx * c.cx + c.cy * c.cy < closestPoint.x * closestPoint.x + closestPoint.y * closestPoint.y) {
                            // Records the nearest collision-free candidate so far and the index of
                            // its edge.
                            closestPoint.x = c.cx
                            closestPoint.y = c.cy
                            closest = j
                        }
                    }

                    // When no edge yields a valid candidate, no pair is changed for this circle.
                    if (closest >= 0) {
                        c.cx = closestPoint.x
                        c.cy = closestPoint.y
                        c1 = pairs[closest].ca
                        c2 = pairs[closest].cb
                        // Decides whether the gap between the new circle and the edge it sits on
                        // can still hold the smallest circle. If so, the edge and its two inner
                        // edges get the Soddy radius as their cap. If not, the edge is dropped.
                        val a = innerSoddyRadius(c1.radius, c2.radius, c.radius)
                        if (a >= smallestRadius) {
                            pairs[closest].innerSoddyRadius = a
                            pairs.add(Pair(c, c1, a))
                            pairs.add(Pair(c2, c, a))
                        } else {
                            pairs.removeAt(closest)
                        }
                        // The two new outer edges through the placed circle stay uncapped, so the
                        // front keeps growing outwards.
                        pairs.add(Pair(c1, c))
                        pairs.add(Pair(c, c2))
                    }
                }
            }
        }

        /**
         * Calculates inner soddy radius.
         */
        private fun innerSoddyRadius(ra: Double, rb: Double, rc: Double): Double {
            // Descartes' theorem written in radii: r4 = r1r2r3 / (r1r2 + r2r3 + r3r1 +
            // 2√(r1r2r3(r1+r2+r3))). For three unit circles this is 1/(3+2√3) ≈ 0.155.
            return ra * rb * rc / (ra * rc + ra * rb + rb * rc + sqrt(4 * ra * rb * rc * (ra + rb + rc)))
        }

        /**
         * Calculates outer soddy circle for three circles in a bending (i.e. physical unit bending) fashion.
         */
        private fun outerSoddyCircle(circleA: Circle, circleB: Circle, circleC: Circle): Circle {
            var da = circleA.radius
            var db = circleB.radius
            var dc = circleC.radius
            da = 1 / da
            db = 1 / db
            dc = 1 / dc
            // Curvature of the enclosing Soddy circle, taken as an absolute value. For three unit
            // circles, dd = |3 - 2√3| ≈ 0.464, giving a radius of about 2.155.
            var dd: Double = Math.abs(da + db + dc - 2 * sqrt(da * db + db * dc + dc * da))

            val q1 = Complex(da, 0.0).mul(Complex(circleA.cx, circleA.cy))
            val q2 = Complex(db, 0.0).mul(Complex(circleB.cx, circleB.cy))
            val q3 = Complex(dc, 0.0).mul(Complex(circleC.cx, circleC.cy))

            // q4 = q1 + q2 + q3 - 2*sqrt( q1*q2 + q2*q3 + q3*q1 )
            val q4 = q1.add(q2).add(q3).sub(Complex(2.0, 0.0).mul(((q1.mul(q2)).add(q2.mul(q3)).add(q3.mul(q1))).sqrt()))

            // z = q4 / dd
            val z = q4.div(Complex(dd, 0.0))

            // The complex Descartes theorem gives curvature times centre. Dividing by the absolute
            // curvature flips the sign when that curvature is negative, as for three equal
            // circles, hence the negated centre. A NaN result falls back to a zero circle at the
            // origin.
            return if (!z.isNaN && !(1 / dd).isNaN())
                Circle(-z.real, -z.img, 1 / dd)
            else
                Circle() // overflow
        }

        /**
         * Calculates smallest circle bounding nodes packed in a bending fashion.

         * @param circles circles
         * @return Returns smallest circle bounding nodes packed in a bending fashion.
         */
        private fun boundingCircle(circles: ArrayList<Circle>): Circle {
            // Builds two candidate enclosing circles, each grown until it covers every circle, and
            // returns the smaller one. With fewer than three circles, only the box-centred
            // candidate exists.
            var ac: Circle? = null

            // start with the outersoddycircle
            if (circles.size >= 3) {
                // The outer Soddy circle of the first three circles is only a starting point. The
                // loop enlarges it until every circle fits inside.
                ac = outerSoddyCircle(circles[0], circles[1], circles[2])

                for (c in circles) {
                    val dist = sqrt((ac!!.cx - c.cx) * (ac!!.cx - c.cx) + (ac!!.cy - c.cy) * (ac!!.cy - c.cy))
                    ac!!.radius = max(ac!!.radius, dist + c.radius)
                }
            }

            // get bounding box
            val bbox = boundingBox(circles)

            // Starts at the bounding box centre with half its longer side, then grows to the
            // farthest circle edge, since the box's corners can cut through circles.
            val bc = Circle(bbox.centerX, bbox.centerY, max(bbox.width, bbox.height) / 2)
            for (c in circles) {
                val dist = sqrt((bc.cx - c.cx) * (bc.cx - c.cx) + (bc.cy - c.cy) * (bc.cy - c.cy))
                bc.radius = max(bc.radius, dist + c.radius)
            }

            return if (ac == null) bc else (if (bc.radius < ac!!.radius) bc else ac)
        }

        /**
         * Calculates the bounding box.

         * @param circles circles
         * @return Returns the bounding box.
         */
        private fun boundingBox(circles: ArrayList<Circle>): Rectangle2D.Double {
            // Starts from the most extreme doubles, so the first circle sets every bound.
            var minx = Double.MAX_VALUE
            var maxx = -Double.MAX_VALUE
            var miny = Double.MAX_VALUE
            var maxy = -Double.MAX_VALUE

            for (c in circles) {
                minx = min(minx, c.cx - c.radius)
                maxx = max(maxx, c.cx + c.radius)
                miny = min(miny, c.cy - c.radius)
                maxy = max(maxy, c.cy + c.radius)
            }

            return Rectangle2D.Double(minx, miny, maxx - minx, maxy - miny)
        }
    }
}
