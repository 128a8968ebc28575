package core.common.base.util.tools

/** subList with both ends cut to the list's size, so a short list gives what it has. */
fun <T> List<T>.safeSubList(fromIndex: Int, toIndex: Int): List<T> =
    subList(fromIndex.coerceIn(0, size), toIndex.coerceIn(fromIndex.coerceIn(0, size), size))
