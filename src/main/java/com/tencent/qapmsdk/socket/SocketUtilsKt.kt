/*
 * Top-level helpers, exposed to Java as SocketUtils, that null-check arguments through the Kotlin
 * runtime or fill a builder, map or set with several values in one call. None keeps state; each
 * works only on its arguments.
 */
@file:JvmName("SocketUtils")

package com.tencent.qapmsdk.socket

import kotlin.jvm.internal.Intrinsics

// Null-checks both arguments under the given parameter names and returns the sequence length.
fun measureChecked(sequence: CharSequence?, sequenceName: String?, function: Function1<*, *>?, functionName: String?): Int {
    Intrinsics.checkNotNullParameter(sequence, sequenceName)
    Intrinsics.checkNotNullParameter(function, functionName)
    // The !! cannot fail once the check above has passed.
    return sequence!!.length
}

/**
 * Returns the builder's whole contents so far, not just the appended part. A null text is appended
 * as the word null.
 */
fun appendToString(builder: StringBuilder, text: String?, separator: Char): String {
    builder.append(text)
    builder.append(separator)
    return builder.toString()
}

/**
 * Keys are written in order, so a repeated key keeps the later value, and a null key is accepted
 * by HashMap.
 */
fun putFourPairs(firstValue: Int, map: HashMap<String?, Int>, firstKey: String?, secondValue: Int, secondKey: String?,
                 thirdValue: Int, thirdKey: String?, fourthValue: Int, fourthKey: String?) {
    map[firstKey] = firstValue
    map[secondKey] = secondValue
    map[thirdKey] = thirdValue
    map[fourthKey] = fourthValue
}

// Null-checks four values, each under the parameter name that follows it.
fun verify(first: String?, firstName: String?, second: String?, secondName: String?,
           third: String?, thirdName: String?, fourth: String?, fourthName: String?) {
    Intrinsics.checkNotNullParameter(first, firstName)
    Intrinsics.checkNotNullParameter(second, secondName)
    Intrinsics.checkNotNullParameter(third, thirdName)
    Intrinsics.checkNotNullParameter(fourth, fourthName)
}

/**
 * Duplicates collapse, so the set grows by zero to four elements.
 */
fun addAll(set: HashSet<String?>, first: String?, second: String?, third: String?, fourth: String?) {
    set.add(first)
    set.add(second)
    set.add(third)
    set.add(fourth)
}
