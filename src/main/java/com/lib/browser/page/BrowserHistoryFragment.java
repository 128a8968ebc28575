/*
 * Shows browsing history as one list that mixes date headings with History entries, and lets the
 * user open, delete or clear them. onCreate subscribes to the view model's no-history event.
 * onViewCreated sets up the toolbar and binds the list under the key _history_data, and
 * onActivityCreated, which runs after both, asks the view model to load data. The no-history
 * handler sets the list's empty state and the historiesClearable flag, which the clear-all menu
 * item checks before it offers a confirmation dialog. Tapping an entry returns to a browser page
 * already on the back stack with its URL, or opens a new one.
 */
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

import core.bus.live.EventBus;
import core.logging.library.android.util.AppLogger;
import app.event.EventTracker;
import core.app.base.theme.ThemeStyle;
import com.lib.browser.R;
import com.lib.mvvm.recyclerviewbinding.RecyclerViewBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import com.lib.browser.pojo.History;
import com.valvatec.base.BaseFragment;
import com.valvatec.base.dialog.BaseDialog;
import com.valvatec.base.dialog.WarnDialog;

public final class BrowserHistoryFragment extends BaseFragment<BrowserHistoryVM> {
    /**
     * True only after the view model reports that history exists; it starts false, so clear-all
     * opens no dialog until the first event arrives.
     */
    private boolean historiesClearable;
    /**
     * Reads the navigation arguments the first time getArgs is called and keeps the parsed result;
     * a fragment without arguments makes that first call throw through the provider.
     */
    private final NavArgsLazy argsDelegate = new NavArgsLazy(Reflection.getOrCreateKotlinClass(BrowserHistoryFragmentArgs.class), new BrowserHistoryFragment$ArgumentsProvider(this));
    public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
    public static final String TAG = "BrowserHistoryFragment";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the _history_data binding already exists when loading
        // starts.
        vm().initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If getBinding returns null, the list is left untouched, but the clearable flag is still
        // updated.
        vm().bindVmEventHandler(this, "_history_no_history", (Function1)(new Function1<Boolean, Unit>(){
            public final void onHistoryEmptyChanged(Boolean noHistory) {
                // A null payload throws IllegalArgumentException instead of being read as either
                // true or false.
                if (noHistory == null) {
                    throw new IllegalArgumentException("Required value was null.");
                }
                RecyclerViewBinding<Object> binding = BrowserHistoryFragment.this.vm().getBinding("_history_data");
                if (binding != null) {
                    binding.setEmpty(noHistory);
                    binding.notifyDataChanged();
                }

                // Example: noHistory true shows the empty view and sets the flag to false, so the
                // clear-all menu then only logs its tap.
                BrowserHistoryFragment.this.historiesClearable = !noHistory;
            }

            @Override
            public Unit invoke(Boolean noHistory) {
                onHistoryEmptyChanged(noHistory);
                return Unit.INSTANCE;
            }
        }));
    }

    @Override
    public int getNavigateId() {
        return R.id.browserHistoryFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.initToolbar();
        this.initHistoryList();
    }

    /**
     * Titles the toolbar, sends its navigation button to onBackPressed, and installs the history
     * menu; the listener does not check the item id, so any item in that menu runs the clear-all
     * path.
     */
    private final void initToolbar() {
        int toolbarId = R.id.toolbar;
        Toolbar titleBar = (Toolbar)this.getView().findViewById(toolbarId);
        Intrinsics.checkNotNullExpressionValue(titleBar, "toolbar");
        titleBar.setTitle(this.getString(R.string.browser_history));
        ((Toolbar)this.getView().findViewById(toolbarId)).setNavigationOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                BrowserHistoryFragment.this.onBackPressed();
            }
        }));
        Toolbar toolbar = (Toolbar)this.getView().findViewById(toolbarId);
        Intrinsics.checkNotNullExpressionValue(toolbar, "toolbar");
        this.setMenu(toolbar, R.menu.browser_history, (Toolbar.OnMenuItemClickListener)(new Toolbar.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem it) {
                // clear_all is logged on every tap, whether or not the dialog opens.
                EventTracker.logEvent("clear_all", TuplesKt.to("page", BrowserHistoryFragment.this.pageName()));
                // With no history, the tap does nothing more but still returns true, so the click
                // counts as handled.
                if (BrowserHistoryFragment.this.historiesClearable) {
                    String title = BrowserHistoryFragment.this.getString(R.string.browser_clear);
                    Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.browser_clear)");
                    WarnDialog titledDialog = (new WarnDialog()).setTitle(title);
                    String content = BrowserHistoryFragment.this.getString(R.string.browser_clear_all_history);
                    Intrinsics.checkNotNullExpressionValue(content, "getString(R.string.browser_clear_all_history)");
                    BaseDialog dialog = titledDialog.setContent(content).setNegativeButton(BrowserHistoryFragment.this.getString(R.string.browser_cancel)).setPositiveButton(BrowserHistoryFragment.this.getString(R.string.browser_confirm)).setNegativeClick(new Function1<View, Unit>(){
                        public final void cancelClearAll(View it) {
                            Intrinsics.checkNotNullParameter(it, "it");
                            // Cancel only logs the result and leaves the history unchanged.
                            EventTracker.logEvent("clear_all_history", TuplesKt.to("page", BrowserHistoryFragment.this.pageName()), TuplesKt.to("result", false));
                        }

                        @Override
                        public Unit invoke(View it) {
                            cancelClearAll(it);
                            return Unit.INSTANCE;
                        }
                    }).setPositiveClick(new Function1<View, Unit>(){
                        public final void clearAllHistory(View it) {
                            Intrinsics.checkNotNullParameter(it, "it");
                            // Deletion goes through the view model; this handler changes neither
                            // the list nor historiesClearable.
                            BrowserHistoryFragment.this.vm().deleteAllHistory();
                            EventTracker.logEvent("clear_all_history", TuplesKt.to("page", BrowserHistoryFragment.this.pageName()), TuplesKt.to("result", true));
                        }

                        @Override
                        public Unit invoke(View it) {
                            clearAllHistory(it);
                            return Unit.INSTANCE;
                        }
                    });
                    // The child fragment manager is used so the dialog belongs to this fragment.
                    dialog.show(BrowserHistoryFragment.this.getChildFragmentManager(), "dialog");
                    EventTracker.logEvent("history_clear");
                }

                return true;
            }
        }));
    }

    /**
     * Builds one list binding that holds both History entries and String date headings, each sent
     * by its filter to its own layout and binder, and adds empty and loading views. It then hands
     * the binding to the view model under _history_data, the same key the no-history handler looks
     * up.
     */
    private final void initHistoryList() {
        RecyclerViewBinding.Builder<Object> builder = new RecyclerViewBinding.Builder<>();
        RecyclerView recordList = (RecyclerView)this.getView().findViewById(R.id.rv_record_list);
        builder.recyclerView(recordList);
        builder.emptyView((new RecyclerViewBinding.ViewFactory() {
            @Override
            public View createView(ViewGroup container) {
                Intrinsics.checkNotNullParameter(container, "container");
                // requireContext throws if the fragment is detached when the empty view is built.
                View view = LayoutInflater.from(BrowserHistoryFragment.this.requireContext()).inflate(R.layout.browser_layout_empty, container, false);
                ((TextView)view.findViewById(R.id.text)).setText(R.string.browser_no_history);
                Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(requ\u2026ry)\n                    }");
                return view;
            }
        }), false);
        builder.loadingView((new RecyclerViewBinding.ViewFactory() {
            @Override
            public View createView(ViewGroup container) {
                Intrinsics.checkNotNullParameter(container, "container");
                View view = LayoutInflater.from(BrowserHistoryFragment.this.getContext()).inflate(R.layout.browser_layout_loading, container, false);
                Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(cont\u2026oading, container, false)");
                return view;
            }
        }), true);
        // The ViewCreator sets up each record row view: its option button deletes that row's
        // entry, and its frame takes the theme's item background.
        builder.dataBinder(R.layout.browser_layout_record_item, (new RecyclerViewBinding.ViewCreator() {
            @Override
            public final void onCreate(RecyclerView view, RecyclerViewBinding.ViewBinder viewBinder) {
                ImageView optionButton = (ImageView)viewBinder.getView(R.id.image_record_item_option);
                optionButton.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        BrowserHistoryVM historyVm = BrowserHistoryFragment.this.vm();
                        // Deletes just the row's item, by its position in the list; the list
                        // updates through the view model binding.
                        historyVm.deleteHistory(viewBinder.getBindingAdapterPosition());
                        EventTracker.logEvent("clear_item", TuplesKt.to("page", BrowserHistoryFragment.this.pageName()));
                    }
                }));
                View itemFrame = viewBinder.getView(R.id.frameLayout);
                Intrinsics.checkNotNullExpressionValue(itemFrame, "viewBinder.getView<View>(R.id.frameLayout)");
                ThemeStyle theme = ThemeStyle.INSTANCE;
                Context context = BrowserHistoryFragment.this.requireContext();
                Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                itemFrame.setBackground(theme.getItemBackground(context));
                itemFrame = viewBinder.getView(R.id.frameLayout);
                Intrinsics.checkNotNullExpressionValue(itemFrame, "viewBinder.getView<View>(R.id.frameLayout)");
                context = BrowserHistoryFragment.this.requireContext();
                Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                itemFrame.setBackground(theme.getItemBackground(context));
            }
        }), BrowserHistoryFragment$HistoryItemBinder.instance, BrowserHistoryFragment$HistoryItemFilter.instance);
        // Date heading rows need no per-view setup, so no ViewCreator is passed.
        builder.dataBinder(R.layout.browser_layout_history_title, null, BrowserHistoryFragment$DateItemBinder.instance, BrowserHistoryFragment$DateItemFilter.instance);
        builder.onItemClickListener(new RecyclerViewBinding.OnItemClickListener<Object>() {
            @Override
            public final void onItemClick(View view, Object it, int index) {
                // Only History entries navigate; taps on date headings are ignored.
                if (it instanceof History) {
                    History history = (History)it;
                    BrowserHistoryFragment.this.goToWebsiteByUrl(history.getUrl());
                    AppLogger.log(BrowserHistoryFragment.TAG, "click item " + history.getTitle());
                }

            }
        });
        RecyclerViewBinding<Object> recyclerView = builder.build();
        Intrinsics.checkNotNullExpressionValue(recyclerView, "recyclerView");
        this.vm().bind("_history_data", recyclerView);
    }

    /**
     * Opens url in a browser page, reusing one already on the back stack when there is one.
     */
    private final void goToWebsiteByUrl(String url) {
        EventTracker.logEvent("history_content", TuplesKt.to("content", url));
        try {
            NavController controller = FragmentKt.findNavController(this);
            int browserFragment = R.id.browserFragment;
            // getBackStackEntry throws IllegalArgumentException when browserFragment is not on the
            // back stack, and that exception sends control to the catch branch.
            controller.getBackStackEntry(browserFragment);
            // The URL is posted on event_load_url, then the stack is popped down to
            // browserFragment; inclusive false keeps that page, which becomes the top.
            EventBus.get("event_load_url").post(url);
            FragmentKt.findNavController(this).popBackStack(browserFragment, false);
        } catch (IllegalArgumentException e) {
            // Example: when history was opened from a screen with no browser below it, tapping an
            // entry lands here and pushes a new browser page for url, carrying over the refer
            // value from this fragment's own arguments.
            this.navigate(R.id.browser_action_to_browserFragment, (new BrowserFragmentArgs(url, this.getArgs().getRefer(), 0)).toBundle());
        }

    }

    /**
     * Parsed once through argsDelegate; throws IllegalStateException if the fragment has no
     * arguments.
     */
    private final BrowserHistoryFragmentArgs getArgs() {
        return (BrowserHistoryFragmentArgs)this.argsDelegate.getValue();
    }

    @Override
    public int layoutId() {
        return R.layout.browser_fragment_record_list;
    }

    @Override
    public String pageName() {
        return "browser_history";
    }

    /**
     * Empty holder; the constructor that takes a marker just calls the no-argument one.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
