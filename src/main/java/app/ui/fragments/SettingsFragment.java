/*
 * Builds the settings list from two preference switches and four navigation rows, then listens for
 * preference changes while the fragment is started. Turning the offline mode on opens
 * OfflineDownloadDialog. Its callbacks either store the download time or switch the mode back off
 * and explain why. Turning push off unregisters the device through PushManager. The adapter is
 * kept in a field so that switchOfflineModeOff can rebind the rows after it resets the stored
 * value.
 */
package app.ui.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.model.NavigationItem;
import de.lanrovel.wehrrechtsquiz.model.PreferenceSetting;
import de.lanrovel.wehrrechtsquiz.ui.activities.WebViewActivity;

import app.api.ApiEndpoints;
import app.push.PushManager;
import app.quiz.settings.DialogUtils;
import app.quiz.settings.PrefsHelper;
import app.ui.adapter.SettingsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings page: switches for the offline mode and push notifications, and links to the terms,
 * privacy policy, imprint and contact mail. The switches only write their preferences; this page
 * reacts to the changes.
 */
public class SettingsFragment extends BaseFragment2 implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        OfflineDownloadDialog.DownloadListener {

    /**
     * Keys shared with the PreferenceSetting rows; onSharedPreferenceChanged matches the changed
     * key against them.
     */
    private static final String OFFLINE_MODE_KEY = "profile.settings.offline.mode";
    private static final String PUSH_KEY = "profile.settings.push.notifications";
    /**
     * Time of the last successful offline download, in milliseconds since the epoch.
     */
    private static final String OFFLINE_TIMESTAMP_KEY = "offline.data.timestamp";

    private SettingsAdapter adapter;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);

        // Raw list because it holds both PreferenceSetting and NavigationItem rows for the one
        // adapter.
        List items = new ArrayList();
        // The defaults match the ones the readers of these preferences use.
        items.add(new PreferenceSetting(getString(R.string.settings_offline_mode), OFFLINE_MODE_KEY, false));
        items.add(new PreferenceSetting(getString(R.string.settings_push_notifications), PUSH_KEY, true));
        items.add(new NavigationItem(getString(R.string.profile_terms_tou),
                WebViewActivity.createIntent(getActivity(), ApiEndpoints.termsOfUse())));
        items.add(new NavigationItem(getString(R.string.profile_terms_privacy),
                WebViewActivity.createIntent(getActivity(), ApiEndpoints.privacyPolicy())));
        items.add(new NavigationItem(getString(R.string.settings_imprint),
                WebViewActivity.createIntent(getActivity(), ApiEndpoints.imprint())));
        // ACTION_SENDTO with a mailto URI opens a mail app addressed to the contact address from
        // the string resources.
        items.add(new NavigationItem(getString(R.string.settings_contact),
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.settings_contact_mail)))));

        adapter = new SettingsAdapter(items);
        ListView listView = (ListView) v.findViewById(R.id.settings_list);
        listView.setAdapter(adapter);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Undone in onStop, so preference changes reach this fragment only between the two calls.
        PrefsHelper.registerListener(getContext(), this);
    }

    @Override
    public void onStop() {
        super.onStop();
        PrefsHelper.unregisterListener(getContext(), this);
    }

    /**
     * Switching the offline mode on downloads the questions; switching the push notifications off
     * unregisters the device (MainActivity registers it while they are on).
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (OFFLINE_MODE_KEY.equals(key)) {
            // The key also fires when the mode is switched off, including by switchOfflineModeOff,
            // so the stored value is read and the dialog opens only when it is true.
            if (PrefsHelper.getBoolean(getContext(), OFFLINE_MODE_KEY, Boolean.FALSE)) {
                OfflineDownloadDialog dialog = new OfflineDownloadDialog();
                dialog.setListener(this);
                dialog.show(getChildFragmentManager(), "offline.download");
            }
        } else if (PUSH_KEY.equals(key) && !PushManager.isPushEnabled(getContext())) {
            PushManager.disablePushes(getContext());
        }
    }

    @Override
    public void onSuccess() {
        PrefsHelper.putLong(getContext(), OFFLINE_TIMESTAMP_KEY, System.currentTimeMillis());
    }

    /**
     * Without the downloaded data the offline mode cannot work, so it is switched off again.
     *
     * @param code -1 no connection, -2 not enough free space, -3 any other failure
     */
    @Override
    public void onError(int code) {
        // Switched off before the message is shown, so the stored mode is already false whatever
        // the user does with the dialog.
        switchOfflineModeOff();

        // Example: code -2 picks the no-space text; -4, or any code other than -1 and -2, picks
        // the general error.
        int message;
        if (code == -1) {
            message = R.string.common_no_internet;
        } else if (code == -2) {
            message = R.string.settings_offline_no_space;
        } else {
            message = R.string.general_error;
        }
        DialogUtils.createErrorDialog(getActivity(), getString(message), null).show();
    }

    @Override
    public void onCanceled() {
        switchOfflineModeOff();
    }

    private void switchOfflineModeOff() {
        // While the listener is registered, writing false fires onSharedPreferenceChanged again;
        // its value check keeps the dialog from reopening.
        PrefsHelper.putBoolean(getContext(), OFFLINE_MODE_KEY, false);
        // Rebinding the rows sets the switch from the stored value.
        adapter.notifyDataSetChanged();
    }
}
