// TEMP placeholder of issue 7's ConnectModel state check; dropped at merge.
package com.zenbenia.logic.main.model

fun Int.isConnected(): Boolean = this == ConnectModel.TYPE_CONNECTED
