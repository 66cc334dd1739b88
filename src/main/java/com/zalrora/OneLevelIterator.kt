package com.zalrora

/**
 * Iterate only one level.
 */
class OneLevelIterator<T, Row, Column>(model: TreeMapModel<T, Row, Column>, rootNode: T) : BreadthFirstIterator<T, Row, Column>(model, rootNode) {

}
