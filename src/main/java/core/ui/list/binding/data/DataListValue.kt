package core.ui.list.binding.data

/** A list handed to a list binding: the rows to show, in order. */
class DataListValue(val list: List<Any>)
