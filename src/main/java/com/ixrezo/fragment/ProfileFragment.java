/*
 * Shows the stored user's name, email, points and photo, plus a fixed menu list, and lets the user
 * edit the name, replace the photo or start a password reset. Taps on the photo and edit icon
 * reach onViewClicked, and menu taps come back from ProfileAdapter through onCallPage. All three
 * network calls use this fragment as their one Retrofit callback, so each call saves its request
 * URL in a field and onResponse picks its branch by comparing URLs. A new photo goes from the
 * picker result to a re-encoded PNG file, then a size check, then a multipart upload; the loader
 * is shown after each enqueue and cancelled when the reply or a matching failure arrives.
 */
package com.ixrezo.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrezo.R;
import com.ixrezo.activity.ActOTPVerify;
import com.ixrezo.activity.ActWebview;
import com.ixrezo.adapters.ProfileAdapter;
import com.ixrezo.apputils.AppImageLoader;
import com.ixrezo.apputils.AppSharedPreferences;
import com.ixrezo.apputils.Constant;
import com.ixrezo.apputils.Utils;
import com.ixrezo.apputils.imagepicker.ImagePickerActivity;
import com.ixrezo.models.ProfileModel;
import com.ixrezo.models.User;
import com.ixrezo.network.ApiClient;
import com.ixrezo.network.ApiInterface;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Because one Callback serves every request, responses carry no type of their own; the stored
 * HttpUrl fields are the only way the handlers tell them apart.
 */
public class ProfileFragment extends Fragment implements Callback<ResponseBody> {


    /**
     * Menu entries in display order; onCallPage matches taps by title text, not by position.
     */
    ArrayList<ProfileModel> mProfileList;

    ImageLoader imageLoader;

