package com.zalrora

import java.math.BigInteger

object CombinationGenerator {

    /**
     * Returns every r-element subset in lexicographic order. For [a,b,c] with r=2 this gives
     * [a,b],[a,c],[b,c].
     */
    fun <T> generateCombinations(list: List<T>, r: Int): List<List<T>> {
        val result = ArrayList<List<T>>()

        // get the combinations
        val combinations = combination(r, list.size)
        for (combination in combinations) {
            val tempList = ArrayList<T>()

            // get the relative elements from the list
            for (element in combination) {
                // The generated indices are 1-based.
                tempList.add(list[element - 1])
            }
            result.add(tempList)
        }
        return result
    }

    // get all possible combinations of r elements in a list of size n
    fun combination(r: Int, n: Int): List<List<Int>> {

        // calculate nCr
        val numberOfCombinations = nCr(n, r).toInt()
        val result = ArrayList<List<Int>>()
        // generateNextCombination overwrites temp in place, so each combination is copied into a
        // new list.
        var temp = IntArray(r)

        // create an array with first possible combination
        for (i in 0 until r) {
            // The first combination is 1..r. For r=2, n=4 the sequence is
            // [1,2],[1,3],[1,4],[2,3],[2,4],[3,4].
            temp[i] = i + 1
        }

        // copy array to  list
        val tempList = ArrayList<Int>()
        for (j in 0 until r) {
            tempList.add(temp[j])
        }

        // add it to result
        result.add(tempList)

        // generate the other combinations
        for (i in 1 until numberOfCombinations) {

            // generate the next combination
            temp = generateNextCombination(temp, n, r)

            // copy it to list
            val tempList2 = ArrayList<Int>()
            for (j in 0 until r) {
                tempList2.add(temp[j])
            }

            // add it to final result
            result.add(tempList2)
        }

        return result
    }

    // get value of nCr
    fun nCr(n: Int, r: Int): Double {
        var num = n
        var rfact = BigInteger.ONE
        var nfact = BigInteger.ONE
        var nrfact = BigInteger.ONE
        // temp1 gets the larger of r and n-r, and temp2 the smaller.
        var temp1 = n - r
        var temp2 = r
        if (r > n - r) {
            temp1 = r
            temp2 = n - r
        }

        // calculate r! and (n-r)!
        while (num > 0) {

            // calculate r!
            if (num <= temp2) {
                // At the end rfact is temp2! and nrfact is temp1!. For n=5, r=2: 120 / (2 * 6) =
                // 10.
                rfact *= num.toBigInteger()
                nrfact *= num.toBigInteger()
            } else if (num <= temp1) {
                // calculate (n-r)!
                nrfact *= num.toBigInteger()
            }
            nfact *= num.toBigInteger()
            num--
        }

        // nfact will be n!
        // now calculate nCr = n! / [ r! * (n-r)! ]
        return (nfact / (rfact * nrfact)).toDouble()
    }

    // method to generate the combination based on the previous combination
    fun generateNextCombination(temp: IntArray, n: Int, r: Int): IntArray {

        //modify the temp array to get the new combination

        // start from the rightmost element
        var m = r
        var maxvalue = n
        // Position m can hold at most n-r+m. Scan left past positions already at their maximum.
        // Must not be called on the last combination, or m reaches 0.
        while (temp[m - 1] == maxvalue) {
            m--
            maxvalue--
        }

        // next combination will contain the current combination indices till m-1
        // temp[m] to temp[r-1] will be assigned the next values for each element.
        var num = temp[m - 1] + 1
        // Increments position m and gives every later position the next consecutive value. For
        // n=4: [1,4] becomes [2,3].
        for (i in m..r) {
            temp[i - 1] = num
            num++
        }
        return temp
    }
}
