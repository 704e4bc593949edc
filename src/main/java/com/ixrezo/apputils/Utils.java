package com.ixrezo.apputils;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * Small helpers shared by the screens and adapters.
 */
public class Utils {

    private static final int ANIMATION_DURATION = 300;

    /**
     * A dialog holding only a spinner. Touching outside does not close it; callers show() and
     * cancel() it.
     */
    public static Dialog getLoader(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @SuppressWarnings("deprecation")
    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when the text is empty after trimming, so "   " counts as empty.
     */
    public static boolean isEdittextEmpty(EditText editText) {
        return editText.getText().toString().trim().isEmpty();
    }

    /**
     * Hides the soft keyboard, using the focused view's window, or the decor view's when nothing
     * has focus.
     */
    public static void closeKeybroad(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Toasts the "message" of a JSON error body. A body that is not JSON is caught and shows
     * nothing.
     */
    public static void handleErrorMessage(Response<ResponseBody> response, Context context) {
        try {
            String jsondata = response.errorBody().string();
            JSONObject resObject = new JSONObject(jsondata);
            Toast.makeText(context, "" + resObject.optString("message"), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks touches on the window while a request runs; clearFlag lifts the block.
     */
    public static void setFlag(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public static void clearFlag(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @SuppressWarnings("deprecation")
    public static void setHtmlText(TextView textView, String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(text));
        }
    }

    /**
     * Free bytes of external storage.
     */
    @SuppressWarnings("deprecation")
    private static long getAvailableSpaceInBytes() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }

    public static double getAvailableSpaceInKB() {
        return getAvailableSpaceInBytes() / 1024.0;
    }

    public static double getAvailableSpaceInMB() {
        return getAvailableSpaceInBytes() / (1024.0 * 1024.0);
    }

    public static double getAvailableSpaceInGB() {
        return getAvailableSpaceInBytes() / (1024.0 * 1024.0 * 1024.0);
    }

    /**
     * Hands the link to the system DownloadManager. The file is saved under fileName in the public
     * Downloads folder, where AdpDownload looks for it when deleting.
     */
    public static void fileDownload(Context context, String link, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(link));
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
        Toast.makeText(context, "Download started", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the share sheet with the link as plain text.
     */
    public static void onTextShareLink(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        context.startActivity(Intent.createChooser(intent, "Share link"));
    }

    /**
     * Shows the view at once at 1 px and grows it to its wrap-content height, then leaves it at
     * WRAP_CONTENT.
     */
    public static void expand(final View view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        final int targetHeight = view.getMeasuredHeight();

        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(ANIMATION_DURATION);
        view.startAnimation(animation);
    }

    /**
     * Shrinks the view from its current height and sets it GONE at the end. The height is put
     * back to WRAP_CONTENT then, so a later plain setVisibility(VISIBLE) shows it whole.
     */
    public static void collapse(final View view) {
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                }
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(ANIMATION_DURATION);
        view.startAnimation(animation);
    }
}
