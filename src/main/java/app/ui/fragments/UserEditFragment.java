/*
 * Lets the signed-in user edit name, e-mail, avatar, target group and location, and sends the
 * changes to the server. onCreateView fills the fields from the session user and, unless offline
 * mode is stored in preferences, starts a ProfileDataLoader thread that loads the groups, binds
 * the group spinner and then loads that group's locations. Later group selections take locations
 * from locationCache or from the network. Images come back through onActivityResult and are
 * written to tmpImageFile by holdImage, which submitProfile uploads in place of avatarUrl. While
 * started, the fragment also watches the offline-mode preference: turning it on stores the user's
 * group and location as JSON and shows them as one-item spinners with editing disabled.
 */
package app.ui.fragments;

import app.ui.adapter.GroupSpinnerAdapter;
import app.ui.adapter.SpinnerItemAdapter;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.api.ApiEndpoints;

import base.BaseActivity;

import cache.PerGroupCache;

import com.google.gson.Gson;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.app.MainApplication;
import de.lanrovel.wehrrechtsquiz.model.parameter.AvatarImageParameter;
import de.lanrovel.wehrrechtsquiz.model.parameter.ProfileUpdateParameter;
import de.lanrovel.wehrrechtsquiz.networking.handler.AccountHandler;
import de.lanrovel.wehrrechtsquiz.networking.handler.RequestHandlers;
import de.lanrovel.wehrrechtsquiz.ui.activities.ChangePasswordActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.ChooseAvatarActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.DeleteAccountActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.LoginActivity;
import de.lanrovel.wehrrechtsquiz.ui.views.template.HintSpinner;
import de.lanrovel.wehrrechtsquiz.ui.views.template.TintableRoundedImageView;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import imageloader.ImageLoadListener;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;

import app.quiz.model.Badge;
import app.quiz.model.Location;
import app.quiz.model.UserProfile;
import app.quiz.model.UserSession;

import app.quiz.storage.DataLocation;
import app.quiz.storage.DataLocationChecks;
import app.quiz.storage.ImageCache;

import app.quiz.settings.BitmapUtils;
import app.quiz.settings.ListIndexes;
import app.quiz.settings.PrefsHelper;
import app.quiz.settings.SessionManager;
import app.quiz.settings.UrlUtils;

/**
 * Acts as its own click, spinner-selection and preference listener. The group spinner's selection
 * listener is removed while bindGroupSpinner rebuilds the spinner, and is set again once that
 * group's locations have loaded or failed.
 */
public class UserEditFragment extends BaseFragment2 implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        SharedPreferences.OnSharedPreferenceChangeListener
{
    private static final String LOG_TAG = "i3";

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; chooseAvatar
     * uses AVATAR and cropImage uses CROP.
     */
    private static final int
    GALLERY = 900, CAMERA = 901, AVATAR = 902, CROP = 903;

    private static final Pattern EMAIL_PATTERN = Pattern.compile(".+@.+\\.\\w{2,}");

    private EditText emailField, usernameField;
    private TintableRoundedImageView avatarView;
    private Button changeImageButton, commitButton;
    private ViewGroup buttonBar;
    private HintSpinner groupSpinner, locationSpinner;
    private GroupSpinnerAdapter groupAdapter;
    private SpinnerItemAdapter locationAdapter;
    /**
     * Target groups from the last successful load. The field stays null until ProfileDataLoader
     * stores them, and fillFields and reloadProfile test for null to decide whether the spinner is
     * bound.
     */
    private List groups;

    /**
     * Path of a camera photo; the empty string means none. fillFields only loads the profile
     * avatar while it is empty, and onSaveInstanceState keeps it across recreation.
     */
    private String photoPath = "";
    /**
     * tmpImageFile is the locally chosen image written by holdImage; while it is non-null,
     * submitProfile uploads it. pendingImageFile keeps a cropped file that could not be decoded
     * until read permission is granted.
     */
    private File tmpImageFile, pendingImageFile;
    /**
     * Index of the last tapped entry in the image source dialog, read when OK is pressed.
     */
    private int imageSourceOption;

