package app.browser.data.model

/** A hot search of the search page: the label shown, the text searched, and its place in the list. */
data class Keyword(val label: String, val content: String, val order: Int)
