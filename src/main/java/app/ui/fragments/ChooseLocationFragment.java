/*
 * Lets the user pick a location for a target group and saves it to their profile. The group id
 * arrives through the arguments bundle, the views are bound in onViewCreated, and onResume starts
 * a load only while the list has no adapter yet. Loaded results go into a QualificationAdapter. A
 * row click builds a ProfileUpdateParameter from the session user plus the chosen location, and a
 * successful save replaces the host activity with MainActivity. Load and save failures show
 * dialogs only while the fragment is resumed, and the load-failure dialog's button requests the
 * locations again.
 */
package app.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.model.parameter.ProfileUpdateParameter;
import de.lanrovel.wehrrechtsquiz.networking.handler.AccountHandler;
import de.lanrovel.wehrrechtsquiz.networking.handler.RequestHandlers;
import de.lanrovel.wehrrechtsquiz.ui.activities.MainActivity;

import java.util.List;

import app.quiz.model.Location;
import app.quiz.model.UserProfile;
import app.quiz.settings.SessionManager;
import app.ui.adapter.QualificationAdapter;

import com.android.volley.VolleyError;

/**
 * Shows the selectable locations of a qualification type
 */
public class ChooseLocationFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * Stays 0 when there is no arguments bundle, because only onCreate overwrites it. The same
     * value is sent when loading locations and when saving the profile.
     */
    private int targetGroupId = 0;

    public static ChooseLocationFragment newInstance(int targetGroupId) {
        ChooseLocationFragment f = new ChooseLocationFragment();
        Bundle arguments = new Bundle();
        // The key must match the one read back in onCreate. Arguments survive the fragment being
        // recreated by the framework, unlike values passed to a constructor.
        arguments.putInt("arg.target.group.id", targetGroupId);
        f.setArguments(arguments);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.targetGroupId = args.getInt("arg.target.group.id");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_qualification_location, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null adapter means no load result has been shown yet. Coming back to the screen after
        // a successful load keeps the list instead of requesting it again, while every resume
        // before that starts a new request.
        if (listView.getAdapter() == null) {
            loadLocations();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be assigned here because onResume reads listView, and onResume runs after
        // onViewCreated.
        listView = view.findViewById(R.id.list_view);
        ((TextView) view.findViewById(R.id.title_text_view)).setText(R.string.location_title);
        ((TextView) view.findViewById(R.id.header_text_view)).setText(R.string.location_header);
    }

    /**
     * The response can arrive after the fragment has left its host. The UI is touched only when
     * isResumed() holds.
     */
    private void onChoicesLoaded(List result) {
        if (isResumed()) {
            showLocations(result);
        }
    }

    private void onLoadError(VolleyError volleyError) {
        if (isResumed()) {
            // The dialog can't be cancelled, and its only button calls onRetryClicked, which
            // requests the locations again.
            showSaveErrorDialog();
        }
    }

    /**
     * No isResumed() check here, but openMainScreen checks isAdded() before touching the host.
     */
    private void onLocationSaved(UserProfile profile) {
        openMainScreen();
    }

    private void onSaveError(VolleyError volleyError) {
        if (isResumed()) {
            // The dialog has only an OK button. The list stays in place, so the user can tap a row
            // again to resend the save.
            showRetryErrorDialog();
        }
    }

    private void onRetryClicked(DialogInterface dialog, int which) {
        loadLocations();
    }

    private void loadLocations() {
        // Both callbacks go through the resumed checks above rather than touching views directly.
        AccountHandler.loadLocations(this.targetGroupId, result -> onChoicesLoaded(result), error -> onLoadError(error));
    }

    private void showLocations(List list) {
        // Each call replaces any previous adapter. The click listener is set only here, so rows
        // respond to clicks only once a list has been shown.
        QualificationAdapter adapter = new QualificationAdapter(list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void showSaveErrorDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
        dialog.setTitle(getString(R.string.error))
                .setMessage(getString(R.string.alert_error_save_location))
                .setPositiveButton(getString(R.string.retry), (dialogInterface, which) -> onRetryClicked(dialogInterface, which))
                .setCancelable(false);
        dialog.create().show();
    }

    private void showRetryErrorDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
        dialog.setTitle(getString(R.string.error))
                .setMessage(getString(R.string.alert_error_retry))
                .setPositiveButton(getString(R.string.ok), null);
        dialog.create().show();
    }

    private void openMainScreen() {
        // getActivity() is null once the fragment is detached, which this check guards against.
        // Finishing the host after starting MainActivity removes this screen from the back stack.
        if (isAdded()) {
            Intent intent = MainActivity.createIntent(getContext());
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // getItem returns an entry of the list given to QualificationAdapter from the load result,
        // and the cast expects those entries to be Location objects.
        Location location = (Location) adapterView.getAdapter().getItem(position);
        UserProfile userProfile = SessionManager.getInstance().getSession().getUser();
        // Name, mail and avatar are taken from the current session user, so the update carries
        // their current values. Only the target group and location come from this screen.
        ProfileUpdateParameter p = new ProfileUpdateParameter(
                userProfile.getName(),
                userProfile.getMail()
        );
        p.setAvatarId(userProfile.getAvatar());
        p.setTargetGroupId(this.targetGroupId);
        p.setLocationId(location.getId());
        // Each click sends a new update request, even while an earlier one is still pending.
        RequestHandlers.updateUser(
                p,
                result -> onLocationSaved(result),
                error -> onSaveError(error),
                null
        );
    }
}
