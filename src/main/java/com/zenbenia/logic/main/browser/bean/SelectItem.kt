package com.zenbenia.logic.main.browser.bean

/** A row of SelectDialog: its title and an optional second line. */
class SelectItem(val title: String, val content: String? = null)
