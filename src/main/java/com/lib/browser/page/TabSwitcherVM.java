/*
 * Holds the tabs shown in a tab switcher and keeps them in step with the shared TabManager. Each
 * delete goes to TabManager first, then to the local list, and then publishes the list under the
 * DATA_LIST binding key so bound views refresh. initData only loads the list and publishes
 * nothing, so observers of DATA_LIST hear nothing until the next delete.
 */
package com.lib.browser.page;

import android.content.Context;

import com.lib.browser.tab.TabManager;

import com.lib.browser.pojo.BrowserTab;

import core.browser.ui.binding.value.TabListValue;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.lib.mvvm.vm.AndroidViewModel;

import java.util.ArrayList;
import java.util.List;

public final class TabSwitcherVM extends AndroidViewModel {
    public static final Companion Companion = new Companion(null);
    /**
     * Binding key that both delete methods publish the current list under.
     */
    public static final String DATA_LIST = "_data_list";
    private List<BrowserTab> dataList;

    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public TabSwitcherVM(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Starts as an empty list, so a delete before initData acts on an empty list instead of
        // failing on null.
        this.dataList = new ArrayList();
    }

    public final void deleteAll() {
        TabManager.INSTANCE.clearAll();
        this.dataList.clear();
        // Publishes after the clear, so observers receive an empty list.
        setBindingValue(DATA_LIST, new TabListValue(this.dataList));
    }

    public final void deleteTab(BrowserTab tab) {
        Intrinsics.checkParameterIsNotNull(tab, "tab");
        TabManager.INSTANCE.removeTab(tab);
        // Matches by BrowserTab.equals and removes only the first match. It does nothing if the tab is
        // not present.
        this.dataList.remove(tab);
        setBindingValue(DATA_LIST, new TabListValue(this.dataList));
    }

    /**
     * Returns the list held here, not a copy, so changes made through it bypass TabManager and are
     * not published.
     */
    public final List<BrowserTab> getDataList() {
        return this.dataList;
    }

    public final void initData(List<BrowserTab> tabs) {
        Intrinsics.checkParameterIsNotNull(tabs, "tabs");
        // Clears before adding, so if tabs is the very list held here, it is emptied first and the
        // result is empty.
        this.dataList.clear();
        this.dataList.addAll(tabs);
    }

    public final void setDataList(List<BrowserTab> dataList) {
        Intrinsics.checkParameterIsNotNull(dataList, "<set-?>");
        this.dataList = dataList;
    }
}
