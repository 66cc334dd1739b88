package com.zalrora

/**
 * Every call returns the same shared factory; nothing is created here.
 */
object DefaultAlgorithmFactory {

    // Currently this simply returns the base AlgorithmFactory instance itself.
    fun getInstance(): AlgorithmFactory {
        return AlgorithmFactory.instance
    }
}
