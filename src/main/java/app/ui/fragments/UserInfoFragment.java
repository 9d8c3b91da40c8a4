/*
 * Second registration step: collects a username, acceptance of the terms and a profile picture,
 * then logs in with the mail, password and code passed in through the arguments. A picture comes
 * from the camera (request 901), the gallery (900) or the predefined avatar chooser (902); camera
 * and gallery images are scaled, shown and copied into tmpImageFile by holdImage and clear
 * avatarId, while a chooser result deletes the temp file and stores avatarId. submitUserInfo
 * uploads the temp file if there is one, otherwise the chosen avatar id plus its disk-cached image
 * when available. The camera target path is written into the arguments so onCreateView can show
 * the photo again when the view is rebuilt, and a successful login opens the qualification
 * location screen and finishes the activity.
 */
package app.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.api.ApiEndpoints;
import base.BaseActivity;
import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.app.MainApplication;
import de.lanrovel.wehrrechtsquiz.model.parameter.AvatarImageParameter;
import de.lanrovel.wehrrechtsquiz.model.parameter.RegisterParameter;
import de.lanrovel.wehrrechtsquiz.networking.handler.AccountHandler;
import de.lanrovel.wehrrechtsquiz.ui.activities.ChooseAvatarActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.ChooseQualificationLocationActivity;
import de.lanrovel.wehrrechtsquiz.ui.activities.WebViewActivity;
import de.lanrovel.wehrrechtsquiz.ui.views.template.ClickableTextView;
import de.lanrovel.wehrrechtsquiz.ui.views.template.ErrorInputLayout;
import de.lanrovel.wehrrechtsquiz.ui.views.template.TintableRoundedImageView;

import imageloader.ImageLoadListener;

import com.android.volley.NetworkResponse;

