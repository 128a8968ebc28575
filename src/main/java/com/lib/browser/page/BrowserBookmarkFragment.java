/*
 * Shows the saved bookmarks in a list bound to the view model and handles opening, selecting,
 * reordering, deleting and editing them. Tapping a bookmark either hands its url to a browser page
 * already on the back stack or navigates to a new one. Long press turns on the view model's
 * editing flag, and its selector then decides which rows are checked and which actions are
 * enabled. The view model reports changes through event handlers registered in onCreate; these
 * redraw the list, the toolbar and the edit bar. onViewCreated builds the list binding and
 * registers it under "_bookmark_data", the key those handlers and onNoBookmarkChanged look up.
 */
package com.lib.browser.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavArgsLazy;
import androidx.navigation.NavController;
import androidx.navigation.fragment.FragmentKt;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.event.EventTracker;
import core.app.base.theme.ThemeStyle;
import core.app.bind.event.MenuItemClickBinder;
import core.bus.live.EventBus;
import core.logging.library.android.util.AppLogger;
import core.util.view.ext.Selector;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import com.lib.browser.R;
import com.lib.browser.pojo.Bookmark;
import com.lib.browser.view.DragItemUpDownCallback;
import com.lib.mvvm.binding.CustomViewBinding;
import com.lib.mvvm.recyclerviewbinding.RecyclerViewBinding;
import com.valvatec.base.BaseFragment;
import com.valvatec.base.dialog.WarnDialog;
import com.valvatec.base.widget.CheckableImageView;

public final class BrowserBookmarkFragment extends BaseFragment<BrowserBookmarkVM> {

    /**
     * The navigation args are read from the fragment's arguments only on first access; the
     * supplier throws if the fragment has no arguments, so getArgs() must not be called on a
     * fragment created without them.
     */
    private final NavArgsLazy argsLazy = new NavArgsLazy<>(Reflection.getOrCreateKotlinClass(BrowserBookmarkFragmentArgs.class), new BrowserBookmarkFragmentArgsSupplier(this));
    /**
     * Created once on first use, so the helper attached to the list in initBookmarks is the same
     * instance that startDrag is called on from the move handle.
     */
    private final Lazy<ItemTouchHelper> itemDragHelperLazy = LazyKt.lazy(new ItemDragHelperProvider());
    /**
     * Set by the first finished drag and checked in onDestroy, so the exit event is logged only
     * when the user actually reordered something.
     */
    private boolean hasResortBookmarks;

    private BrowserBookmarkFragmentArgs getArgs() {
        return (BrowserBookmarkFragmentArgs) argsLazy.getValue();
    }

    private ItemTouchHelper getItemDragHelper() {
        return itemDragHelperLazy.getValue();
    }

    @Override
    public int layoutId() {
        return R.layout.browser_fragment_bookmark;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By fragment lifecycle this runs after onViewCreated, so initBookmarks has already bound
        // the list to the view model before initData is called.
        vm().initData();
    }

    @Override
    public int getNavigateId() {
        return R.id.browserBookmarkFragment;
    }

    @Override
    public String pageName() {
        return "bookmark";
    }

    /**
     * Logs the tap, then reuses the browser page if it is on the back stack: the url goes out on
     * the "event_load_url" bus and the stack is popped back to that page, keeping it. Otherwise a
     * new browser page is opened with the url, the refer value from this page's args and 0.
     */
    private void goToWebsiteByUrl(String url) {
        EventTracker.logEvent("bookmark_content", TuplesKt.to("content", url));

        try {
            // 尝试查找浏览器页的 BackStackEntry
            NavController navController = FragmentKt.findNavController(this);
            // The returned entry is discarded; this call is only an existence check, because it
            // throws IllegalArgumentException when the destination is absent, and that exception
            // selects the navigate branch.
            navController.getBackStackEntry(R.id.browserFragment);
            // 查找成功后，发送加载该 url 的事件
            EventBus.get("event_load_url").post(url);
            // 返回堆栈弹出到浏览器页
            navController.popBackStack(R.id.browserFragment, false);
        } catch (IllegalArgumentException e) {
            // 返回堆栈中不存在浏览器页
            // 创建浏览器页并跳转
            navigate(R.id.browser_action_to_browserFragment, new BrowserFragmentArgs(url, getArgs().getRefer(), 0).toBundle());
        }
    }

