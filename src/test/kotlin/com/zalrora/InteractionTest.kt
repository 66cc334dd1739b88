package com.zalrora

import kotlin.test.Test
import org.molap.dataframe.DefaultDataFrame

class InteractionTest {
    @Test
    fun probe() {
        val dataFrame = DefaultDataFrame(
            listOf("Region", "City", "Sales"),
            listOf(java.lang.String::class.java, java.lang.String::class.java, java.lang.Double::class.java),
            listOf(listOf("Europe", "Paris", 4.0), listOf("Europe", "Rome", 2.0), listOf("America", "Boston", 3.0), listOf("America", "Lima", 1.0))
        )
        val treeMap = DefaultTreeMap(dataFrame)
        treeMap.setGroupByByNames("Region")
        treeMap.setSizeByName("Sales")
        treeMap.getComponent().nativeComponent.setSize(400, 300)
        val view = treeMap.view!!
        val model = treeMap.model!!
        for (n in model.preorderEnumeration(model.root)) println("${n.getNodeName()} ${view.worldToScreen(n)?.bounds2D}")
    }
}
