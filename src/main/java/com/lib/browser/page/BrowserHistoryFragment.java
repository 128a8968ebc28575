package com.lib.browser.page;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavArgsLazy;
import androidx.navigation.NavController;
import androidx.navigation.fragment.FragmentKt;
import androidx.recyclerview.widget.RecyclerView;

import sdk.event.bus.EventCenter;
import sdk.util.log.android.core.impl.Logger;
import sdk.kit.common.Analytics;
import sdk.kit.common.theme.ThemeHelper;
import sdk.kit.list.binding.BindingList;
import sdk.kit.view.factory.ViewFactory;

import runtime.VoidResult;
import runtime.jvm.functions.Callback1;
import runtime.jvm.internal.ClassRef;
import runtime.jvm.internal.DefaultsMarker;
import runtime.jvm.internal.ParamChecks;
import runtime.PairUtil;
import runtime.collections.MapUtil;

import com.lib.browser.R$id;
import com.lib.browser.R$layout;
import com.lib.browser.R$menu;
import com.lib.browser.R$string;
import com.lib.browser.pojo.History;
import com.valvatec.base.BaseFragment;
import com.valvatec.base.dialog.BaseDialog;
import com.valvatec.base.dialog.WarnDialog;

/**
 * History list screen; it binds the view model's history data to a list and offers clearing
 * everything.
 */