    /**
     * Locations keyed by target group id, filled by each successful location load so that picking
     * a group again needs no request.
     */
    private final PerGroupCache locationCache = new PerGroupCache();
    /**
     * Read from the session when the fragment is created, and replaced by the server's copy in
     * onSaveSuccess.
     */
    private UserProfile user = SessionManager.getInstance().getSession().getUser();
    /**
     * Remote avatar reference, sent as the avatar id when no local image is uploaded. Each method
     * that shows a local bitmap sets it to null.
     */
    private String avatarUrl;
    /**
     * Set by reloadProfile so that the next location list shown selects the user's saved location
     * once; the flag is cleared when it is used.
     */
    private boolean resetLocationSelection = false;

    public static BaseFragment2 newInstance() {
        return new UserEditFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result leaves the current avatar and files untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        File file;

        switch (requestCode) {
            case GALLERY:
                // Resolves the picked content URI to a file path through the MediaStore DATA
                // column and hands the file to the cropper. If the query returns no row, nothing
                // changes.
                Uri selectedImageUri = data.getData();

                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                Cursor cursor = getContext().getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String imagePath = cursor.getString(columnIndex);
                        cropImage(Uri.fromFile(new File(imagePath)));
                    }
                    cursor.close();
                }

                break;

            case CAMERA:
                // The camera photo at photoPath goes through the same crop step as a gallery
                // image.
                cropImage(Uri.fromFile(new File(photoPath)));
                break;

            // AVATAR is the request code chooseAvatar uses. A chosen avatar replaces any pending
            // local image: deleting tmpImageFile makes submitProfile send avatarUrl instead of an
            // upload.
            case AVATAR:
                if (tmpImageFile != null && tmpImageFile.exists()) {
                    if (!tmpImageFile.delete()) {
                        Log.e(LOG_TAG, "onActivityResult - mTmpImageFile could not be deleted");
                    }

                    tmpImageFile = null;
                }

                // avatarUrl keeps the raw extra for submitProfile; only the image that is
                // displayed uses the URL resolved by ApiEndpoints.
                avatarUrl = data.getStringExtra("ChooseAvatarActivity.avatar.url");
                // The view stays tintable while the image loads. The listener turns tinting off
                // once a non-asset image has loaded, so bundled asset avatars stay tinted.
                avatarView.setTintable(true);
                ImageLoadListener imageLoadListener = new ImageLoadListener() {
                    @Override
                    public void onImageLoaded(String url, View view, Bitmap loadedImage) {
                        if (!UrlUtils.isAssetPath(url))
                            avatarView.setTintable(false);
                    }
                };
                MainApplication.displayImageWithListener(ApiEndpoints.resolveUrl(data.getStringExtra("ChooseAvatarActivity.avatar.url")), avatarView, imageLoadListener);
                break;

            case CROP: {
                Uri uri = data.getData();

                // Without a data URI the cropped bitmap is delivered in the "data" extra.
                if (uri == null) {
                    Bitmap bitmap = data.getParcelableExtra("data");
                    setAvatarBitmap(bitmap);
                    break;
                }

                // Rebuild the URI as java.net.URI to obtain a File.
                try {
                    file = new File(new URI(uri.getScheme(), uri.getUserInfo(), uri.getHost(), uri.getPort(), uri.getPath(), uri.getQuery(), uri.getFragment()));
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

                    // decodeFile returns null when the file cannot be read. The file is kept and
                    // read permission is requested under code 800, and onRequestPermissionsResult decodes it again if the
                    // permission is granted.
                    if (bitmap == null) {
                        pendingImageFile = file;

                        requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 800);

                        break;
                    }

                    setAvatarBitmap(bitmap);
                }
                catch (URISyntaxException e) {
                    Log.e(LOG_TAG, "onActivityResult: " + e.getClass().getSimpleName(), e);
                }

