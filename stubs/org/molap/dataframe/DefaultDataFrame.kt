// Stand-in for the maker's org.molap library: only the members this project calls.
package org.molap.dataframe

import java.io.Reader

/**
 * An in-memory table: row keys are 0 until rowCount, column keys are the column names.
 */
class DefaultDataFrame(
    private val names: List<String>,
    private val classes: List<Class<*>>,
    private val rows: List<List<Any?>>
) : DataFrame<Int, String, Any> {
    private val indices = names.withIndex().associate { it.value to it.index }

    override val rowCount: Int
        get() = rows.size
    override val columnCount: Int
        get() = names.size

    override fun getRowKey(index: Int): Int = index

    override fun getColumnKey(index: Int): String = names[index]

    override fun getColumnName(column: String): String = column

    override fun getColumnClass(column: String): Class<*> = classes[indices.getValue(column)]

    override fun getValueAt(row: Int, column: String): Any? = rows[row].getOrNull(indices.getValue(column))

    companion object {
        /**
         * Reads comma-separated values (double quotes around fields that hold commas, quotes or line breaks; "" is
         * a quote). The first row names the columns. A column whose every non-empty cell is a number holds
         * Doubles (null for empty cells), any other holds Strings.
         */
        fun readCsv(reader: Reader): DefaultDataFrame {
            val records = parse(reader.readText())
            val names = records.firstOrNull() ?: emptyList()
            val cells = records.drop(1)
            val numeric = names.indices.map { c -> cells.all { it.getOrElse(c) { "" }.let { s -> s.isEmpty() || s.trim().toDoubleOrNull() != null } } }
            val classes = numeric.map { if (it) java.lang.Double::class.java else java.lang.String::class.java }
            val rows = cells.map { record ->
                names.indices.map { c ->
                    val s = record.getOrElse(c) { "" }
                    if (numeric[c]) s.trim().toDoubleOrNull() else s
                }
            }
            return DefaultDataFrame(names, classes, rows)
        }

        private fun parse(text: String): List<List<String>> {
            val records = mutableListOf<List<String>>()
            var record = mutableListOf<String>()
            val field = StringBuilder()
            var quoted = false
            var i = 0
            while (i < text.length) {
                val ch = text[i]
                if (quoted) {
                    if (ch == '"' && text.getOrNull(i + 1) == '"') { field.append('"'); i++ }
                    else if (ch == '"') quoted = false
                    else field.append(ch)
                } else when (ch) {
                    '"' -> quoted = true
                    ',' -> { record.add(field.toString()); field.clear() }
                    '\r' -> {}
                    '\n' -> { record.add(field.toString()); field.clear(); records.add(record); record = mutableListOf() }
                    else -> field.append(ch)
                }
                i++
            }
            if (field.isNotEmpty() || record.isNotEmpty()) { record.add(field.toString()); records.add(record) }
            return records.filter { it.size > 1 || it.single().isNotEmpty() }
        }
    }
}
