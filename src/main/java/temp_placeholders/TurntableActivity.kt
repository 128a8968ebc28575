package com.zenbenia.logic.main.turnable

import android.app.Activity

/** TEMP placeholder of issue 12's lucky-wheel screen. */
class TurntableActivity : Activity()
