/*
 * Reads a CSV into a data frame, gives its columns treemap roles by column class, and shows the
 * treemap's component in a window created on the Swing event thread.
 */
package com.zalrora.example

import com.zalrora.DefaultTreeMap
import java.io.File
import java.io.InputStreamReader
import javax.swing.JFrame
import javax.swing.SwingUtilities
import org.molap.dataframe.DefaultDataFrame

/**
 * Shows the treemap of a CSV file (the bundled sample when none is named): grouped by its text columns but the
 * last, labelled by the last text column, sized by the first numeric column, coloured by the next one.
 */
fun main(args: Array<String>) {
    val reader = if (args.isNotEmpty()) File(args[0]).reader()
    else InputStreamReader(DefaultTreeMap::class.java.getResourceAsStream("/sample.csv")!!)
    val dataFrame = reader.use { DefaultDataFrame.readCsv(it) }
    val columns = 0 until dataFrame.columnCount
    // Only String columns count as text. Classes String, String, Double, Double give text [0, 1]
    // and numeric [2, 3], so column 0 groups and column 1 labels.
    val (text, numeric) = columns.partition { dataFrame.getColumnClass(dataFrame.getColumnKey(it)) == String::class.java }

    val treeMap = DefaultTreeMap(dataFrame)
    treeMap.setGroupBy(*text.dropLast(1).toIntArray())
    treeMap.setLabels(text.last())
    treeMap.setSize(numeric.first())
    // With a single numeric column, the size column also sets the colour.
    treeMap.setColor(numeric.getOrElse(1) { numeric.first() })
    treeMap.setToolTip(*columns.toList().toIntArray())

    SwingUtilities.invokeLater {
        val frame = JFrame(args.firstOrNull() ?: "sample.csv")
        frame.defaultCloseOperation = JFrame.EXIT_ON_CLOSE
        frame.contentPane.add(treeMap.getComponent().nativeComponent)
        frame.setSize(900, 600)
        frame.isVisible = true
    }
}
