/*
 * Shades a rectangle as a cushion, a curved surface whose height is a sum of parabolas, lit by the
 * model's light source. The constructors store four surface coefficients. The second one adds them
 * to a parent cushion's, so nested rectangles stack their ridges. fillRaster computes a lit color
 * for every pixel of a rectangle into an image. computeColor does the same for the rectangle's
 * centre pixel alone.
 */
package com.zalrora

import org.mkui.color.MkColor
import org.mkui.color.colorOf
import org.mkui.color.uAlpha
import org.mkui.color.uBlue
import org.mkui.color.uGreen
import org.mkui.color.uRed
import org.mkui.graphics.CPImage

class Cushion {
    /**
     * Indexes 0 and 1 hold the quadratic coefficients in x and y, and 2 and 3 the linear ones;
     * height is s0*x^2 + s2*x + s1*y^2 + s3*y.
     */
    private val _surface: DoubleArray

    constructor(model: TreeMapModel<*, *, *>, left: Int, right: Int, width: Int,
                top: Int, bottom: Int, height: Int) {
        _surface = DoubleArray(4)
        val coef = 4 * model.getSettings().getLightSourceHeight()
        // The terms -f*x^2 + f*(left+right)*x form a parabola that peaks halfway between left and
        // right; for left 0 and right 10 the peak is at x 5. A zero or negative width gives f 0
        // and leaves the surface flat along x.
        var f = if (width <= 0) 0.0 else coef / width
        _surface[2] = f * (right + left)
        _surface[0] = -f
        f = if (height <= 0) 0.0 else coef / height
        _surface[3] = f * (bottom + top)
        _surface[1] = -f
    }

    constructor(master: Cushion?, model: TreeMapModel<*, *, *>?, left: Int, right: Int, width: Int,
                top: Int, bottom: Int, height: Int) {
        _surface = DoubleArray(4)
        // With no master all four coefficients stay zero, so the surface is flat and every pixel
        // gets the same shade.
        if (master != null) {
            val coef = 4 * model!!.getSettings().getLightSourceHeight()
            var f = if (width <= 0) 0.0 else coef / width
            // Adding to the master's coefficients puts this rectangle's ridge on top of the
            // parent's curvature.
            _surface[2] = master._surface[2] + f * (right + left)
            _surface[0] = master._surface[0] - f
            f = if (height <= 0) 0.0 else coef / height
            _surface[3] = master._surface[3] + f * (bottom + top)
            _surface[1] = master._surface[1] - f
        }
    }

