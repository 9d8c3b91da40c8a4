/*
 * Builds the settings list from NamedItem entries and picks each row's trailing control by type. A
 * NavigationItem gets a forward arrow and opens its intent when tapped. A PreferenceSetting gets a
 * switch bound to a boolean stored through PrefsHelper. getView rebuilds the trailing container on
 * each bind, and the static launch and savePreference helpers perform the row actions.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.model.NamedItem;
import de.lanrovel.wehrrechtsquiz.model.NavigationItem;
import de.lanrovel.wehrrechtsquiz.model.PreferenceSetting;
import de.lanrovel.wehrrechtsquiz.ui.views.template.SwitchButton;

import app.quiz.settings.PrefsHelper;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends BaseAdapter {

    private final List items;


    public SettingsAdapter(List items) {
        // A copy of the given list, so the rows stay fixed after construction even if the caller's
        // list changes.
        this.items = new ArrayList(items);
    }

    /**
     * Launch action for an {@link NavigationItem}.
     *
     * @param item
     *         The item used to get the intent.
     * @param context
     *         The context to start the intent.
     * @param v
     *         Not used.
     */
    private static void launch(NavigationItem item, Context context, View v) {
        Intent intent = item.getIntent();

        // resolveActivityInfo returns null when no activity handles the intent, which avoids
        // starting an intent that nothing can receive. An unresolved mailto SENDTO intent shows a
        // no-mail-account toast; any other unresolved intent is ignored.
        if (intent.resolveActivityInfo(context.getPackageManager(), 0) != null) {
            context.startActivity(item.getIntent());
        } else if (Intent.ACTION_SENDTO.equals(intent.getAction()) &&
                   "mailto".equals(intent.getData().getScheme())) {
            Toast.makeText(context, R.string.settings_alert_no_mail_account, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Save the setting to the preferences.
     *
     * @param context
     *         The {@link Context} to open shared preferences.
     * @param item
     *         The {@link PreferenceSetting} containing the preference key.
     * @param v
     *         The switched {@link SwitchButton}, not used.
     * @param isChecked
     *         The new value.
     */
    private static void savePreference(Context context, PreferenceSetting item, SwitchButton v,
                                       boolean isChecked) {
        // Writes the new value on every toggle, under the setting's preference key.
        PrefsHelper.putBoolean(context, item.getPreferenceKey(), isChecked);
    }


    @Override
    public NamedItem getItem(int i) {
        return (NamedItem) items.get(i);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        NamedItem item = getItem(i);
        Context context = viewGroup.getContext();
        SettingsViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_settings, viewGroup, false);
            holder = new SettingsViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (SettingsViewHolder) view.getTag();
        }

        if (item instanceof NavigationItem) {
            final NavigationItem navigationItem = (NavigationItem) item;

            holder.title.setText(item.getName());
            // Cleared before adding, because a recycled row still holds the icon or switch from
            // its previous bind.
            holder.container.removeAllViews();

            ImageView iconView = new ImageView(context);
            iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.function_forward));
            holder.container.addView(iconView);

            view.setOnClickListener(v -> SettingsAdapter.launch(navigationItem, context, v));
        } else if (item instanceof PreferenceSetting) {
            final PreferenceSetting setting = (PreferenceSetting) item;

            holder.title.setText(setting.getName());
            holder.container.removeAllViews();

            SwitchButton switchButton = new SwitchButton(context);
            switchButton.setBackground(ContextCompat.getDrawable(context, R.drawable.switch_button));
            // The stored value, or the setting's default, is applied before the listener is
            // attached, so setting the initial state does not write it back.
            switchButton.setChecked(PrefsHelper
                                            .getBoolean(context, setting.getPreferenceKey(),
                                                         setting.getDefaultValue()));
            switchButton.setOnCheckedChangeListener(
                    (v, checked) -> SettingsAdapter.savePreference(context, setting, v, checked));
            holder.container.addView(switchButton);
            // Removes any launch listener left on a recycled navigation row, so tapping a
            // preference row starts no intent.
            view.setOnClickListener(null);
        }

        return view;
    }

    private static class SettingsViewHolder {


        private final TextView title;
        private final ViewGroup container;

        private SettingsViewHolder(View view) {
            this.title = (TextView) view.findViewById(R.id.list_item_settings_any_text);
            this.container = (ViewGroup) view.findViewById(R.id.list_item_settings_any_group);
        }
    }
}
