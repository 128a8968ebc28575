package core.browser.ui.menu

import android.view.MenuItem
import com.lib.browser.page.BrowserFragment

/** What an item of the browser page's menu does. */
class PopupAction(val id: Int, val execute: (BrowserFragment, MenuItem) -> Unit)