    fun fillRaster(model: TreeMapModel<*, *, *>?, color: MkColor?, x: Int, y: Int, width: Int,
                   height: Int, raster: CPImage) {
        if (color != null) {
            val bottom = y + height
            val right = x + width
            val colR: Double
            val colG: Double
            val colB: Double
            colR = (color.uRed.toInt() and 0xff).toDouble()
            colG = (color.uGreen.toInt() and 0xff).toDouble()
            colB = (color.uBlue.toInt() and 0xff).toDouble()
            val ambient = model!!.getSettings().getLightSourceAmbient()
            val difuse = 1 - model.getSettings().getLightSourceAmbient()
            val lx = model.getNormalizedLightSourceX()
            val ly = model.getNormalizedLightSourceY()
            val lz = model.getNormalizedLightSourceZ()
            // The slope of the surface at x is sx*x + k1, so the surface normal is (-(sx*x + k1),
            // -(sy*y + k2), 1).
            val sx = 2 * _surface[0]
            val sy = 2 * _surface[1]
            val k1 = _surface[2]
            val k2 = _surface[3]
            var nx: Double
            var ny: Double
            val rdata: IntArray
            var base = 0
            // Two buffer layouts are handled: one packed ARGB int per pixel, or four separate ints
            // per pixel in red, green, blue, alpha order, which is why the second buffer holds
            // width*height*4 ints.
            if (!raster.isOneSamplePerArrayElement()) {
                rdata = IntArray(width * height)
                var sum: Double
                for (iy in y until bottom) {
                    // The offset of 0.5 samples the surface at the pixel centre.
                    ny = -(sy * (iy + 0.5) + k2)
                    for (ix in x until right) {
                        nx = -(sx * (ix + 0.5) + k1)
                        sum = nx * nx + ny * ny + 1.0
                        // Dividing by the normal's length gives the cosine between the normal and
                        // the light vector; at a top-level cushion's peak nx and ny are 0, so the
                        // cosine equals lz.
                        sum = (nx * lx + ny * ly + lz) / Math.sqrt(sum)

                        // cosa is max 1 (nx,ny,nz and lx,ly,lz are unit) hence min(1)
                        var cosa = Math.min(1.0, sum)

                        // cosa will be negative for points that are shadowed
                        // by the lightsource, hence max 0.
                        cosa = cosa * difuse + ambient
                        // Example: ambient 0.2 and cosine 0.5 give 0.5*0.8 + 0.2 = 0.6, so a red
                        // of 200 becomes 120.
                        cosa = Math.max(0.0, cosa)

                        cosa = Math.min(1.0, cosa)
                        val r = (colR * cosa).toInt()
                        val g = (colG * cosa).toInt()
                        val b = (colB * cosa).toInt()
                        val a = color.uAlpha.toInt() and 0xff
                        // Alpha comes straight from the input color; only red, green and blue are
                        // shaded.
                        rdata[base] = (a shl 24) + (r shl 16) + (g shl 8) + b
                        base++
                    }
                }
                // Pixels are shaded at their own x and y positions but written starting from the
                // raster's origin, row by row.
                raster.setPixels(0, 0, width, height, rdata)
            } else {
                rdata = IntArray((width * height) shl 2)
                var sum: Double
                for (iy in y until bottom) {
                    ny = -(sy * (iy + 0.5) + k2)
                    for (ix in x until right) {
                        nx = -(sx * (ix + 0.5) + k1)
                        sum = nx * nx + ny * ny + 1.0

                        sum = (nx * lx + ny * ly + lz) / Math.sqrt(sum)

                        // cosa is max 1 (nx,ny,nz and lx,ly,lz are unit) hence min(1)
                        var cosa = Math.min(1.0, sum)

                        // cosa will be negative for points that are shadowed
                        // by the lightsource, hence max 0.
                        cosa = cosa * difuse + ambient
                        cosa = Math.max(0.0, cosa)

                        cosa = Math.min(1.0, cosa)

                        val r = (colR * cosa).toInt()
                        val g = (colG * cosa).toInt()
                        val b = (colB * cosa).toInt()
                        val a = color.uAlpha.toInt() and 0xff
                        rdata[base] = r
                        base++
                        rdata[base] = g
                        base++
                        rdata[base] = b
                        base++
                        rdata[base] = a
                        base++
                    }
                }
                raster.setPixels(0, 0, width, height, rdata)
            }
        }
    }

    // compute the shade of a cushion at the centre of the given rectangle
    fun computeColor(model: TreeMapModel<*, *, *>, color: MkColor?, x: Int, y: Int, width: Int, height: Int): MkColor? {
        if (color == null) {
            return null
        }
        val bottom = y + height
        val right = x + width
        val colR: Int
        val colG: Int
        val colB: Int
        colR = color.uRed.toInt() and 0xff
        colG = color.uGreen.toInt() and 0xff
        colB = color.uBlue.toInt() and 0xff
        val ambient = model.getSettings().getLightSourceAmbient()
        val difuse = 1 - model.getSettings().getLightSourceAmbient()
        val lx = model.getNormalizedLightSourceX()
        val ly = model.getNormalizedLightSourceY()
        val lz = model.getNormalizedLightSourceZ()
        val sx = 2 * _surface[0]
        val sy = 2 * _surface[1]
        val k1 = _surface[2]
        val k2 = _surface[3]
        var nx: Double
        var ny: Double
        // Integer division picks the centre pixel; for y 0 and height 5 it is row 2.
        val iy = (y + bottom) / 2
        val ix = (x + right) / 2
        nx = -(sx * (ix + 0.5) + k1)
        ny = -(sy * (iy + 0.5) + k2)
        val sum = nx * nx + ny * ny + 1.0
        var cosa = (nx * lx + ny * ly + lz) / Math.sqrt(sum)
        // cosa is max 1 (nx,ny,nz and lx,ly,lz are unit) hence min(1)
        cosa = Math.min(1.0, cosa)
        // cosa will be negative for points that are shadowed
        // by the lightsource, hence max 0.
        cosa = cosa * difuse + ambient
        cosa = Math.max(0.0, cosa)
        cosa = Math.min(1.0, cosa)
        val r = (colR * cosa).toInt()
        val g = (colG * cosa).toInt()
        val b = (colB * cosa).toInt()
        // The result is built from red, green and blue only.
        return colorOf(r, g, b)
    }

}