import app.quiz.settings.BitmapUtils;
import app.quiz.settings.UrlUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserInfoFragment extends BaseFragment implements View.OnClickListener {

    private static final String LOG_TAG = UserInfoFragment.class.getSimpleName();

    /**
     * Path of the last camera target file; empty until createImageFile runs or a stored path is
     * read back.
     */
    private String photoPath = "";
    private EditText usernameInput;
    private TintableRoundedImageView avatarImage;
    private ErrorInputLayout usernameErrorLayout;
    private ErrorInputLayout termsErrorLayout;
    private CheckBox termsCheckBox;
    /**
     * Mail, password and code come from the earlier step via the arguments and are forwarded
     * unchanged to the login request.
     */
    private String mail;
    private String password;
    private String code;
    /**
     * Predefined avatar reference returned by the chooser; null while a custom image is in use.
     */
    private String avatarId;
    /**
     * Temp copy of the custom picture that submitUserInfo uploads; replaced by each holdImage
     * call.
     */
    private File tmpImageFile;
    /**
     * Index of the row ticked in the image source dialog; starts at 0, matching the row the dialog
     * preselects.
     */
    private int selectedImageSource;

    /**
     * Maps the failed login response to a message: 403 gives the blacklist text, 409 the conflict
     * text, any other status or a null response the general error.
     */
    private String getErrorMessage(NetworkResponse error) {
        int errorString = R.string.general_error;
        if (error != null) {
            switch (error.statusCode) {
                case 403:
                    errorString = R.string.login_alert_username_blacklist;
                    break;

                case 409:
                    errorString = R.string.login_alert_username_conflict;
                    break;

                default:
                    break;
            }
        }
        return getString(errorString);
    }

    private void setAvatarFromUri(Uri uri) {
        // Load a bitmap scaled to the image view's width and show it
        final Bitmap bitmap = BitmapUtils.loadScaledBitmap(getActivity(), uri, avatarImage.getWidth());
        // Saving first means the upload uses the same scaled image that is displayed.
        holdImage(bitmap);
        // Custom photos are shown untinted; predefined avatars turn tinting back on.
        avatarImage.setTintable(false);
        avatarImage.setImageBitmap(bitmap);
        // This needs to be reset on custom avatar selection
        avatarId = null;
    }

    public void holdImage(Bitmap bitmap) {
        // The previous temp file is removed before replacing it so only the latest picture
        // remains; a failed delete is only logged.
        if (tmpImageFile != null && tmpImageFile.exists()) {
            if (!tmpImageFile.delete()) {
                Log.w(LOG_TAG, "holdImage - mTmpImageFile could not be deleted");
            }
        }

        tmpImageFile = BitmapUtils.saveToTempFile(bitmap);
    }

    private void showImageSourceDialog() {
        final String[] items = getActivity().getResources().getStringArray(R.array.image_resource_chooser_items);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
        alertDialog.setTitle(getString(R.string.profile_image_resource));
        // Ticking a row only records the index; the action runs when the positive button is
        // pressed.
        alertDialog.setSingleChoiceItems(items, 0, this::onImageSourceSelected);
        alertDialog.setNegativeButton(getString(R.string.abbort), null);
        alertDialog.setPositiveButton(R.string.ok, this::onImageSourceConfirmed);

        alertDialog.create().show();
    }

    private boolean isInputValid() {
        // The username is trimmed first, so "  ab  " counts as 2 characters and fails the minimum
        // of 3.
        return usernameInput.getText().toString().trim().length() >= 3 && termsCheckBox.isChecked();
    }

    private void updateErrorState() {
        // Uses the same rules as isInputValid so the highlighted fields match the failed checks.
        boolean invalidUserName = usernameInput.getText().toString().trim().length() < 3;
        usernameErrorLayout.setErrorEnabled(invalidUserName);

        boolean invalidTerms = !termsCheckBox.isChecked();
        termsErrorLayout.setErrorEnabled(invalidTerms);
    }

    // avatarId can be reused if tmpImageFile is null
    private void openAvatarChooser() {
        // The chooser gets the current avatarId only when no custom image is held, otherwise an
        // empty string.
        startActivityForResult(ChooseAvatarActivity.createIntent(getActivity(), tmpImageFile == null ? avatarId : ""), 902);
    }

    private void onImageSourceSelected(DialogInterface dialogInterface, int which) {
        selectedImageSource = which;
    }

    private void onImageSourceConfirmed(DialogInterface dialog, int which) {
        // Indices 0 camera, 1 gallery and 2 avatar chooser must follow the order of the
        // image_resource_chooser_items array shown in the dialog.
        switch (selectedImageSource) {
            case 0:
                openCamera();
                break;

            case 1:
                startImagePicker();
                break;

            case 2:
                openAvatarChooser();
                break;

            default:
                break;
        }
    }

    private void startImagePicker() {
        Intent target = new Intent();
        target.setType("image/*");
        target.setAction(Intent.ACTION_GET_CONTENT);

        final Intent intent = Intent.createChooser(target, getString(R.string.profile_please_choose));
        startActivityForResult(intent, 900);
    }

    private void openQualificationLocation() {
        // Returns early when the fragment is no longer attached, since the login callback may
        // arrive after that.
        if (getActivity() == null) {
            return;
        }

        getActivity().startActivity(ChooseQualificationLocationActivity.createIntent(getContext(), 0));
        // Finishing the activity keeps the user from going back into the registration screens.
        getActivity().finish();
    }

    private void openCamera() {
        // Check if we can work with camera
        final Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity gives null when no app can take photos, and then nothing is started.
        if (takePhotoIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;

            try {
                photoFile = createImageFile();
            } catch (IOException exception) {
                Log.e(LOG_TAG, "openCameraIntent: " + exception.getClass().getSimpleName(), exception);
            }

            // photoFile stays null if creating the file threw, and the camera is then not opened.
            if (photoFile != null) {
                // With EXTRA_OUTPUT the camera writes the full image into this file, which is why
                // result 901 reads photoPath instead of the returned data.
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePhotoIntent, 901);
            }
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        final String imageFileName = timeStamp + "_";
        final File storageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The name is a timestamp prefix plus underscore; createTempFile adds a unique part and
        // the .jpg suffix inside the app's external pictures directory.
        final File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        photoPath = Uri.parse(imageFile.getAbsolutePath()).getPath();
        // Stored in the arguments so onCreateView can show the photo again after the view is
        // recreated; needs arguments set, as newInstance does.
        getArguments().putString("bundle.extra.photo", photoPath);
        return imageFile;
    }

    /**
     * All four values go into the arguments bundle, which onCreateView reads back.
     */
    public static UserInfoFragment newInstance(String name, String mail, String password, String code) {
        final UserInfoFragment fragment = new UserInfoFragment();
        final Bundle args = new Bundle();
        args.putString("bundle.extra.name", name);
        args.putString("bundle.extra.mail", mail);
        args.putString("bundle.extra.password", password);
        args.putString("bundle.extra.code", code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the current picture unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        Uri photoUri;
        switch (requestCode) {
            case 900:
                // The gallery returns the picked content Uri in the result data.
                photoUri = data.getData();
                setAvatarFromUri(photoUri);
                break;

            case 901:
                // The camera result carries no Uri here, so the file written to photoPath is
                // loaded instead.
                photoUri = Uri.fromFile(new File(photoPath));
                setAvatarFromUri(photoUri);
                break;

            case 902:
                // Choosing a predefined avatar drops the custom image so submitUserInfo falls back
                // to avatarId.
                if (tmpImageFile != null && tmpImageFile.exists()) {
                    if (!tmpImageFile.delete()) {
                        Log.e(LOG_TAG, "onActivityResult - mTmpImageFile could not be deleted");
                    }

                    tmpImageFile = null;
                }

                // avatarId keeps the unresolved value from the chooser; only the copy used for
                // display is resolved against the API.
                avatarId = data.getStringExtra("ChooseAvatarActivity.avatar.url");
                // Tinting stays on until the load listener below decides otherwise.
                avatarImage.setTintable(true);

                final String largeAvatar = data.getStringExtra("ChooseAvatarActivity.avatar.url");
                final String chosenUrl = ApiEndpoints.resolveUrl(largeAvatar);

                // Disable tinting once an image that is not an asset path has loaded
                MainApplication.displayImageWithListener(chosenUrl, avatarImage, new ImageLoadListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Images loaded from an asset path keep their tint; any other loaded image
                        // is shown untinted.
                        if (!UrlUtils.isAssetPath(imageUri)) {
                            avatarImage.setTintable(false);
                        }
                    }
                });

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View content = inflater.inflate(R.layout.fragment_login_user_info, container, false);

        // Views
        usernameErrorLayout = (ErrorInputLayout) content.findViewById(R.id.user_info_profile_username_error_container);
        termsErrorLayout = (ErrorInputLayout) content.findViewById(R.id.user_info_profile_terms_error_container);
        usernameInput = (EditText) content.findViewById(R.id.user_info_profile_username);
        avatarImage = (TintableRoundedImageView) content.findViewById(R.id.user_info_profile_image);
        final View commit = content.findViewById(R.id.user_info_profile_commit_btn);
        final View change = content.findViewById(R.id.user_info_profile_change_btn);

        termsCheckBox = (CheckBox) content.findViewById(R.id.user_info_profile_terms_box);
        // The terms text holds two clickable spans that open the terms of use and the privacy
        // policy in a web view.
        final ClickableTextView termsText = (ClickableTextView) content.findViewById(R.id.user_info_profile_terms_text);

        // Set tintable
        avatarImage.setTintable(true);

        // Set Click Listeners
        final List<ClickableTextView.ClickableEntry> clickableEntries = Arrays.asList(
                new ClickableTextView.ClickableEntry(getString(R.string.profile_terms_tou),
                new ClickableTextView.UnderlinedClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        startActivity(WebViewActivity.createIntent(getActivity(), ApiEndpoints.termsOfUse()));
                    }
                }), new ClickableTextView.ClickableEntry(getString(R.string.profile_terms_privacy),
                new ClickableTextView.UnderlinedClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        startActivity(WebViewActivity.createIntent(getActivity(), ApiEndpoints.privacyPolicy()));
                    }
                }));

        // Terms text
        termsText.setClickableText(getString(R.string.profile_terms), clickableEntries);

        // Prefills the username passed in from the previous step.
        usernameInput.setText(getArguments().getString("bundle.extra.name"));

        final String photo = getArguments().getString("bundle.extra.photo");
        // A camera photo path left in the arguments by createImageFile is shown again when the
        // view is rebuilt.
        if (photo != null) {
            photoPath = photo;
            setAvatarFromUri(Uri.fromFile(new File(photoPath)));
        }

        commit.setOnClickListener(this);
        change.setOnClickListener(this);
        content.findViewById(R.id.actionbar_back).setOnClickListener(this);

        mail = getArguments().getString("bundle.extra.mail");
        password = getArguments().getString("bundle.extra.password");
        code = getArguments().getString("bundle.extra.code");
        return content;
    }

    private void submitUserInfo() {
        AvatarImageParameter avatar = null;
        // A held custom image takes priority; if reading it fails, avatar stays null and the
        // avatar id path below is used.
        if (tmpImageFile != null) {
            try {
                avatar = new AvatarImageParameter(tmpImageFile);
            } catch (IOException exception) {
                Log.e(LOG_TAG, "sendUserInput: " + exception.getClass().getSimpleName(), exception);
            }
        }

        // Let the predefined avatar be used with an image
        String avatarIdToSend = null;
        // Without a custom image the avatar id is sent, and the predefined image is attached too
        // when the image loader has it cached on disk.
        if (avatar == null) {
            File file = null;

            if (avatarId != null) {
                // The disk cache is keyed by the resolved URL and yields null when the image was
                // never cached.
                file = MainApplication.getImageLoader().getDiskCache().get(ApiEndpoints.resolveUrl(avatarId));
            }

            if (file != null) {
                try {
                    avatar = new AvatarImageParameter(file);
                } catch (IOException exception) {
                    Log.e(LOG_TAG, "sendUserInput: " + exception.getClass().getSimpleName(), exception);
                }
            }

            // When a custom image is uploaded avatarIdToSend stays null, so the server gets either
            // an uploaded file with an id or a file alone.
            avatarIdToSend = avatarId;
        }

        final CharSequence enteredUser = usernameInput.getText();
        final RegisterParameter params = new RegisterParameter(enteredUser.toString(), mail, password, code);
        params.setAvatarId(avatarIdToSend);
        params.setAvatarImage(avatar);

        // On success openQualificationLocation runs; failures are turned into text by
        // getErrorMessage.
        AccountHandler.login(params, this::openQualificationLocation, null, this::getErrorMessage);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the camera target path in the saved state so it outlives recreation.
        outState.putString("bundle.extra.photo", photoPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                getActivity().onBackPressed();
                break;

            case R.id.user_info_profile_commit_btn:
                // Invalid input shows one error code and highlights every failing field.
                if (isInputValid()) {
                    submitUserInfo();
                } else {
                    ((BaseActivity) getActivity()).showError(getValidationErrorCode());
                    updateErrorState();
                }
                break;

            case R.id.user_info_profile_change_btn:
                showImageSourceDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Returns -2 for a short username, -8 for unaccepted terms and -1 otherwise; the username is
     * checked first, so with both invalid the result is -2.
     */
    private int getValidationErrorCode() {
        if (usernameInput.getText().toString().trim().length() < 3) {
            return -2;
        } else if (!termsCheckBox.isChecked()) {
            return -8;
        }

        return -1;
    }
}
