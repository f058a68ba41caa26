package utils

/**
 * The list without the first occurrence of element.
 */
fun <T> List<T>.except(element: T): List<T> = toMutableList().apply { remove(element) }
