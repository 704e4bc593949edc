/*
 * Checks the profile screen reached from ActMain's profile button: editing the name, changing the
 * password with a mailed OTP, the rate and legal rows, and uploading a picked picture. The OTP is
 * read from the server's printed output in serverOutput and typed into an ActOTPVerify built from
 * the intent the profile started. The picture test runs ImagePickerActivity on its own and hands
 * its result to the fragment's onActivityResult. row() lays the list out first, and click()
 * returns the next started activity.
 */
package com.ixrezo;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrezo.activity.ActMain;
import com.ixrezo.activity.ActOTPVerify;
import com.ixrezo.activity.ActWebview;
import com.ixrezo.apputils.Constant;
import com.ixrezo.apputils.imagepicker.ImagePickerActivity;
import com.ixrezo.fragment.ProfileFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestBase {
    ActMain main;

    /**
     * The profile button swaps the fragment in, and idle commits it before the lookup.
     */
    private ProfileFragment openProfile() throws Exception {
        main = startMain();
        main.findViewById(R.id.btnProfile).performClick();
        idle();
        return fragment(main, ProfileFragment.class);
    }

    private View row(ProfileFragment p, int i) {
        return laidOut(view(p, R.id.mRecyclerView)).findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Returns null when the click started nothing.
     */
    private Intent click(ProfileFragment p, int i) {
        row(p, i).findViewById(R.id.llMain).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    // ButterKnife's debouncing click listener re-enables clicks by a posted message
    private static void tap(View v) {
        v.performClick();
        idle();
    }

    @Test
    public void showsUserAndSavesEditedName() throws Exception {
        ProfileFragment p = openProfile();
        EditText name = view(p, R.id.etName);
        assertEquals("Demo User", name.getText().toString());
        assertEquals(EMAIL, ((TextView) view(p, R.id.tvEmailId)).getText().toString());
        assertEquals("10 pts", ((TextView) view(p, R.id.tvTotalPoint)).getText().toString());
        // The name field stays disabled until the edit button is tapped, and tapping it again
        // saves.
        assertFalse(name.isEnabled());
        View edit = view(p, R.id.ivEditName);
        tap(edit);
        assertTrue(name.isEnabled());
        // A blank name is refused with a toast, and the stored name is kept.
        name.setText(" ");
        tap(edit);
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
        assertEquals("Demo User", storedUser().name);
        // A new name is saved through the server, and the field is locked again.
        name.setText("New Name");
        tap(edit);
        await(() -> "New Name".equals(storedUser().name));
        assertFalse(name.isEnabled());
    }

    @Test
    public void changesPasswordWithMailedOtp() throws Exception {
        ProfileFragment p = openProfile();
        assertEquals("Change Password", ((TextView) row(p, 0).findViewById(R.id.tvTitle)).getText().toString());
        // The Change Password row asks the server to send an OTP and then opens ActOTPVerify with
        // the email.
        click(p, 0);
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(EMAIL, started.getStringExtra("email_id"));
        // Waits up to ten seconds for the server's line naming the OTP, whose last word is the
        // code.
        String line = serverOutput.poll(10, SECONDS);
        assertTrue(line.startsWith("OTP for " + EMAIL + ": "));
        ActOTPVerify otp = Robolectric.buildActivity(ActOTPVerify.class, started).setup().get();
        EditText code = otp.findViewById(R.id.etOtp);
        ((EditText) otp.findViewById(R.id.etPassword)).setText("fresh123");
        ((EditText) otp.findViewById(R.id.etConfirmPassword)).setText("fresh123");
        // Submitting without an OTP sets a field error first.
        otp.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter OTP", code.getError().toString());
        code.setText(line.substring(line.lastIndexOf(' ') + 1));
        otp.findViewById(R.id.btnSubmit).performClick();
        // The activity finishes on success, and signing in with the new password then proves the
        // change.
        await(otp::isFinishing);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Demo User", signIn(EMAIL, "fresh123").name);
    }

    @Test
    public void legalRowsOpenWebPagesAndRateUsOpensStore() throws Exception {
        ProfileFragment p = openProfile();
        // Row 1 opens the app's store page with ACTION_VIEW.
        Intent rate = click(p, 1);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.ixrezo", rate.getDataString());
        String[] pages = {"privacy", "terms", "dmca"};
        Intent page = null;
        // Rows 2 to 4 each open ActWebview with their own title and a legal page URL, in the same
        // order as pages.
        for (int i = 2; i < 5; i++) {
            String title = ((TextView) row(p, i).findViewById(R.id.tvTitle)).getText().toString();
            page = click(p, i);
            assertEquals(ActWebview.class.getName(), page.getComponent().getClassName());
            assertEquals(title, page.getStringExtra("web_title"));
            assertEquals("http://app-site.example/legal/" + pages[i - 2] + ".html", page.getStringExtra("mUrl"));
        }
        // The last page, DMCA, is shown with its title and loaded into the WebView.
        ActWebview web = Robolectric.buildActivity(ActWebview.class, page).setup().get();
        assertEquals("DMCA", web.getTitle().toString());
        WebView webView = web.findViewById(R.id.webView);
        assertEquals(page.getStringExtra("mUrl"), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy mode's ImageDecoder cannot read a file
    public void uploadsPickedProfilePicture() throws Exception {
        ProfileFragment p = openProfile();
        File png = new File(main.getCacheDir(), "pick.png");
        // Writes a 40 by 30 PNG to the cache to serve as the picked image.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // Option 1 is expected to send the picker to the gallery, so its first started activity is
        // ACTION_PICK.
        Intent launch = new Intent(main, ImagePickerActivity.class).putExtra("image_picker_option", 1)
                .putExtra("lock_aspect_ratio", true).putExtra("aspect_ratio_x", 1).putExtra("aspect_ratio_Y", 1);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, launch).setup().get();
        Intent pick = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning the file's Uri makes the picker finish with RESULT_OK and the Uri stored under
        // path.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertTrue(result.getParcelableExtra("path") instanceof Uri);
        // picked twice in a row: each is uploaded, and the screen's next layout shows it
        for (int picks = 0; picks < 2; picks++) {
            // Each pick must store a new uploaded URL under files/ that differs from the one
            // before it, so the second upload is checked too.
            String before = storedUser().profile_pic;
            // Calls the fragment's result handler directly with request code 1001 and the picker's
            // result.
            p.onActivityResult(1001, Activity.RESULT_OK, result);
            await(() -> storedUser().profile_pic.startsWith(Constant.BASE_URL + "files/")
                    && !storedUser().profile_pic.equals(before));
            // as on a phone, the next frame lays the screen out and decodes the shown picture again
            view(p, R.id.profile_image).requestLayout();
            // Runs one 20 ms frame, so the re-laid-out picture is decoded before the next pick.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
