package com.lib.browser.page;

import android.content.Context;

import core.browser.tab.data.TabRepository;

import core.browser.tab.model.Tab;

import core.browser.ui.binding.value.TabListValue;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.lib.mvvm.vm.AndroidViewModel;

import java.util.ArrayList;
import java.util.List;

public final class TabSwitcherVM extends AndroidViewModel {
    public static final Companion Companion = new Companion(null);
    /**
     * Binding key under which the current tab list is published to the view.
     */
    public static final String DATA_LIST = "_data_list";
    private List<Tab> dataList;

    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public TabSwitcherVM(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Starts empty. initData refills this same instance in place, so a list obtained earlier
        // from getDataList() sees the new tabs.
        this.dataList = new ArrayList();
    }

    public final void deleteAll() {
        TabRepository.Companion.clearAll();
        this.dataList.clear();
        setBindingValue(DATA_LIST, this.dataList);
    }

    public final void deleteTab(Tab tab) {
        Intrinsics.checkParameterIsNotNull(tab, "tab");
        TabRepository.Companion.removeTab(tab);
        // Matches by Tab.equals and removes only the first match. It does nothing if the tab is
        // not present.
        this.dataList.remove(tab);
        setBindingValue(DATA_LIST, new TabListValue(this.dataList));
    }

    public final List<Tab> getDataList() {
        return this.dataList;
    }

    public final void initData(List<Tab> tabs) {
        Intrinsics.checkParameterIsNotNull(tabs, "tabs");
        this.dataList.clear();
        this.dataList.addAll(tabs);
    }

    public final void setDataList(List<Tab> dataList) {
        Intrinsics.checkParameterIsNotNull(dataList, "<set-?>");
        // Replaces the reference without copying. Later initData or deleteTab calls therefore
        // modify the caller's list.
        this.dataList = dataList;
    }
}
