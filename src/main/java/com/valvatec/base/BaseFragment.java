/*
 * Gives navigation-graph pages common plumbing: onCreateView inflates the layout a subclass names
 * in layoutId, navigation goes through the NavController of the hosting NavHostFragment, and
 * toolbar helpers swap menus. The fragment is itself the ActionMode callback, so the edit bar it
 * starts calls back into the overridable methods below. The actionMode field holds the open bar
 * from enableEditBar until onDestroyActionMode clears it, and the title and icon setters do
 * nothing while it is null.
 */
package com.valvatec.base;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.lib.mvvm.vm.BaseViewModel;
import com.lib.mvvm.vm.VMFragment;

/**
 * A page of a navigation graph: shows its layout, navigates by action ids, and offers a toolbar
 * menu and an edit bar (action mode) whose callbacks the page overrides.
 */
public abstract class BaseFragment<VM extends BaseViewModel> extends VMFragment<VM> implements ActionMode.Callback {

    /**
     * Non-null only while the edit bar is open; a second enableEditBar(true) sees it and starts no
     * new bar.
     */
    private ActionMode actionMode;

    public abstract int layoutId();

    public abstract int getNavigateId();

    public abstract String pageName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutId(), container, false);
    }

    /**
     * Goes back a page; the first page closes its screen.
     */
    public void onBackPressed() {
        NavController navController = NavHostFragment.findNavController(this);
        // popBackStack returns false when no page is left to pop, and only then does the hosting
        // activity finish.
        if (!navController.popBackStack()) {
            requireActivity().finish();
        }
    }

    public void navigate(int actionId, Bundle args) {
        NavHostFragment.findNavController(this).navigate(actionId, args);
    }

    public void setMenu(Toolbar toolbar, int menuRes, Toolbar.OnMenuItemClickListener listener) {
        // Clearing first keeps items from an earlier inflateMenu from staying next to the new
        // ones.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(menuRes);
        toolbar.setOnMenuItemClickListener(listener);
    }

    public MenuItem findMenuItem(Toolbar toolbar, int itemId) {
        return toolbar.getMenu().findItem(itemId);
    }

    /**
     * Shows the edit bar over the toolbar, or closes it.
     */
    public void enableEditBar(Toolbar toolbar, boolean enable) {
        if (enable && actionMode == null) {
            actionMode = toolbar.startActionMode(this);
        } else if (!enable && actionMode != null) {
            // finish does not clear actionMode here; onDestroyActionMode does once the bar is torn
            // down.
            actionMode.finish();
        }
    }

    public void setActionModeTitle(String title) {
        if (actionMode != null) {
            actionMode.setTitle(title);
        }
    }

    public void setActionModeIcon(int itemId, int drawableRes) {
        MenuItem item = actionMode == null ? null : actionMode.getMenu().findItem(itemId);
        if (item != null) {
            item.setIcon(drawableRes);
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
    }
}
