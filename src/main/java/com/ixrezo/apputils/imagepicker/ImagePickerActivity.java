package com.ixrezo.apputils.imagepicker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes a camera picture or picks a gallery image, crops and scales it as the caller's extras
 * ask, saves it in the cache folder and returns the file's Uri in the "path" extra. It has no
 * layout of its own.
 */
public class ImagePickerActivity extends AppCompatActivity {

    private static final int REQUEST_IMAGE_CAPTURE = 0;
    private static final int REQUEST_GALLERY_IMAGE = 1;

    private boolean lockAspectRatio = false;
    private boolean setBitmapMaxWidthHeight = false;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private int bitmapMaxWidth = 1000;
    private int bitmapMaxHeight = 1000;

    /**
     * Receives the option picked in the dialog of showImagePickerOptions.
     */
    public interface PickerOptionListener {
        void onTakeCameraSelected();

        void onChooseGallerySelected();

        void onChoosePDFSelected();
    }

    /**
     * Shows the three picker options; a tap calls the matching listener method.
     */
    public static void showImagePickerOptions(Context context, PickerOptionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Set profile image");

        String[] options = {"Take a picture", "Choose from gallery", "Choose PDF"};
        builder.setItems(options, (dialog, which) -> {
            switch (which) {
                case 0:
                    listener.onTakeCameraSelected();
                    break;
                case 1:
                    listener.onChooseGallerySelected();
                    break;
                case 2:
                    listener.onChoosePDFSelected();
                    break;
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        lockAspectRatio = intent.getBooleanExtra("lock_aspect_ratio", false);
        aspectRatioX = intent.getIntExtra("aspect_ratio_x", aspectRatioX);
        aspectRatioY = intent.getIntExtra("aspect_ratio_Y", aspectRatioY);
        setBitmapMaxWidthHeight = intent.getBooleanExtra("set_bitmap_max_width_height", false);
        bitmapMaxWidth = intent.getIntExtra("max_width", bitmapMaxWidth);
        bitmapMaxHeight = intent.getIntExtra("max_height", bitmapMaxHeight);

        // After a recreation the camera or gallery is already open, and its result comes back to
        // onActivityResult.
        if (savedInstanceState == null) {
            switch (intent.getIntExtra("image_picker_option", -1)) {
                case 0:
                    takeCameraImage();
                    break;
                case 1:
                    chooseImageFromGallery();
                    break;
                default:
                    setResultCancelled();
                    break;
            }
        }
    }

    /**
     * No EXTRA_OUTPUT is passed: a file:// Uri cannot be handed to the camera app on Android 7+,
     * and no FileProvider is declared, so the camera's "data" thumbnail is used instead.
     */
    private void takeCameraImage() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
    }

    private void chooseImageFromGallery() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, REQUEST_GALLERY_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            setResultCancelled();
            return;
        }
        try {
            Bitmap bitmap;
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                bitmap = data.getParcelableExtra("data");
            } else {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            }

            if (lockAspectRatio) {
                bitmap = cropToAspectRatio(bitmap, aspectRatioX, aspectRatioY);
            }
            if (setBitmapMaxWidthHeight) {
                bitmap = scaleDown(bitmap, bitmapMaxWidth, bitmapMaxHeight);
            }
            setResultOk(saveBitmap(bitmap));
        } catch (Exception e) {
            // A missing result or an unreadable image ends like a cancel.
            e.printStackTrace();
            setResultCancelled();
        }
    }

    /**
     * Cuts the largest centred area with the ratio x:y. For example, a 1600x1200 image with 1:1
     * gives its middle 1200x1200.
     */
    private Bitmap cropToAspectRatio(Bitmap bitmap, int ratioX, int ratioY) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = width * ratioY / ratioX;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * ratioX / ratioY;
        }
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return Bitmap.createBitmap(bitmap, left, top, cropWidth, cropHeight);
    }

    /**
     * Shrinks the bitmap to fit maxWidth x maxHeight, keeping its proportions. A bitmap that
     * already fits is returned as it is.
     */
    private Bitmap scaleDown(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxWidth && height <= maxHeight) {
            return bitmap;
        }
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Writes the bitmap as a JPEG with a timestamped name in the cache folder.
     */
    private File saveBitmap(Bitmap bitmap) throws Exception {
        File file = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    private void setResultOk(File file) {
        Intent intent = new Intent();
        intent.putExtra("path", Uri.fromFile(file));
        setResult(RESULT_OK, intent);
        finish();
    }

    private void setResultCancelled() {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}