    /**
     * Needs the view to exist, since every widget is found through getView(). It attaches drag
     * support, builds the list binding, styles and wires the delete and edit buttons, and finally
     * registers the binding with the view model.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initBookmarks() {
        // 使书签列表可拖动
        getItemDragHelper().attachToRecyclerView(getView().findViewById(R.id.rv_record_list));
        // 初始化书签列表
        RecyclerViewBinding.Builder<Bookmark> builder = new RecyclerViewBinding.Builder<>();
        // 绑定 RecyclerView 列表
        builder.recyclerView(getView().findViewById(R.id.rv_record_list));
        // 若书签列表为空，则使用自定义的 Empty 页面
        builder.emptyView(new RecyclerViewBinding.ViewFactory() {
            // Inflated with attachToRoot false, so the container is used only for layout params
            // and the binding decides where the empty page goes.
            @Override
            public View createView(ViewGroup container) {
                // 获取书签为空展现页面
                View emptyViewContent = LayoutInflater.from(requireContext()).inflate(R.layout.browser_layout_empty, container, false);
                ((TextView) emptyViewContent.findViewById(R.id.text)).setText(R.string.browser_no_bookmark);
                return emptyViewContent;
            }
        }, true);
        // 书签项布局及其视图、数据绑定
        builder.dataBinder(R.layout.browser_layout_bookmark_item, new RecyclerViewBinding.ViewCreator() {
            // Runs once per created item view, not per bind, so only setup that does not depend on
            // the bookmark belongs here.
            @Override
            public final void onCreate(RecyclerView rv, RecyclerViewBinding.ViewBinder viewBinder) {
                // 初始化书签项背景
                View frameLayoutView = viewBinder.getView(R.id.frameLayout);
                ThemeStyle ui = ThemeStyle.INSTANCE;
                Context context = requireContext();
                frameLayoutView.setBackground(ui.itemBackground(context));
                // 初始化选择键
                CheckableImageView imageCheck = viewBinder.getView(R.id.check);
                imageCheck.setImageDrawable(ui.checkDrawable(requireContext()));
                // 绑定选择键的选中状态
                viewBinder.addBinding(R.id.check, new CustomViewBinding<>(imageCheck, null, getViewLifecycleOwner(), new CheckedStateBinder()));
                // 书签项移动按键触摸事件
                viewBinder.getView(R.id.image_item_move_label).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public final boolean onTouch(View view, MotionEvent event) {
                        // 编辑模式下可移动排序书签，并主动触发对应 ViewHolder 的拖动事件
                        if (vm().getEditing() && event.getAction() == MotionEvent.ACTION_DOWN && rv != null) {
                            // The holder is looked up by layout position at touch time; if the row
                            // is not laid out the lookup gives null and no drag starts.
                            RecyclerView.ViewHolder holder = rv.findViewHolderForLayoutPosition(viewBinder.getPosition());
                            if (holder != null) {
                                getItemDragHelper().startDrag(holder);
                            }
                        }
                        // Returning false leaves the touch unconsumed, so the event keeps flowing
                        // to other handlers after the drag has been started.
                        return false;
                    }
                });
            }
        }, new RecyclerViewBinding.DataBinderCallback<Bookmark>() {
            // Runs on every bind. The move label and the check get a value only while editing,
            // which is why onEditChanged rebinds all rows when the flag flips. A bookmark without
            // an icon falls back to the default web drawable.
            @Override
            public final void onBind(RecyclerView rv, RecyclerViewBinding.ViewBinder dataBinder, Bookmark bookmark, int position) {
                // 设置编辑时展示可移动排序标志
                dataBinder.bindVisible(R.id.image_item_move_label, vm().getEditing() ? Integer.valueOf(R.drawable.ic_browser_bookmark_move_label) : null, true);
                // 设置编辑时选择状态
                dataBinder.bindVisible(R.id.check, vm().getEditing() ? Boolean.valueOf(vm().getSelector().isSelected(position)) : null, true);
                // 书签标题
                dataBinder.bind(R.id.text_website_title, bookmark.getTitle());
                // 书签 URL
                dataBinder.bind(R.id.text_website_addr, bookmark.getUrl());
                // 书签站点图标
                dataBinder.bind(R.id.image_website_logo,
                        bookmark.getIcon() != null ? bookmark.getIcon() : Integer.valueOf(R.drawable.ic_browser_web));
                // 将书签保存到项视图的 tag
                dataBinder.itemView.setTag(bookmark);
            }
        });
        // 点击：编辑时切换选择，否则打开书签
        builder.onItemClickListener(new RecyclerViewBinding.OnItemClickListener<Bookmark>() {
            @Override
            public final void onItemClick(View view, Bookmark bookmark, int position) {
                // The same tap means different things by mode: in edit mode it toggles the row at
                // this position in the selector, otherwise it opens the bookmark.
                if (vm().getEditing()) {
                    vm().getSelector().toggle(position);
                } else {
                    goToWebsiteByUrl(bookmark.getUrl());
                }
            }
        });
        // 长按进入编辑并选中该项
        builder.onItemLongClickListener(new RecyclerViewBinding.OnItemLongClickListener<Bookmark>() {
            @Override
            public final boolean onItemLongClick(View view, Bookmark bookmark, int position) {
                // Only the first long press enters edit mode and selects its row; once editing, a
                // long press changes nothing but still reports itself handled.
                if (!vm().getEditing()) {
                    vm().setEditing(true);
                    vm().getSelector().select(position);
                }
                return true;
            }
        });
        // 构建列表绑定
        RecyclerViewBinding<Bookmark> recyclerBinding = builder.build();

        // 删除键
        TextView deleteText = getView().findViewById(R.id.text_delete);
        // 使用全局颜色配置
        ThemeStyle ui = ThemeStyle.INSTANCE;
        // Gives the delete button the same theme color as the edit button below.
        deleteText.setTextColor(ui.editTextColor(requireContext()));
        // 使用全局颜色样式配置
        deleteText.setCompoundDrawablesWithIntrinsicBounds(null, ui.deleteDrawable(requireContext()), null, null);
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Deletion happens only from the dialog's positive button, which logs the click
                // and asks the view model to delete the current selection; the negative button
                // sets no handler here.
                new WarnDialog()
                        .setTitle(getString(R.string.browser_delete))
                        .setContent(getString(R.string.browser_delete_bookmarks_tip))
                        .setPositiveButton(getString(R.string.browser_confirm))
                        .setNegativeButton(getString(R.string.browser_cancel))
                        .setPositiveClick(new Function1<View, Unit>() {
                            @Override
                            public Unit invoke(View view) {
                                onConfirmClick(view);
                                return Unit.INSTANCE;
                            }

                            private void onConfirmClick(View view) {
                                EventTracker.logEvent("delete", TuplesKt.to("click", "true"));
                                vm().deleteSelect();
                            }
                        })
                        .show(getChildFragmentManager(), "dialog");
            }
        });

        // The null check lets a layout without an edit button skip this wiring.
        TextView editText = getView().findViewById(R.id.text_edit);
        if (editText != null) {
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Takes the first selected bookmark; onSelectionChanged shows this button only
                    // when exactly one row is selected, so that item is the single selection.
                    popupEditBookmarkDialog((Bookmark) vm().getSelector().getSelected().get(0));
                }
            });
            editText.setTextColor(ui.editTextColor(requireContext()));
        }

        // 绑定书签列表到 VM
        vm().bind("_bookmark_data", recyclerBinding);
    }

    /**
     * Prefills the dialog with the bookmark's title and url. On save the same Bookmark object is
     * changed in place, passed to the view model, and edit mode is then turned off.
     */
    private void popupEditBookmarkDialog(Bookmark editingBookmark) {
        EventTracker.logEvent("edit_bookmark", TuplesKt.to("page", pageName()));

        new EditBookmarkDialog()
                .setBookmarkName(editingBookmark.getTitle())
                .setBookmarkUrl(editingBookmark.getUrl())
                .setShowKeyboard(true)
                .setSaveClick(new Function3<EditBookmarkDialog, String, String, Unit>() {
                    @Override
                    public Unit invoke(EditBookmarkDialog dialog, String bookmarkName, String bookmarkUrl) {
                        onSave(dialog, bookmarkName, bookmarkUrl);
                        return Unit.INSTANCE;
                    }

                    private void onSave(EditBookmarkDialog dialog, String bookmarkName, String bookmarkUrl) {
                        editingBookmark.setTitle(bookmarkName);
                        editingBookmark.setUrl(bookmarkUrl);
                        vm().editBookmark(editingBookmark);
                        vm().setEditing(false);
                    }
                })
                .show(getChildFragmentManager(), "edit_bookmark_dialog");
    }

