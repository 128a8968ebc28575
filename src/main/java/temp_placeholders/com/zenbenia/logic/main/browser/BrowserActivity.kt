package com.zenbenia.logic.main.browser

class BrowserActivity : android.app.Activity()