public final class BrowserHistoryFragment extends BaseFragment<BrowserHistoryVM> {
    /**
     * Set from the view model's empty flag; while false, the clear menu item only logs and shows
     * no dialog.
     */
    private boolean historiesClearable;
    private final NavArgsLazy argsDelegate = new NavArgsLazy(ClassRef.forClass(BrowserHistoryFragmentArgs.class), new BrowserHistoryFragment$ArgumentsProvider(this));
    public static final Companion Companion = new Companion((DefaultsMarker)null);
    public static final String TAG = "BrowserHistoryFragment";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((BrowserHistoryVM)vm()).initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BrowserHistoryVM)vm()).bindVmEventHandler(this, "_history_no_history", (Callback1)(new Callback1<Boolean, VoidResult>(){
            public final void onHistoryEmptyChanged(Boolean noHistory) {
                // The event must carry a value; a null empty flag is treated as a contract breach.
                if (noHistory == null) {
                    throw new IllegalArgumentException("Required value was null.".toString());
                }
                BindingList binding = (BindingList)BrowserHistoryFragment.this.vm().getBinding("_history_data");
                if (binding != null) {
                    binding.setEmptyState(noHistory);
                    // Refreshes the list so the empty view appears or disappears at once.
                    binding.notifyChanged(false, 1);
                }

                BrowserHistoryFragment.this.historiesClearable = !noHistory;
            }

            @Override
            public VoidResult invoke(Boolean noHistory) {
                onHistoryEmptyChanged(noHistory);
                return VoidResult.instance;
            }
        }));
    }

    @Override
    public int getNavigateId() {
        return R$id.browserHistoryFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ParamChecks.checkParam(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Both steps read getView, so they must run after the view exists, not in onCreate.
        this.initToolbar();
        this.initHistoryList();
    }

    private final void initToolbar() {
        int toolbarId = R$id.toolbar;
        Toolbar titleBar = (Toolbar)this.getView().findViewById(toolbarId);
        ParamChecks.checkValue(titleBar, "toolbar");
        titleBar.setTitle((CharSequence)this.getString(R$string.browser_history));
        ((Toolbar)this.getView().findViewById(toolbarId)).setNavigationOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                BrowserHistoryFragment.this.onBackPressed();
            }
        }));
        Toolbar toolbar = (Toolbar)this.getView().findViewById(toolbarId);
        ParamChecks.checkValue(toolbar, "toolbar");
        this.setMenu(toolbar, R$menu.browser_history, (Toolbar.OnMenuItemClickListener)(new Toolbar.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem it) {
                Analytics analytics = Analytics.instance;
                // Counted on every tap, even when there is nothing to clear.
                Analytics.trackDefault$default(analytics, "clear_all", BrowserHistoryFragment.this.pageName(), null, 4, null);
                if (BrowserHistoryFragment.this.historiesClearable) {
                    String title = BrowserHistoryFragment.this.getString(R$string.browser_clear);
                    ParamChecks.checkValue(title, "getString(R.string.browser_clear)");
                    WarnDialog titledDialog = (new WarnDialog()).setTitle(title);
                    String content = BrowserHistoryFragment.this.getString(R$string.browser_clear_all_history);
                    ParamChecks.checkValue(content, "getString(R.string.browser_clear_all_history)");
                    // Cancel and confirm each log the outcome; only confirm deletes anything.
                    BaseDialog dialog = titledDialog.setContent(content).setNegativeButton(BrowserHistoryFragment.this.getString(R$string.browser_cancel)).setPositiveButton(BrowserHistoryFragment.this.getString(R$string.browser_confirm)).setNegativeClick(new Callback1<View, VoidResult>(){
                        public final void cancelClearAll(View it) {
                            ParamChecks.checkParam(it, "it");
                            Analytics.instance.trackEvent("clear_all_history", BrowserHistoryFragment.this.pageName(), MapUtil.mapOf(PairUtil.pairOf("result", false)));
                        }

                        @Override
                        public VoidResult invoke(View it) {
                            cancelClearAll(it);
                            return VoidResult.instance;
                        }
                    }).setPositiveClick(new Callback1<View, VoidResult>(){
                        public final void clearAllHistory(View it) {
                            ParamChecks.checkParam(it, "it");
                            // Deletion goes through the view model, which later reports the empty
                            // state that resets historiesClearable.
                            BrowserHistoryFragment.this.vm().deleteAllHistory();
                            Analytics.instance.trackEvent("clear_all_history", BrowserHistoryFragment.this.pageName(), MapUtil.mapOf(PairUtil.pairOf("result", true)));
                        }

                        @Override
                        public VoidResult invoke(View it) {
                            clearAllHistory(it);
                            return VoidResult.instance;
                        }
                    });
                    dialog.show(BrowserHistoryFragment.this.getChildFragmentManager(), "dialog");
                    analytics.trackAction("history_clear");
                }

                // The menu item is always reported as handled.
                return true;
            }
        }));
    }

    private final void initHistoryList() {
        BindingList.Builder builder = new BindingList.Builder();
        RecyclerView recordList = (RecyclerView)this.getView().findViewById(R$id.rv_record_list);
        builder.setRecyclerView(recordList);
        builder.setEmptyView((ViewFactory)(new ViewFactory() {
            @Override
            public View createView(ViewGroup container) {
                ParamChecks.checkParam(container, "container");
                // Uses requireContext, so building this view throws if the fragment is detached.
                View view = LayoutInflater.from(BrowserHistoryFragment.this.requireContext()).inflate(R$layout.browser_layout_empty, container, false);
                ((TextView)view.findViewById(R$id.text)).setText(R$string.browser_no_history);
                ParamChecks.checkValue(view, "LayoutInflater.from(requ\u2026ry)\n                    }");
                return view;
            }
        }), false);
        builder.setLoadingView((ViewFactory)(new ViewFactory() {
            @Override
            public View createView(ViewGroup container) {
                ParamChecks.checkParam(container, "container");
                View view = LayoutInflater.from(BrowserHistoryFragment.this.getContext()).inflate(R$layout.browser_layout_loading, container, false);
                ParamChecks.checkValue(view, "LayoutInflater.from(cont\u2026oading, container, false)");
                return view;
            }
        }), true);
        builder.addItemType(R$layout.browser_layout_record_item, (BindingList.ItemBindCallback)(new BindingList.ItemBindCallback() {
            @Override
            public final void bind(RecyclerView view, BindingList.ItemHolder viewBinder) {
                ImageView optionButton = (ImageView)viewBinder.getView(R$id.image_record_item_option);
                optionButton.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        BrowserHistoryVM historyVm = (BrowserHistoryVM)BrowserHistoryFragment.this.vm();
                        BindingList.ItemAccessor accessor = viewBinder;
                        ParamChecks.checkValue(accessor, "viewBinder");
                        // Deletes just the row's item; the list updates through the view model
                        // binding.
                        historyVm.deleteHistory(accessor.getItem());
                        Analytics.trackDefault$default(Analytics.instance, "clear_item", BrowserHistoryFragment.this.pageName(), null, 4, null);
                    }
                }));
                View itemFrame = viewBinder.getView(R$id.frameLayout);
                ParamChecks.checkValue(itemFrame, "viewBinder.getView<View>(R.id.frameLayout)");
                ThemeHelper theme = ThemeHelper.instance;
                Context context = BrowserHistoryFragment.this.requireContext();
                ParamChecks.checkValue(context, "requireContext()");
                itemFrame.setBackground(theme.getItemBackground(context));
                // Sets the same background a second time, with the same result as the lines above.
                itemFrame = viewBinder.getView(R$id.frameLayout);
                ParamChecks.checkValue(itemFrame, "viewBinder.getView<View>(R.id.frameLayout)");
                context = BrowserHistoryFragment.this.requireContext();
                ParamChecks.checkValue(context, "requireContext()");
                itemFrame.setBackground(theme.getItemBackground(context));
            }
        }), BrowserHistoryFragment$HistoryItemBinder.instance, BrowserHistoryFragment$HistoryItemFilter.instance);
        // String rows are date headers; they have no per-row callback and take no clicks.
        builder.addItemType(R$layout.browser_layout_history_title, (BindingList.ItemBindCallback)null, BrowserHistoryFragment$DateItemBinder.instance, BrowserHistoryFragment$DateItemFilter.instance);
        builder.setItemClickListener(new BindingList.ClickListener<Object>() {
            @Override
            public final void onItemClick(View view, Object it, int index) {
                // Header clicks reach here as strings and are ignored.
                if (it instanceof History) {
                    History history = (History)it;
                    BrowserHistoryFragment.this.goToWebsiteByUrl(history.getUrl());
                    Logger.debug(BrowserHistoryFragment.TAG, "click item " + history.getTitle());
                }

            }
        });
        BindingList recyclerView = builder.build();
        ParamChecks.checkValue(recyclerView, "recyclerView");
        ((BrowserHistoryVM)this.vm()).bind("_history_data", (BindingList)recyclerView);
    }

    private final void goToWebsiteByUrl(String url) {
        Analytics.instance.setParams("history_content", MapUtil.mapOf(PairUtil.pairOf("content", url)));
        try {
            NavController controller = FragmentKt.findNavController(this);
            int browserFragment = R$id.browserFragment;
            // Throws IllegalArgumentException when no browser page is on the back stack, which
            // picks the branch below.
            controller.getBackStackEntry(browserFragment);
            // The existing browser page takes the URL from the event before being brought back to
            // the top.
            EventCenter.event("event_load_url").send(url);
            FragmentKt.findNavController(this).popBackStack(browserFragment, false);
        } catch (IllegalArgumentException e) {
            // No browser page exists yet, so a new one opens with the URL and the refer value from
            // this screen's arguments.
            this.navigate(R$id.browser_action_to_browserFragment, (new BrowserFragmentArgs(url, this.getArgs().getRefer(), 0, 4, null)).toBundle());
        }

    }

    private final BrowserHistoryFragmentArgs getArgs() {
        return (BrowserHistoryFragmentArgs)this.argsDelegate.getValue();
    }

    @Override
    public int layoutId() {
        return R$layout.browser_fragment_record_list;
    }

    @Override
    public String pageName() {
        return "browser_history";
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultsMarker marker) {
            this();
        }
    }
}