    /**
     * Sets the action mode title from the selection count, for example 3 selected gives the
     * browser_n_selected string formatted with 3. It shows the checked icon only when every item
     * is selected.
     */
    private void refreshActionMode() {
        int count = vm().getSelector().count();
        setActionModeTitle(getString(R.string.browser_n_selected, count));
        if (vm().getSelector().isAllSelected()) {
            setActionModeIcon(R.id.action_menu_select, R.drawable.ic_browser_checked);
        } else {
            setActionModeIcon(R.id.action_menu_select, R.drawable.ic_browser_check);
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // The select menu is inflated before the superclass call so the menu is populated when the
        // base class handles it.
        mode.getMenuInflater().inflate(R.menu.browser_select, menu);
        return super.onCreateActionMode(mode, menu);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        refreshActionMode();
        return super.onPrepareActionMode(mode, menu);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // The item id is not checked: any action item click flips between select all and deselect
        // all, based on whether everything is already selected.
        Selector<Bookmark> selector = vm().getSelector();
        if (selector.isAllSelected()) {
            selector.deselectAll();
        } else {
            selector.selectAll();
        }
        return super.onActionItemClicked(mode, item);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Closing the action mode also leaves edit mode, keeping the two in step.
        super.onDestroyActionMode(mode);
        vm().setEditing(false);
    }

    @Override
    public void onBackPressed() {
        // Back leaves edit mode first; only a back press outside edit mode reaches the base class.
        if (vm().getEditing()) {
            vm().setEditing(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((Toolbar) getView().findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBackPressed();
            }
        });
        Toolbar bar = getView().findViewById(R.id.toolbar);
        bar.setTitle(getString(R.string.browser_bookmarks));
        bar.inflateMenu(R.menu.browser_bookmark_action_bar);
        // Toolbar menu clicks are forwarded to the view model under this key; the menu must be
        // inflated first so its items exist.
        vm().bindViewEvent("_bookmark_action_bar_item_click", bar, new MenuItemClickBinder());

        // Runs after the toolbar menu is inflated, because the empty-state handler looks up the
        // edit menu item on this toolbar.
        initBookmarks();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Handlers are registered in onCreate with this fragment as owner, but each one reads
        // views through getView(), so each needs the view to exist when its event arrives.
        vm().bindVmEventHandler(this, "_bookmark_no_bookmark", new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean no) {
                onNoBookmarkChanged(no);
                return Unit.INSTANCE;
            }

            private void onNoBookmarkChanged(Boolean no) {
                // The event carries a nullable Boolean; a null payload is rejected rather than
                // treated as false.
                if (no == null) {
                    throw new IllegalArgumentException("Required value was null.");
                }

                RecyclerViewBinding<Bookmark> binding = vm().getBinding("_bookmark_data");
                if (binding != null) {
                    binding.setEmpty(no);
                }

                Toolbar bar = ((Toolbar) getView().findViewById(R.id.toolbar));
                // Hides the edit menu entry while there are no bookmarks and shows it again once
                // there are some.
                findMenuItem(bar, R.id.action_bar_menu_bookmark_edit).setVisible(!no);
            }
        });

