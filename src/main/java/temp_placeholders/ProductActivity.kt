package com.zenbenia.logic.main.turnable

import android.app.Activity

/** TEMP placeholder of issue 12's redeem screen. */
class ProductActivity : Activity()
