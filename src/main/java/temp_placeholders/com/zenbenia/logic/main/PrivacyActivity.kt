package com.zenbenia.logic.main

import android.app.Activity

/** TEMP placeholder for issue 9's PrivacyActivity. */
class PrivacyActivity : Activity()