        vm().bindVmEventHandler(this, "_bookmark_edit_changed", new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean editing) {
                onEditChanged(editing);
                return Unit.INSTANCE;
            }

            private void onEditChanged(Boolean editing) {
                if (editing == null) {
                    throw new IllegalArgumentException("Required value was null.");
                }

                Toolbar bar = ((Toolbar) getView().findViewById(R.id.toolbar));
                // The toolbar is switched between its edit and normal state first, then every row
                // is rebound so the move labels and checks appear or disappear.
                enableEditBar(bar, editing);

                RecyclerViewBinding<Bookmark> binding = vm().getBinding("_bookmark_data");
                if (binding != null) {
                    binding.notifyDataChanged();
                }

                if (editing) {
                    getView().findViewById(R.id.layout_edit).setVisibility(View.VISIBLE);
                } else {
                    getView().findViewById(R.id.layout_edit).setVisibility(View.GONE);
                }
            }
        });

        vm().bindVmEventHandler(this, "_bookmark_select_changed", new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer index) {
                onSelectionChanged(index);
                return Unit.INSTANCE;
            }

            private void onSelectionChanged(Integer index) {
                if (index == null) {
                    throw new IllegalArgumentException("Required value was null.");
                }

                // 更新列表
                RecyclerViewBinding<Bookmark> binding = vm().getBinding("_bookmark_data");
                if (binding != null) {
                    // An index of -1 stands for a change that may touch many rows, such as select
                    // all, and refreshes the whole list; any other index refreshes just that row.
                    if (index == -1) {
                        binding.notifyDataChanged();
                    } else {
                        binding.notifyItemChanged(index);
                    }
                }

                // 删除键状态
                TextView deleteText = getView().findViewById(R.id.text_delete);
                // Delete is enabled for one or more selected items. Edit is shown only for exactly
                // one, so 0 or 2 selected hides it.
                deleteText.setEnabled(vm().getSelector().count() > 0);
                // 编辑键状态
                if (vm().getSelector().count() != 1) {
                    getView().findViewById(R.id.text_edit).setVisibility(View.GONE);
                } else {
                    getView().findViewById(R.id.text_edit).setVisibility(View.VISIBLE);
                }

                // Refreshes the action mode title and select-all icon so they match the new count.
                refreshActionMode();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The resort event is logged only if at least one drag finished while this page was alive.
        if (hasResortBookmarks) {
            EventTracker.logEvent("bookmark_exit", TuplesKt.to("page", pageName()), TuplesKt.to("resort_bookmarks", hasResortBookmarks));
        }
    }

    private void onDragFinished(int from, int to) {
        // Passes the start and end positions of the finished drag to the view model, then marks
        // that a reorder happened for the exit event.
        vm().reRankBookmark(from, to);
        AppLogger.log("BrowserBookmarkFragment", "onMove: " + from + " -> " + to);
        if (!hasResortBookmarks) {
            hasResortBookmarks = true;
        }
    }

    /**
     * Kotlin-style initializer for the lazy drag helper. It builds an ItemTouchHelper whose
     * callback sends each finished up-down drag back to the outer fragment's onDragFinished.
     */
    private final class ItemDragHelperProvider extends Lambda<ItemTouchHelper> implements Function0<ItemTouchHelper> {
        ItemDragHelperProvider() {
            super(0);
        }

        @Override
        public final ItemTouchHelper invoke() {
            return new ItemTouchHelper(new DragItemUpDownCallback(new DragItemUpDownCallback.OnDragFinishedListener() {
                @Override
                public void onDragFinished(int fromPosition, int toPosition) {
                    BrowserBookmarkFragment.this.onDragFinished(fromPosition, toPosition);
                }
            }));
        }
    }
}
