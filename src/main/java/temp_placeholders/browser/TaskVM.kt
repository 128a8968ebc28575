package com.zenbenia.logic.main.browser.download

import android.content.Context
import com.lib.mvvm.vm.AndroidViewModel

open class TaskVM(context: Context) : AndroidViewModel(context)
