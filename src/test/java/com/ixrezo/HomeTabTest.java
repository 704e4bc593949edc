/*
 * Checks the home tab of ActMain against the server after startMain's sign-in: the user card, link
 * generation and its point cost, the recent downloads list, the earn-points dialog, an answer that
 * arrives after leaving the tab, the channel button and a rejected token. Points are read back
 * from the stored user, which the tab updates from the server's answers, and from the card's text
 * views.
 */
package com.ixrezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrezo.activity.ActMain;
import com.ixrezo.apputils.Constant;
import com.ixrezo.fragment.HomeFragment;
import com.ixrezo.fragment.NewsFragment;
import com.ixrezo.fragment.hometab.HomeTabFragment;
import com.ixrezo.models.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class HomeTabTest extends AppTestBase {
    ActMain main;
    HomeTabFragment home;

    /**
     * Signs in as the seeded account, starts ActMain and finds the home tab inside HomeFragment's
     * pager.
     */
    void open() throws Exception {
        main = startMain();
        home = fragment(main, HomeTabFragment.class);
    }

    String text(int id) {
        return ((TextView) view(home, id)).getText().toString();
    }

    @Test
    public void cardShowsStoredUser() throws Exception {
        open();
        // The card shows the stored user; the seeded account starts with 10 points and none used.
        assertEquals("Demo User", text(R.id.tvUserName));
        assertEquals("10 pts", text(R.id.mTotalPoints));
        assertEquals("0 pts", text(R.id.tvTotalPointUsed));
        assertEquals("2026-08-01", text(R.id.tvAccountCreateDate));
    }

    @Test
    public void generatesLinkAndRefetchesPoints() throws Exception {
        open();
        View loader = view(home, R.id.llloader), button = view(home, R.id.btnGenrateLink);
        EditText url = view(home, R.id.et_downloadText);
        // The loader hides once the tab's opening requests end, and waiting for that keeps it from
        // hiding the check below.
        await(() -> loader.getVisibility() == View.GONE);
        // An empty URL gives a field error and sends nothing, so the loader stays hidden.
        button.performClick();
        assertEquals("Please enter url", url.getError().toString());
        assertEquals(View.GONE, loader.getVisibility());

        // Runs ButterKnife's posted debounce reset, without which the next button click would be
        // ignored.
        idle();
        url.setText(Constant.BASE_URL + "files/25/sample25.txt");
        button.performClick();
        // Generating a link costs one point: the total goes from 10 to 9 and the used count from 0
        // to 1, both in the stored user and on the card.
        await(() -> "9".equals(storedUser().total_points));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Your download link is ready: sample25.txt",
                ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        assertEquals("1", storedUser().total_used_points);
        assertEquals("9 pts", text(R.id.mTotalPoints));
        assertEquals("1 pts", text(R.id.tvTotalPointUsed));
    }

    @Test
    public void recentDownloadsListDownloadsAndShowAll() throws Exception {
        open();
        // The recent list holds five links, and its section is visible.
        RecyclerView rv = view(home, R.id.rcv_recent_download);
        await(() -> rv.getAdapter() != null);
        assertEquals(View.VISIBLE, view(home, R.id.llRecentFileSection).getVisibility());
        assertEquals(5, rv.getAdapter().getItemCount());
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // Downloading the first recent row enqueues the link to sample25.txt.
        laidOut(rv).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDownload).performClick();
        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(Constant.BASE_URL + "files/25/sample25.txt",
                shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());

        // Show All moves the home pager to page 1, the Downloads tab.
        view(home, R.id.tv_show_all).performClick();
        assertEquals(1, HomeFragment.viewpager.getCurrentItem());
    }

    @Test
    public void watchNowAddsAPoint() throws Exception {
        open();
        // Watch Now in the earn-points dialog adds one point, taking the total from 10 to 11, and
        // then closes the dialog.
        view(home, R.id.ivEarnMorePoints).performClick();
        TextView watch = ShadowDialog.getLatestDialog().findViewById(R.id.btnCoin);
        assertEquals("Watch Now", watch.getText().toString());
        watch.performClick();
        await(() -> "11".equals(storedUser().total_points));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void answerArrivingAfterLeavingTheTabIsIgnored() throws Exception {
        open();
        // The coin answer is still in flight when the News button replaces the home screen; the
        // test passes if that late callback runs without throwing and the news screen is shown.
        view(home, R.id.ivEarnMorePoints).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCoin).performClick();
        main.findViewById(R.id.btnNews).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        awaitRequests();
        assertNotNull(fragment(main, NewsFragment.class));
    }

    @Test
    public void joinTelegramOpensLink() throws Exception {
        open();
        // The channel button starts an ACTION_VIEW intent carrying the channel's link.
        view(home, R.id.ivJoinTelegram).performClick();
        idle(); // runs ButterKnife's debounce reset, lost otherwise at the looper reset
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://t.me/example_channel", intent.getDataString());
    }

    @Test
    public void unauthenticatedShowsServerMessage() throws Exception {
        // A stored user with a wrong token makes the server answer 401 to the tabs' first
        // requests, and the server's message is shown as a toast.
        User user = signIn(EMAIL, PASSWORD);
        user.token = "wrong";
        storedUser(user);
        Robolectric.buildActivity(ActMain.class).setup();
        // the home and downloads tabs each toast their 401
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Unauthenticated.", ShadowToast.getTextOfLatestToast());
    }
}
