package com.zenbenia.logic.main

import com.free.vpn.library.base.BaseActivity
import com.zenbenia.logic.R

/** The settings screen the home screen's settings button opens. */
class SettingActivity : BaseActivity(R.layout.activity_setting)