                break;
            }

            default: {
                Log.w(LOG_TAG, "onActivityResult: Unexpected requestCode " + requestCode);
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_settings_user_edit, container, false);

        emailField = (EditText) fragmentView.findViewById(R.id.user_edit_profile_email);
        usernameField = (EditText) fragmentView.findViewById(R.id.user_edit_profile_username);
        avatarView = (TintableRoundedImageView) fragmentView.findViewById(R.id.user_edit_profile_image);
        changeImageButton = (Button) fragmentView.findViewById(R.id.user_edit_profile_change_btn);
        commitButton = (Button) fragmentView.findViewById(R.id.user_edit_profile_commit_btn);
        groupSpinner = (HintSpinner) fragmentView.findViewById(R.id.user_edit_profile_group_spinner);
        locationSpinner = (HintSpinner) fragmentView.findViewById(R.id.user_edit_profile_location_spinner);
        Button resetBtn = (Button) fragmentView.findViewById(R.id.user_edit_profile_reset_btn);
        Button deleteBtn = (Button) fragmentView.findViewById(R.id.user_edit_profile_delete_btn);
        TextView cPassBtn = (TextView) fragmentView.findViewById(R.id.user_edit_profile_change_password_btn);
        TextView logoutBtn = (TextView) fragmentView.findViewById(R.id.user_edit_profile_logout_btn);
        buttonBar = (ViewGroup) fragmentView.findViewById(R.id.button_bar);

        // A photo path saved by onSaveInstanceState is reloaded into the avatar view after recreation.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("bundle.extra.photo");
            photoPath = path;

            if (path != null) {
                loadAvatarFromUri(Uri.fromFile(new File(photoPath)));
            }
        }

        // This fills the text fields and avatar; the group part of fillFields is skipped because
        // groups is still null at this point.
        fillFields();

        changeImageButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        resetBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        cPassBtn.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);

        // The stored offline flag chooses between one-item spinners built from saved JSON and a
        // network load on a worker thread.
        boolean isOffline = PrefsHelper.getBoolean(getContext(), "profile.settings.offline.mode", Boolean.FALSE);
        populateSpinners(isOffline);

        return fragmentView;
    }

    private void openChangePassword() {
        Intent i = ChangePasswordActivity.createIntent(getActivity());
        startActivity(i);
    }

    /**
     * An address matching EMAIL_PATTERN, a trimmed name of at least 3 characters and a selected
     * group are required, and a selected location while the location spinner is visible.
     */
    private boolean isFormValid() {
        boolean validName = usernameField.getText().toString().trim().length() >= 3;
        boolean validGroup = groupSpinner.getSelectedItemPosition() != AdapterView.INVALID_POSITION;
        boolean validLoc = locationSpinner.getSelectedItemPosition() != AdapterView.INVALID_POSITION;

        boolean orgValid = validName && validGroup && validLoc;
        boolean mailValid = EMAIL_PATTERN.matcher(emailField.getText().toString().trim()).matches();

        if (locationSpinner.getVisibility() == View.VISIBLE) {
            return orgValid && mailValid;
        }

        return validName && validGroup && mailValid;
    }

    private void chooseAvatar() {
        // While a local image is pending, an empty URL is passed in place of avatarUrl. The choice
        // comes back in onActivityResult under AVATAR.
        String photoUrl = tmpImageFile == null ? avatarUrl : "";
        Intent i = ChooseAvatarActivity.createIntent(getActivity(), photoUrl);
        startActivityForResult(i, AVATAR);
    }

    private void cropImage(Uri pictureUri) {
        Log.d(LOG_TAG, "crop: " + pictureUri);

        try {
            // Asks a system crop activity for a 1:1, 256x256 image returned as data, with the
            // result arriving under CROP. If no such activity exists, the uncropped image is
            // loaded directly, scaled to the avatar view's width.
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(pictureUri, "image/*");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", 256);
            cropIntent.putExtra("outputY", 256);
            cropIntent.putExtra("return-data", true);
            startActivityForResult(cropIntent, CROP);
        } catch (ActivityNotFoundException anfe) {
            Log.w(LOG_TAG, "crop: device does not support cropping", anfe);
            loadAvatarFromUri(pictureUri);
        }
    }

    private void deleteAccount() {
        Intent i = DeleteAccountActivity.createIntent(getActivity());
        startActivity(i);
    }

    private void clearOfflineCache() {
        // Empties the image directory and its backup, and removes the offline data timestamp.
        // onSaveSuccess calls this when a save changed the target group.
        Context context = getContext();

        DataLocation location = DataLocation.IMAGE_DIR;
        ImageCache.clearDir(context, location);
        DataLocationChecks.isEmpty(location);

        DataLocation backupLocation = DataLocation.IMAGE_BACKUP_DIR;
        ImageCache.clearDir(context, backupLocation);
        DataLocationChecks.isEmpty(backupLocation);

        PrefsHelper.remove(context, "offline.data.timestamp");
    }

    private void disableInputs() {
        groupSpinner.setEnabled(false);
        locationSpinner.setEnabled(false);
        commitButton.setEnabled(false);
    }

    /**
     * Copies name and mail into the fields and, unless a camera photo path is set, shows the
     * profile avatar. When groups are bound, it reselects the user's group. If the spinner already
     * showed that group, the selection does not change and no callback fires, so onItemSelected is
     * called directly to refresh the location list.
     */
    private void fillFields() {
        usernameField.setText(user.getName());
        emailField.setText(user.getMail());

        if ("".equals(photoPath)) {
            avatarUrl = user.getAvatar();
            avatarView.setTintable(true);

            ImageLoadListener imageLoadListener = new ImageLoadListener() {
                @Override
                public void onImageLoaded(String url, View view, Bitmap loadedImage) {
                    if (!UrlUtils.isAssetPath(url))
                        avatarView.setTintable(false);
                }
            };

            MainApplication.displayImageWithListener(user.getAvatar(), avatarView, imageLoadListener);
        }

        if (groups != null) {
            Badge original = (Badge) groupSpinner.getSelectedItem();

            final int selection = ListIndexes.indexOfId(groups, user.getTargetGroupId());
            groupSpinner.setSelection(selection);

            if (original.getId() == user.getTargetGroupId()) {
                onItemSelected(groupSpinner, null, selection, 0L);
            }
        }
    }

    private void enableInputs() {
        groupSpinner.setEnabled(true);
        locationSpinner.setEnabled(true);
        commitButton.setEnabled(true);
    }

    /**
     * Returns a code for BaseActivity.showError for the first failing check, in the order mail,
     * name, group, location, and -1 when every check passes. For example, a valid mail with the
     * name "ab" returns -2.
     */
    private int validationError()
    {
        String mail = emailField.getText().toString().trim();

        if (!EMAIL_PATTERN.matcher(mail).matches())
            return -5;

        if (usernameField.getText().toString().trim().length() < 3)
            return -2;

        // Group not selected.
        if (groupSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION)
            return -6;

        // Location not selected.
        if (locationSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION)
            return -6;

        return -1;
    }

    /**
     * Takes the session user's group and location ids and fetches both on a new thread so that the
     * offline spinners have data to show.
     */
    private void loadOfflineData() {
        UserProfile user = SessionManager.getInstance().getSession().getUser();
        final int tid = user.getTargetGroupId();
        final int lid = SessionManager.getInstance().getSession().getUser().getLocationId();
        // Two counts: one released by the group request and one by the location request, on
        // success or error.
        CountDownLatch loadLatch = new CountDownLatch(2);

        new Thread(() -> UserEditFragment.this.loadOnlineData(tid, loadLatch, lid)).start();
    }

    /**
     * Runs on the worker thread started by loadOfflineData. It issues both requests first, then
     * blocks until each has counted down once.
     */
    private void loadOnlineData(int tid, CountDownLatch loadLatch, int lid) {
        AccountHandler.loadTargetGroups(groups -> storeGroup(tid, loadLatch, groups), err -> countDownOnFailure(loadLatch, err));

        AccountHandler.loadLocations(tid, locations -> UserEditFragment.this.storeLocation(lid, loadLatch, locations), err -> countDownOnError(loadLatch, err));

        try {
            loadLatch.await();
        } catch (InterruptedException e) {
            Log.e(LOG_TAG, "onSharedPreferenceChanged: " + e.getClass().getSimpleName(), e);
        }

        // The spinners are rebuilt from the stored JSON only after both requests have finished,
        // whether they succeeded or not.
        // After the fragment is detached there is no activity to post to, so this is skipped.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> showOfflineState());
        }
    }

    /**
     * Releases the location count on failure as well, so the waiting thread always resumes.
     */
    private static void countDownOnError(CountDownLatch loadLatch, VolleyError err) { loadLatch.countDown(); }

    private void showOfflineState() {
        populateSpinners(true);
        setOfflineMode(true);
    }

    /**
     * Saves only the group whose id equals tid, as JSON under offline.target.group. If none
     * matches, the earlier stored value stays. The latch is counted down whether or not a match
     * was found.
     */
    private void storeGroup(int tid, CountDownLatch loadLatch, List<Badge> groups)
    {
        for (Badge group : groups) {
            if (tid == group.getId()) {
                PrefsHelper.putString(MainApplication.getAppContext(), "offline.target.group", new Gson().toJson(group));
            }

        }
        loadLatch.countDown();
    }

    /**
     * Releases the group count on failure, so the wait in loadOnlineData ends either way.
     */
    private static void countDownOnFailure(CountDownLatch loadLatch, VolleyError err) { loadLatch.countDown(); }

    /**
     * Same pattern as storeGroup: only the location with id lid is saved, under offline.location,
     * and the count is always released.
     */
    private void storeLocation(int lid, CountDownLatch loadLatch, List<Location> locations) {
        for (Location location : locations) {
            if (lid == location.getId()) {
                PrefsHelper.putString(MainApplication.getAppContext(), "offline.location", new Gson().toJson(location));
            }

        }
        loadLatch.countDown();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.user_edit_profile_reset_btn:
                // Discards the edits by refilling the form from user and reselecting the saved
                // location.
                reloadProfile();
                onDetach();
                break;
            case R.id.user_edit_profile_commit_btn:
                // Submits only when isFormValid passes; otherwise validationError supplies the
                // code the activity shows.
                if (isFormValid()) {
                    submitProfile();
                } else {
                    ((BaseActivity) getActivity()).showError(validationError());
                }
                break;
            case R.id.user_edit_profile_change_btn:
                showImageSourceChooser();
                break;
            case R.id.user_edit_profile_delete_btn:
                deleteAccount();
                break;
            case R.id.user_edit_profile_change_password_btn:
                openChangePassword();
                break;
            case R.id.user_edit_profile_logout_btn:
                showLogoutDialog();
                break;
        }
    }

    /**
     * Runs off the UI thread. It requests the target groups, waits on a one-count latch that
     * either callback releases, then binds the group spinner on the UI thread. The binding step in
     * turn requests the locations of the selected group.
     */
    private class ProfileDataLoader implements Runnable
    {
        private final CountDownLatch loadLatch = new CountDownLatch(1);

        @Override
        public void run() {
            AccountHandler.loadTargetGroups(ProfileDataLoader.this::onGroupsLoaded, ProfileDataLoader.this::onGroupsFailed);

            // Waiting for the group request to finish.
            try {
                loadLatch.await();
            } catch (InterruptedException e) {
                Log.w(LOG_TAG, "Worker run: InterruptedException", e);
                disableOnUiThread();
                return;
            }

            // Without an activity the fragment is detached, so nothing is bound.
            Activity activity = getActivity();

            if (activity != null) {
                activity.runOnUiThread(ProfileDataLoader.this::bindGroupSpinner);
            }
        }

        private void disableOnUiThread() { getActivity().runOnUiThread(UserEditFragment.this::disableInputs); }

        /**
         * groups is still null if the request failed or if the fragment had no activity when it
         * succeeded. In that case the inputs are disabled instead.
         */
        private void bindGroupSpinner()
        {
            if (groups == null) {
                disableOnUiThread();
                return;
            }

            enableOnUiThread();
            // Load initial data.
            groupSpinner.setOnItemSelectedListener(null);
            // The listener was removed just above and is only set again in onLocationsLoaded or
            // onLocationsFailed, so setting the initial selection here does not pass through
            // onItemSelected.
            groupAdapter = new GroupSpinnerAdapter(UserEditFragment.this.getActivity(), groups);
            groupSpinner.setAdapter(groupAdapter);

            // Position of the user's saved group within groups.
            final int selection = ListIndexes.indexOfId(groups, user.getTargetGroupId());
            groupSpinner.setSelection(selection);

            final int tgid = user.getTargetGroupId();

            AccountHandler.loadLocations(tgid, locations -> onLocationsLoaded(tgid, locations), ProfileDataLoader.this::onLocationsFailed);
        }

        private void enableOnUiThread() { getActivity().runOnUiThread(UserEditFragment.this::enableInputs); }

        /**
         * Groups are kept only while an activity exists. The latch is released in every case so
         * run() does not wait forever.
         */
        private void onGroupsLoaded(List<Badge> values)
        {
            Activity activity = getActivity();

            if (activity != null) {
                groups = values;
            }

            loadLatch.countDown();
        }

        private void onGroupsFailed(VolleyError error) { loadLatch.countDown(); }

        /**
         * Caches the list under the group id, shows it, and selects the user's saved location if
         * it is in the list. Only after that is the group listener attached again.
         */
        private void onLocationsLoaded(int tgid, List<Location> locations)
        {
            locationCache.put(tgid, locations);
            locationAdapter = new SpinnerItemAdapter(getContext(), locations);
            locationSpinner.setAdapter(locationAdapter);

            // Select current location.
            for (int i = 0; i < locations.size(); i++)
            {
                Location location = locations.get(i);

                if (user.getLocationId() == location.getId()) {
                    locationSpinner.setSelection(i);
                    break;
                }
            }

            groupSpinner.setOnItemSelectedListener(UserEditFragment.this);
        }

        /**
         * On failure the location spinner is left as it was, and group selection is enabled again.
         */
        private void onLocationsFailed(VolleyError error) { groupSpinner.setOnItemSelectedListener(UserEditFragment.this); }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int pos, long id)
    {
        // Looks up the chosen group's locations in locationCache. On a hit the adapter is swapped
        // at once; otherwise onSelectedGroupLocationsLoaded shows them after loading. For example,
        // with the user saved in group 4 and location 7, picking group 5 loads and shows group 5's
        // list, and position 7's location is selected only if resetLocationSelection is set.
        final int tgid = ((Badge) groups.get(pos)).getId();
        List<Location> locations = (List<Location>) locationCache.get(tgid);

        if (locations != null)
        {
            locationAdapter = new SpinnerItemAdapter(getContext(), locations);
            locationSpinner.setAdapter(locationAdapter);

            if (resetLocationSelection)
            {
                resetLocationSelection = false;

                // Select current location.
                for (int i = 0; i < locations.size(); i++)
                {
                    Location location = locations.get(i);

                    if (user.getLocationId() == location.getId())
                        locationSpinner.setSelection(i);
                }
            }
        }
        else
        {
            // Only success is handled here; if the request fails, this fragment leaves the
            // location spinner unchanged.
            AccountHandler.loadLocations(tgid, loadedLocations -> onSelectedGroupLocationsLoaded(tgid, loadedLocations), null);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }

    /**
     * Caches the loaded list under the group id and then applies the same display and optional
     * reselection as the cache-hit path of onItemSelected.
     */
    private void onSelectedGroupLocationsLoaded(int tgid, List<Location> locations)
    {
        locationCache.put(tgid, locations);
        locationAdapter = new SpinnerItemAdapter(getContext(), locations);
        locationSpinner.setAdapter(locationAdapter);

        if (resetLocationSelection)
        {
            resetLocationSelection = false;

            // Select current location.
            for (int i = 0; i < locations.size(); i++)
            {
                Location location = locations.get(i);

                if (user.getLocationId() == location.getId())
                    locationSpinner.setSelection(i);
            }
        }
    }

    /**
     * Sends the logout request without waiting for it, clears all preferences and the session,
     * then starts the login screen. FLAG_ACTIVITY_CLEAR_TASK with NEW_TASK makes it the only
     * activity in the task, so Back cannot return here.
     */
    private void onLogoutConfirmed(DialogInterface dialog, int which) {
        AccountHandler.logout(null, null, err -> mapError(err));

        // Remove local data.
        PrefsHelper.clearAll(getActivity());
        hideKeyboard();

        UserSession.destroy(getActivity());

        Intent intent = LoginActivity.createIntent(getActivity());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
    }

    private static String mapError(NetworkResponse err) {
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 800) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // pendingImageFile is set before request 800 is issued in the CROP branch.
                Bitmap bitmap = BitmapFactory.decodeFile(pendingImageFile.getAbsolutePath());
                // The decoded bitmap becomes the avatar, and holdImage copies it to tmpImageFile
                // so that submitProfile uploads it.
                setAvatarBitmap(bitmap);
            }
            else {
                // User refused to grant permission.
                Toast.makeText(getContext(), "Berechtigung verweigert.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * tgid is the target group from before the save. The server's profile replaces user, and
     * reloadProfile refills the form from it, including its saved location. For example, tgid 3
     * and a saved group of 5 clears the offline cache.
     */
    private void onSaveSuccess(final int tgid, UserProfile savedUser)
    {
        user = savedUser;
        reloadProfile();

        Toast.makeText(getActivity(), getString(R.string.user_saved_success), Toast.LENGTH_LONG).show();

        // User changed group => clear cached images and offline data.
        if (savedUser.getTargetGroupId() != tgid)
            clearOfflineCache();
    }

    /**
     * Turns a failed update's HTTP status into a message: 403, 406 and 409 each get their own
     * string, and null or any other status gets the general error. For example, a 409 response
     * yields the login_alert_mail_conflict text.
     */
    private String errorMessageFor(NetworkResponse err) {
        if (err == null) {
            return getString(R.string.general_error);
        }

        int messageId;

        switch (err.statusCode) {
            case HttpURLConnection.HTTP_FORBIDDEN:
                messageId = R.string.login_alert_username_blacklist;
                break;
            case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
                messageId = R.string.login_alert_username_conflict;
                break;
            case HttpURLConnection.HTTP_CONFLICT:
                messageId = R.string.login_alert_mail_conflict;
                break;
            default:
                messageId = R.string.general_error;
        }
        return getString(messageId);
    }

    /**
     * Remembers the last tapped option. showImageSourceChooser resets it to the option shown checked.
     */
    private void onImageSourceSelected(DialogInterface dialog, int which) {
        imageSourceOption = which;
    }

    private void onImageSourceConfirmed(DialogInterface dialog, int which) {
        // Acts on the option stored by onImageSourceSelected rather than on which, because for a
        // positive button which is the button id, not a list index.
        switch (imageSourceOption) {
            default:
                Log.w(LOG_TAG, "showImageSourceChooser: Unexpected dialog option " + imageSourceOption);
                break;
            case 0:
                chooseAvatar();
                break;
        }
    }

    /**
     * Logout only happens through the positive button; the negative button just closes the dialog.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
        builder.setPositiveButton(getString(R.string.profile_logout), (dialog, which) -> UserEditFragment.this.onLogoutConfirmed(dialog, which));
        builder.setMessage(getString(R.string.profile_logout_dialog));
        builder.setNegativeButton(getString(R.string.abbort), null);

        builder.create().show();
    }

    /**
     * In offline mode, each spinner shows a one-item list built from the JSON that storeGroup or
     * storeLocation saved, and a missing key leaves that spinner as it was. In online mode, a
     * ProfileDataLoader thread loads the full lists.
     */
    private void populateSpinners(boolean useOffline) {
        if (useOffline)
        {
            String groupJson = PrefsHelper.getString(getContext(), "offline.target.group");

            if (!TextUtils.isEmpty(groupJson)) {
                Badge group = new Gson().fromJson(groupJson, Badge.class);

                List<Badge> singleGroupList = Collections.singletonList(group);
                GroupSpinnerAdapter groupAdapter = new GroupSpinnerAdapter(getContext(), singleGroupList, false);

                groupSpinner.setAdapter(groupAdapter);
                groupSpinner.setSelection(0);
            }

            String locationJson = PrefsHelper.getString(getContext(), "offline.location");

            if (!TextUtils.isEmpty(locationJson)) {
                Location groupLocation = new Gson().fromJson(locationJson, Location.class);
                List<Location> singleLocationList = Collections.singletonList(groupLocation);

                SpinnerItemAdapter locationAdapter = new SpinnerItemAdapter(getContext(), singleLocationList);
                locationSpinner.setAdapter(locationAdapter);
                locationSpinner.setSelection(0);
            }
        } else {
            new Thread(new ProfileDataLoader()).start();
        }
    }

    /**
     * Offline mode disables the text fields and both spinners and hides the button bar and the
     * change-image button; online mode restores them.
     */
    private void setOfflineMode(boolean offline) {
        emailField.setEnabled(!offline);
        usernameField.setEnabled(!offline);
        groupSpinner.setEnabled(!offline);
        locationSpinner.setEnabled(!offline);

        int visibility = offline ? View.GONE : View.VISIBLE;
        buttonBar.setVisibility(visibility);
        changeImageButton.setVisibility(visibility);
    }

    /**
     * Clearing photoPath makes fillFields show the profile avatar again, and the flag makes the
     * next location list select the saved location. Groups are fetched only if none have been
     * loaded yet.
     */
    private void reloadProfile() {
        resetLocationSelection = true;
        photoPath = "";

        fillFields();

        if (groups == null) {
            new Thread(new ProfileDataLoader()).start();
        }
    }

    private void submitProfile()
    {
        // A pending local image is sent as an upload and the avatar id is left null. If there is
        // none, or wrapping it throws, avatarUrl is sent instead.
        AvatarImageParameter av = null;

        if (tmpImageFile != null)
        {
            try { av = new AvatarImageParameter(tmpImageFile); }
            catch (IOException e) {
                Log.e(LOG_TAG, "saveUserInput: IOException", e);
            }
        }

        String avatarId = av == null ? avatarUrl : null;

        String username = usernameField.getText().toString();
        String mail = emailField.getText().toString();
        Badge group = (Badge) groupSpinner.getSelectedItem();

        Location location = null;
        // A location is sent only while its spinner is visible; otherwise no location id is set on
        // the request.
        if (locationSpinner.getVisibility() == View.VISIBLE)
            location = (Location) locationSpinner.getSelectedItem();

        ProfileUpdateParameter profile = new ProfileUpdateParameter(username, mail);
        profile.setAvatarId(avatarId);
        profile.setAvatarImage(av);
        profile.setTargetGroupId(group.getId());

        if (location != null)
            profile.setLocationId(location.getId());

        Log.d(LOG_TAG, profile.forJSONRequest().toString());

        UserProfile user = SessionManager.getInstance().getSession().getUser();
        // The group from before the update is captured so that onSaveSuccess can tell whether the
        // save changed it.
        final int tgid = user.getTargetGroupId();

        RequestHandlers.updateUser(profile, savedProfile -> UserEditFragment.this.onSaveSuccess(tgid, savedProfile), null, err -> errorMessageFor(err));
    }

    /**
     * Used for cropped images and for images decoded after permission is granted. It stores the
     * bitmap as the pending upload, shows it untinted and clears avatarUrl.
     */
    private void setAvatarBitmap(Bitmap bitmap) {
        holdImage(bitmap);

        avatarView.setImageBitmap(bitmap);
        avatarView.setTintable(false);

        avatarUrl = null;
    }

    private void loadAvatarFromUri(Uri uri) {
        // Same steps as setAvatarBitmap, but first decodes the URI scaled to the avatar view's
        // current width. It is used when cropping is unavailable and after recreation with a saved
        // photo path.
        Bitmap bitmap = BitmapUtils.loadScaledBitmap(getActivity(), uri, avatarView.getWidth());
        holdImage(bitmap);

        avatarView.setImageBitmap(bitmap);
        avatarView.setTintable(false);

        avatarUrl = null;
    }

    private void showImageSourceChooser() {
        String[] allItems = getActivity().getResources().getStringArray(R.array.image_resource_chooser_items);

        // The dialog opens with option 0 checked, so the stored index is reset to 0 to match when
        // OK is pressed without a tap.
        imageSourceOption = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
        builder.setTitle(getString(R.string.profile_image_resource));
        builder.setSingleChoiceItems(allItems, 0, (dialog, which) -> UserEditFragment.this.onImageSourceSelected(dialog, which));
        builder.setNegativeButton(R.string.abbort, null);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> UserEditFragment.this.onImageSourceConfirmed(dialog, which));

        builder.create().show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Restored in onCreateView, which reloads the photo into the avatar view.
        outState.putString("bundle.extra.photo", photoPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Apply the stored offline mode.
        setOfflineMode(PrefsHelper.getBoolean(getContext(), "profile.settings.offline.mode", Boolean.FALSE));

        // Undone in onStop, so preference changes reach this fragment only between the two calls.
        PrefsHelper.registerListener(getContext(), this);
    }

    /**
     * Replaces the previous temp file. The old one is deleted first (a failed delete is only
     * logged), and the file BitmapUtils writes for the new bitmap becomes tmpImageFile.
     */
    public void holdImage(Bitmap btm) {
        if (tmpImageFile != null && tmpImageFile.exists()) {
            if (!tmpImageFile.delete()) {
                Log.e(LOG_TAG, "holdImage - mTmpImageFile could not be deleted");
            }
        }

        tmpImageFile = BitmapUtils.saveToTempFile(btm);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart.
        PrefsHelper.unregisterListener(getContext(), this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the offline-mode key matters; a null key is ignored.
        if (key == null) {
            return;
        }

        if (key.equals("profile.settings.offline.mode")) {
            boolean isOffline = PrefsHelper.getBoolean(getContext(), "profile.settings.offline.mode", Boolean.FALSE);
            // Turning offline mode on detaches the group listener and fetches the user's group and
            // location to store and show. Turning it off attaches the listener again, reloads the
            // full lists and re-enables editing.
            if (isOffline) {
                groupSpinner.setOnItemSelectedListener(null);
                loadOfflineData();
            } else {
                groupSpinner.setOnItemSelectedListener(this);
                populateSpinners(false);
                setOfflineMode(false);
            }
        }
    }
}