    @BindView(R.id.profile_image)
    CircleImageView profileImage;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.ivEditName)
    ImageView ivEditName;
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.tvEmailId)
    TextView tvEmailId;
    @BindView(R.id.tvTotalPoint)
    TextView tvTotalPoint;

    /**
     * Decides whether a tap on ivEditName opens the name for editing or submits it;
     * onUpdateNameMode keeps it in step with the icon.
     */
    boolean mNameEditMode = false;
    private ApiInterface apiService;
    /**
     * Each URL is overwritten when its request starts, so only the latest request of each kind is
     * recognised; a field that is still null matches no call.
     */
    private HttpUrl forgotPwdHttpUrl;
    private HttpUrl updateNameHttpUrl;
    private HttpUrl updateProfilePicHttpUrl;
    Dialog loader;
    /**
     * Camera and gallery picks share this code, so onActivityResult handles both the same way.
     */
    private static final int REQUEST_IMAGE = 1001;
    /**
     * Set only after the file passes the size check; onResponse shows it once the upload succeeds.
     */
    Uri nUploadProfilePic;
    /**
     * The re-encoded PNG that callApiUpdateProfilePic uploads; it stays null until a pick has been
     * written to disk.
     */
    File imageFile;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // Binding must come before initUI, which reads the bound views.
        ButterKnife.bind(this, view);
        loader = Utils.getLoader(getActivity());
        initNetwork();
        imageLoader = ImageLoader.getInstance();
        // The loader must be configured before initUI calls displayImage on it.
        imageLoader.init(AppImageLoader.getImageLoaderconfig(getActivity(), imageLoader));
        initUI();
        return view;
    }

    private void initNetwork() {
        apiService = ApiClient.getClient().create(ApiInterface.class);
    }

    private void initUI() {
        mProfileList = new ArrayList<>();
        // Titles come from string resources, the same ones onCallPage compares against, so a
        // renamed title stays matched.
        mProfileList.add(new ProfileModel(R.drawable.changepassword, getString(R.string.menu_change_pwd)));
        mProfileList.add(new ProfileModel(R.drawable.rateus, getString(R.string.menu_rate_us)));
        mProfileList.add(new ProfileModel(R.drawable.privacypolicy, getString(R.string.menu_privacy_policy)));
        mProfileList.add(new ProfileModel(R.drawable.termsofuse, getString(R.string.menu_terms)));
        mProfileList.add(new ProfileModel(R.drawable.dmca, getString(R.string.menu_dmca)));
        mRecyclerView.setNestedScrollingEnabled(false);
        ProfileAdapter mAdapter = new ProfileAdapter(getActivity(), mProfileList, this);
        mRecyclerView.setAdapter(mAdapter);
        // Starts read-only so the name can only be changed through the edit icon.
        onUpdateNameMode(false);

        User tempUser = AppSharedPreferences.getSharePreference(getActivity()).getUser();
        etName.setText(tempUser.name);
        tvEmailId.setText(tempUser.email);
        // Appends the unit to the stored text, so "120" shows as "120 pts".
        tvTotalPoint.setText(tempUser.total_points.concat(" pts"));
        imageLoader.displayImage(tempUser.profile_pic, profileImage, AppImageLoader.getOptions());
    }

    @OnClick({R.id.ivEditName, R.id.profile_image})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivEditName:
                // A second tap while editing submits the name.
                if (mNameEditMode) {
                    // An empty field leaves edit mode on so the user can retry.
                    if (Utils.isEdittextEmpty(etName)) {
                        Toast.makeText(getActivity(), "Please enter name", Toast.LENGTH_SHORT).show();
                    } else {
                        // Edit mode is switched off only by a successful update in onResponse, not
                        // here.
                        Utils.closeKeybroad(Objects.requireNonNull(getActivity()));
                        callApiUpdateName(etName.getText().toString().trim());
                    }
                } else {
                    onUpdateNameMode(true);
                }
                break;
            case R.id.profile_image:

                // Asks for both permissions together; the picker opens only when every one is
                // granted.
                Dexter.withActivity(getActivity())
                        .withPermissions(
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            showImagePickerOptions();
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing without a rationale lets the system prompt appear again at
                        // once.
                        token.continuePermissionRequest();
                    }
                }).check();
                break;
        }
    }

    private void showImagePickerOptions() {
        ImagePickerActivity.showImagePickerOptions(getActivity(), new ImagePickerActivity.PickerOptionListener() {
            @Override
            public void onTakeCameraSelected() {
                launchCameraIntent();
            }

            @Override
            public void onChooseGallerySelected() {
                launchGalleryIntent();
            }

            @Override
            public void onChoosePDFSelected() {
                launchGalleryIntent();
            }
        });
    }

    private void launchCameraIntent() {
        Intent intent = new Intent(getActivity(), ImagePickerActivity.class);
        // ImagePickerActivity reads these extras; the camera path also caps the bitmap at 1000 by
        // 1000, which the gallery path does not set.
        intent.putExtra("image_picker_option", 0);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);

        startActivityForResult(intent, REQUEST_IMAGE);
    }

    private void launchGalleryIntent() {
        Intent intent = new Intent(getActivity(), ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Matches titles ignoring case; a title that matches no branch does nothing. Change password
     * opens no form here: it requests a reset for the stored email, and onResponse continues to
     * OTP verification.
     */
    public void onCallPage(String getItemTitle) {
        if (getItemTitle.equalsIgnoreCase(getString(R.string.menu_change_pwd))) {
            final User mUser = AppSharedPreferences.getSharePreference(getActivity()).getUser();
            callApiForgotPwd(mUser.email);
        } else if (getItemTitle.equalsIgnoreCase(getString(R.string.menu_privacy_policy))) {
            Intent i1 = new Intent(getActivity(), ActWebview.class);
            i1.putExtra("web_title", getString(R.string.menu_privacy_policy));
            i1.putExtra("mUrl", "http://app-site.example/legal/privacy.html");
            startActivity(i1);
        } else if (getItemTitle.equalsIgnoreCase(getString(R.string.menu_terms))) {
            Intent i1 = new Intent(getActivity(), ActWebview.class);
            i1.putExtra("web_title", getString(R.string.menu_terms));
            i1.putExtra("mUrl", "http://app-site.example/legal/terms.html");
            startActivity(i1);
        } else if (getItemTitle.equalsIgnoreCase(getString(R.string.menu_dmca))) {
            Intent i1 = new Intent(getActivity(), ActWebview.class);
            i1.putExtra("web_title", getString(R.string.menu_dmca));
            i1.putExtra("mUrl", "http://app-site.example/legal/dmca.html");
            startActivity(i1);
        } else if (getItemTitle.equalsIgnoreCase(getString(R.string.menu_rate_us))) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Objects.requireNonNull(getActivity()).getPackageName())));
        }
    }

    private void callApiForgotPwd(String mEmail) {
        if (Utils.checkInternetConnection(Objects.requireNonNull(getActivity()))) {
            // The URL is taken from the built call, and a clone with the same request is enqueued,
            // so the saved URL matches the call the callback later receives.
            Call<ResponseBody> mForgot = apiService.forgetPassword(mEmail);
            forgotPwdHttpUrl = mForgot.request().url();
            mForgot.clone().enqueue(this);
            // When the connection check fails, nothing is sent and the loader is not shown.
            loader.show();
        }
    }

    private void callApiUpdateName(String updateName) {
        if (Utils.checkInternetConnection(Objects.requireNonNull(getActivity()))) {
            User user = AppSharedPreferences.getSharePreference(getActivity()).getUser();
            Call<ResponseBody> mUpdateName = apiService.updateName("application/json", "Bearer " + user.token, updateName);
            updateNameHttpUrl = mUpdateName.request().url();
            mUpdateName.clone().enqueue(this);
            loader.show();
        }
    }

    public void callApiUpdateProfilePic() {
        User user = AppSharedPreferences.getSharePreference(getActivity()).getUser();
        if (Utils.checkInternetConnection(Objects.requireNonNull(getActivity()))) {
            // With no file the part stays null and the request is still sent without a picture.
            MultipartBody.Part Profilebody = null;
            if (imageFile != null) {
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
                Profilebody = MultipartBody.Part.createFormData("profile_pic", imageFile.getName(), requestBody);
            }
            Call<ResponseBody> updateProfilePic = apiService.updateProfilePic("application/json", "Bearer " + user.token, Profilebody);
            updateProfilePicHttpUrl = updateProfilePic.request().url();
            updateProfilePic.clone().enqueue(this);
            loader.show();
        }
    }

    @Override
    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
        try {
            if (response.isSuccessful()) {
                // The body is read once as a string; text that is not JSON throws, is caught
                // below, and the loader is still cancelled after the try.
                String responseBody = Objects.requireNonNull(response.body()).string();
                JSONObject forObj = new JSONObject(responseBody);

                if (call.request().url().equals(updateNameHttpUrl)) {
                    // getString throws if "success" is missing, which lands in the catch; only the
                    // value "1" counts as success.
                    if (forObj.getString("success").equalsIgnoreCase("1")) {
                        Toast.makeText(getActivity(), "" + forObj.optString("message"), Toast.LENGTH_SHORT).show();
                        JSONObject forData = forObj.optJSONObject("data");
                        // The stored user is read, changed and written back so later screens see
                        // the new name.
                        User temmUser = AppSharedPreferences.getSharePreference(getActivity()).getUser();
                        temmUser.setName(forData.optString("name"));
                        AppSharedPreferences.getSharePreference(getActivity()).setUser(temmUser);
                        // Only a successful reply leaves edit mode; any other result keeps the
                        // field editable.
                        onUpdateNameMode(false);
                        Constant.isProfileEdit = true;
                    }
                } else if (call.request().url().equals(forgotPwdHttpUrl)) {
                    if (forObj.getString("success").equalsIgnoreCase("1")) {
                        Toast.makeText(getActivity(), "" + forObj.optString("message"), Toast.LENGTH_SHORT).show();
                        User tempUser = AppSharedPreferences.getSharePreference(getActivity()).getUser();
                        Intent intent = new Intent(getActivity(), ActOTPVerify.class);
                        // Password reset continues on the OTP screen with the stored email.
                        intent.putExtra("email_id", tempUser.email);
                        startActivity(intent);
                    }
                } else if (call.request().url().equals(updateProfilePicHttpUrl)) {
                    if (forObj.getString("success").equalsIgnoreCase("1")) {
                        Toast.makeText(getActivity(), "" + forObj.optString("message"), Toast.LENGTH_SHORT).show();

                        JSONObject forData = forObj.optJSONObject("data");
                        User temmUser = AppSharedPreferences.getSharePreference(getActivity()).getUser();
                        // The saved user keeps the server's profile_pic value, while the view
                        // shows the local picked URI.
                        temmUser.setProfile_pic(forData.optString("profile_pic"));
                        AppSharedPreferences.getSharePreference(getActivity()).setUser(temmUser);
                        profileImage.setImageURI(nUploadProfilePic);
                        Constant.isProfileEdit = true;
                    }
                }
            } else {
                // Non-success HTTP codes go to the shared error handler instead of being parsed.
                Utils.handleErrorMessage(response, getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs for every response, including a URL that matched no branch.
        loader.cancel();
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // A failure for an unknown URL leaves the loader showing; no message is shown in any case.
        if (call.request().url().equals(updateNameHttpUrl)
                || call.request().url().equals(forgotPwdHttpUrl)
                || call.request().url().equals(updateProfilePicHttpUrl)) {
            loader.cancel();
        }
    }

    /**
     * Keeps the cursor, the enabled state, the icon and mNameEditMode changing together.
     */
    private void onUpdateNameMode(boolean editMode) {
        if (editMode) {
            etName.setCursorVisible(true);
            etName.setEnabled(true);
            mNameEditMode = true;
            ivEditName.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_check_black_24dp));
        } else {
            ivEditName.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.edit));
            etName.setCursorVisible(false);
            etName.setEnabled(false);
            mNameEditMode = false;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            // The picker returns the chosen image as a Uri under "path".
            Uri uri = data.getParcelableExtra("path");
            try {
                // fails early with IOException if the picked image cannot be read
                MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                // The preview is shown before the upload starts; a failed upload leaves it on
                // screen.
                loadProfile(uri.toString());
                onSetImageResult(uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadProfile(String url) {
        imageLoader.displayImage(url, profileImage, AppImageLoader.getOptions());
    }

    private void onSetImageResult(Uri uri) {
        try {
            Bitmap mBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so Bitmap.compress ignores the quality value of 70.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 70, baos);
            // Naming by the current time gives each pick a new file in the app's external files
            // directory.
            imageFile = new File(getActivity().getExternalFilesDir(null), System.currentTimeMillis() + ".png");
            try {
                imageFile.createNewFile();
                try (FileOutputStream fo = new FileOutputStream(imageFile)) {
                    fo.write(baos.toByteArray());
                }
            } catch (IOException e) {
                // A file that could not be written whole is not uploaded.
                e.printStackTrace();
                return;
            }
            // Not reached when the write fails, so a partial file is never checked or uploaded.
            onImageGetFileSize(imageFile, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onImageGetFileSize(File file, Uri uri) {
        if (file != null) {
            // Integer division gives whole KiB: 5,242,879 bytes becomes 5119 and is uploaded,
            // while 6,000,000 bytes becomes 5859 and is rejected. The limit of 5120 KiB is 5 MiB.
            long file_size = file.length() / 1024;
            if (file_size < 5120) {
                nUploadProfilePic = uri;
                callApiUpdateProfilePic();
            } else {
                Toast.makeText(getActivity(), "Maximum Image File size allowed is 5 Mb", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Showing Alert Dialog with Settings option
     * Navigates user to app settings
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.dialog_permission_title));
        builder.setMessage(getString(R.string.dialog_permission_message));
        // Cancels the dialog before leaving for system settings.
        builder.setPositiveButton(getString(R.string.go_to_settings), (dialog, which) -> {
            dialog.cancel();
            openSettings();
        });
        builder.setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> dialog.cancel());
        builder.show();

    }

    // navigating user to app settings
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", Objects.requireNonNull(getActivity()).getPackageName(), null);
        intent.setData(uri);
        // onActivityResult reacts only to REQUEST_IMAGE, so returning from settings with code 101
        // triggers nothing; the user has to tap the photo again.
        startActivityForResult(intent, 101);
    }
}
