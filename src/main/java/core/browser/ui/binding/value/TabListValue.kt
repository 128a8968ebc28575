package core.browser.ui.binding.value

import com.lib.browser.pojo.BrowserTab

/** The tab switcher's list as it stands now, apart from later changes of the list it was taken from. */
class TabListValue(tabs: List<BrowserTab>) : ArrayList<BrowserTab>(tabs)
