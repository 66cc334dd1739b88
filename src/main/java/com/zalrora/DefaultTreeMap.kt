package com.zalrora

import org.mkui.component.CPComponent
import org.molap.dataframe.DataFrame

/**
 * Default implementation of <code>TreeMap</code> class.
 *
 */
open class DefaultTreeMap<Row : Any, Column : Any> : AbstractTreeMap<Row, Column> {

    /**
     * Creates an empty <code>TreeMap</code>.
     */
    constructor() {
        // The view must be created first because the controller is built from it.
        this.view = createView()
        this.controller = createController(view)
    }

    /**
     * Creates a <code>TreeMap</code> which uses a tree map model.
     *
     * @param model tree map model which contains the data.
     */
    constructor(model: TreeMapModel<AbstractTreeMapNode<Row, Column>, Row, Column>?) {
        view = createView()
        controller = createController(view)

        // The model is set only after the view and controller exist. A null model is accepted.
        this.model = model
    }

    /**
     * Creates a <code>TreeMap</code> using the specified dataFrame as model.
     *
     * @param dataFrame dataFrame with values for the nodes.
     */
    constructor(dataFrame: DataFrame<Row, Column, Any>) {
        view = createView()
        controller = createController(view)

        // This replaces any model with a new DefaultTreeMapModel over the dataFrame.
        load(dataFrame)
    }

    override fun getComponent(): CPComponent {
        // Throws if the view is null.
        return view!!.component
    }


    fun load(dataFrame: DataFrame<Row, Column, Any>) {
        model = createTreeMapModel(dataFrame)
    }

    protected fun createTreeMapModel(dataFrame: DataFrame<Row, Column, Any>): TreeMapModel<AbstractTreeMapNode<Row, Column>, Row, Column> {
        return DefaultTreeMapModel(dataFrame)
    }

    /**
     * These factory methods are not open, so the constructors always use the default view,
     * controller and model.
     */
    protected fun createView(): TreeMapView<AbstractTreeMapNode<Row, Column>, Row, Column> {
        return DefaultTreeMapView()
    }

    protected fun createController(view: TreeMapView<AbstractTreeMapNode<Row, Column>, Row, Column>?): TreeMapController<AbstractTreeMapNode<Row, Column>, Row, Column> {
        return DefaultTreeMapController(view!!)
    }
}
