/*
 * Download settings screen that fills a Wi-Fi-only switch, a notification switch and a max-task
 * count from the shared Settings object, then writes back whatever the user changes. The Wi-Fi
 * switch saves through its check-change listener. The max-task row opens a SelectDialog whose
 * choice is handled by MaxTasksPickerListener. The notification switch uses a debounced click that
 * goes through warning dialogs before check() saves the preference and starts or stops
 * DownloadService. Turning notifications off first asks for confirmation; turning them on first
 * checks that the system allows this app's notifications.
 */
package com.zenbenia.logic.main.browser.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.navigation.fragment.FragmentKt;

import core.logging.library.android.util.AppLogger;
import core.common.browser.ext.Settings;
import core.common.browser.ext.ViewExt;
import app.event.EventTracker;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import com.zenbenia.logic.R;
import com.zenbenia.logic.main.browser.bean.SelectItem;
import com.zenbenia.logic.main.browser.dialog.SelectDialog;
import com.valvatec.base.BaseFragment;
import com.valvatec.base.dialog.WarnDialog;
import com.valvatec.base.widget.CheckableImageView;

public final class BrowserDownloadSettingFragment extends BaseFragment<TaskVM> implements ActionMode.Callback {
    /**
     * Exposes the base class's view model under a public name.
     */
    public final TaskVM vmp() {
        return super.vm();
    }

    @Override
    public int getNavigateId() {
        // Navigation destination id that the base fragment uses for this screen.
        return R.id.download_setting;
    }

    @Override
    public String pageName() {
        return "BrowserDownloadSettingFragment";
    }

    @Override
    public int layoutId() {
        // Layout resource that the base fragment inflates for this screen.
        return 2131427470;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        ((Toolbar) getView().findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The toolbar's back arrow pops this screen off the navigation back stack instead
                // of finishing the activity.
                FragmentKt.findNavController(BrowserDownloadSettingFragment.this).popBackStack();
            }
        });
        CheckableImageView onlyWifiSwitch = (CheckableImageView) getView().findViewById(R.id.switch_only_wifi);
        Intrinsics.checkNotNullExpressionValue(onlyWifiSwitch, "switch_only_wifi");
        Settings settings = Settings.settings;
        // Each control starts from the value stored in Settings, so reopening the screen shows
        // what was saved.
        onlyWifiSwitch.setChecked(settings.isOnlyWifi());
        CheckableImageView notificationSwitch = (CheckableImageView) getView().findViewById(R.id.switch_show_notification);
        Intrinsics.checkNotNullExpressionValue(notificationSwitch, "switch_show_notification");
        notificationSwitch.setChecked(settings.isShowNotification());
        AppCompatTextView maxTasksText = (AppCompatTextView) getView().findViewById(R.id.tv_max_tasks);
        Intrinsics.checkNotNullExpressionValue(maxTasksText, "tv_max_tasks");
        // The count is shown as plain text, for example 3 becomes "3".
        maxTasksText.setText(String.valueOf(settings.getMaxTasks()));
        ((CheckableImageView) getView().findViewById(R.id.switch_only_wifi)).setOnCheckChangedListener(WifiOnlySwitchListener.INSTANCE);
        ((FrameLayout) getView().findViewById(R.id.layout_max_tasks)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The stored count is read at click time, so the dialog shows any value saved
                // since the view was created.
                int maxTasks = Settings.settings.getMaxTasks();
                SelectDialog selectDialog = new SelectDialog();
                String string = BrowserDownloadSettingFragment.this.getString(R.string.download_tasks);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.download_tasks)");
                // Options are the counts 1..4; the selected index is zero-based
                SelectDialog data = selectDialog.setTitle(string).setData(CollectionsKt.listOf(new SelectItem[]{new SelectItem("1", null), new SelectItem("2", null), new SelectItem("3", null), new SelectItem("4", null)}), maxTasks - 1);
                String string2 = BrowserDownloadSettingFragment.this.getString(R.string.ok);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.ok)");
                // Shown through the child fragment manager, so the dialog belongs to this
                // fragment; the picker listener handles the confirmed choice.
                data.setPositiveButton(string2).setPositiveClick(new MaxTasksPickerListener()).show(BrowserDownloadSettingFragment.this.getChildFragmentManager(), "dialog");
            }
        });
        CheckableImageView notificationClickView = (CheckableImageView) getView().findViewById(R.id.switch_show_notification);
        Intrinsics.checkNotNullExpressionValue(notificationClickView, "switch_show_notification");
        // The notification switch is driven by a click rather than a check-change listener,
        // because its checked state must change only after the dialog logic below decides.
        ViewExt.setOnDebouncedClick(notificationClickView, new NotificationSwitchListener());
    }

    // Stores the notification preference and starts or stops the download service accordingly
    private final void check(boolean check) {
        // The preference is stored first, so the service reads the new value when it is started or
        // stopped.
        Settings.settings.setShowNotification(check);
        if (check) {
            DownloadService.Companion companion = DownloadService.Companion;
            Context requireContext = requireContext();
            Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
            // Turning on starts DownloadService with this fragment's context.
            companion.start(requireContext);
            return;
        }
        DownloadService.Companion companion2 = DownloadService.Companion;
        Context requireContext2 = requireContext();
        Intrinsics.checkNotNullExpressionValue(requireContext2, "requireContext()");
        // Any other value stops the service.
        companion2.stop(requireContext2);
    }

    /**
     * Receives the clicked view and the chosen index from the SelectDialog's positive button.
     */
    final class MaxTasksPickerListener extends Lambda implements Function2 {
        MaxTasksPickerListener() {
            super(2);
        }

        @Override
        public Object invoke(Object p1, Object p2) {
            // The second argument arrives boxed, so it is unwrapped through Number.
            onMaxTasksSelected((View) p1, ((Number) p2).intValue());
            return Unit.INSTANCE;
        }

        public final void onMaxTasksSelected(View clickedView, int index) {
            Intrinsics.checkNotNullParameter(clickedView, "<anonymous parameter 0>");
            // Turns the zero-based index back into a count; picking the third option (index 2)
            // stores 3 tasks.
            int maxTasks = index + 1;
            AppLogger.log("DownloadSetting", "config max download " + maxTasks);
            // Records the chosen value as an analytics event before saving it.
            EventTracker.logEvent("download_max_tasks", new Pair<>("value", maxTasks));
            Settings.settings.setMaxTasks(maxTasks);
            AppCompatTextView view = (AppCompatTextView) BrowserDownloadSettingFragment.this.getView().findViewById(R.id.tv_max_tasks);
            Intrinsics.checkNotNullExpressionValue(view, "tv_max_tasks");
            // Updates the label directly, because onViewCreated only filled it once.
            view.setText(String.valueOf(maxTasks));
        }
    }

    /**
     * Decides what a tap on the notification switch does, based on whether the switch is checked
     * at the moment of the tap.
     */
    final class NotificationSwitchListener extends Lambda implements Function1 {
        NotificationSwitchListener() {
            super(1);
        }

        @Override
        public Object invoke(Object p1) {
            onNotificationToggled((View) p1);
            return Unit.INSTANCE;
        }

        public final void onNotificationToggled(View it) {
            Intrinsics.checkNotNullParameter(it, "it");
            CheckableImageView view = (CheckableImageView) BrowserDownloadSettingFragment.this.getView().findViewById(R.id.switch_show_notification);
            Intrinsics.checkNotNullExpressionValue(view, "switch_show_notification");
            // A checked switch means the user wants to turn notifications off. Nothing changes
            // until they confirm in the warning dialog, and cancelling leaves the switch and the
            // setting as they were.
            if (view.isChecked()) {
                WarnDialog warnDialog = new WarnDialog();
                String string = BrowserDownloadSettingFragment.this.getString(R.string.warn);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.warn)");
                warnDialog.setTitle(string).setContent(BrowserDownloadSettingFragment.this.getString(R.string.turn_off_notification_tip)).setNegativeButton(BrowserDownloadSettingFragment.this.getString(R.string.cancel)).setPositiveButton(BrowserDownloadSettingFragment.this.getString(R.string.ok)).setPositiveClick(new TurnOffNotificationListener()).show(BrowserDownloadSettingFragment.this.getChildFragmentManager(), "wran_dialog");
                return;
            }
            Context context = BrowserDownloadSettingFragment.this.requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            // If the system blocks this app's notifications, a dialog offers the system settings
            // page. On this path the switch is not set to checked and nothing is stored.
            if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                WarnDialog warnDialog2 = new WarnDialog();
                String string2 = BrowserDownloadSettingFragment.this.getString(R.string.warn);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.warn)");
                // The blocked-notification message takes the app's name as a format argument, and
                // the positive button opens the system settings page.
                warnDialog2.setTitle(string2).setContent(BrowserDownloadSettingFragment.this.getString(R.string.notification_blocked_tip, BrowserDownloadSettingFragment.this.getString(com.tencent.bugly.crashreport.R.string.app_name))).setNegativeButton(BrowserDownloadSettingFragment.this.getString(R.string.cancel)).setPositiveButton(BrowserDownloadSettingFragment.this.getString(R.string.setting)).setPositiveClick(new NotificationSettingsListener()).show(BrowserDownloadSettingFragment.this.getChildFragmentManager(), "wran_dialog");
                return;
            } else {
                CheckableImageView view2 = (CheckableImageView) BrowserDownloadSettingFragment.this.getView().findViewById(R.id.switch_show_notification);
                Intrinsics.checkNotNullExpressionValue(view2, "switch_show_notification");
                // Sets the switch to checked only if it isn't already, so repeated calls leave an
                // already-checked switch unchanged.
                if (!view2.isChecked()) {
                    CheckableImageView view3 = (CheckableImageView) BrowserDownloadSettingFragment.this.getView().findViewById(R.id.switch_show_notification);
                    Intrinsics.checkNotNullExpressionValue(view3, "switch_show_notification");
                    view3.setChecked(true);
                }
            }
            // Stores the preference as on and starts the service once the switch is checked.
            BrowserDownloadSettingFragment.this.check(true);
        }

        /**
         * Handles the Settings button of the blocked-notification dialog.
         */
        final class NotificationSettingsListener extends Lambda implements Function1 {
            NotificationSettingsListener() {
                super(1);
            }

            @Override
            public Object invoke(Object p1) {
                onOpenSettings((View) p1);
                return Unit.INSTANCE;
            }

            public final void onOpenSettings(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                BrowserDownloadSettingFragment browserDownloadSettingFragment = BrowserDownloadSettingFragment.this;
                Context requireContext = browserDownloadSettingFragment.requireContext();
                Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
                // Leaves this app for the system screen. When the user returns, the switch is
                // still unchecked and has to be tapped again.
                browserDownloadSettingFragment.goToSysNotiSetting(requireContext);
            }
        }

        /**
         * Handles confirmation in the turn-off warning dialog.
         */
        final class TurnOffNotificationListener extends Lambda implements Function1 {
            TurnOffNotificationListener() {
                super(1);
            }

            @Override
            public Object invoke(Object p1) {
                onConfirmTurnOff((View) p1);
                return Unit.INSTANCE;
            }

            public final void onConfirmTurnOff(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                CheckableImageView view = (CheckableImageView) BrowserDownloadSettingFragment.this.getView().findViewById(R.id.switch_show_notification);
                Intrinsics.checkNotNullExpressionValue(view, "switch_show_notification");
                // Unchecks the switch before saving, so the screen matches the stored preference
                // and the stopped service.
                view.setChecked(false);
                BrowserDownloadSettingFragment.this.check(false);
            }
        }
    }

    /**
     * Opens the system page where the user can allow this app's notifications, choosing the intent
     * by platform version.
     */
    public final void goToSysNotiSetting(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intent intent = new Intent();
        // On API 26 and later, the per-app notification settings screen is opened for this
        // package.
        if (Build.VERSION.SDK_INT >= 26) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            intent.putExtra("android.provider.extra.CHANNEL_ID", context.getApplicationInfo().uid);
        } else {
            // Older versions have no per-app notification screen, so the general app details page
            // is opened through a package URI.
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        context.startActivity(intent);
    }
}
