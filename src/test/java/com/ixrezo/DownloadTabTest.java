/*
 * Checks the download tab of the main screen against the server that AppTestBase starts, and
 * checks AdpDownload and EndlessRecyclerOnScrollListener on bare RecyclerViews. Tab tests go
 * through open(), which signs in, starts ActMain and waits for a first page of 20 rows. Adapter
 * tests build rows from hand-written progress JSON with rows() and p(). Row views always come
 * through row(), which lays the list out first, because only laid-out rows have view holders.
 * enqueued() counts what the DownloadManager shadow received, and yes() confirms the latest alert
 * dialog.
 */
package com.ixrezo;

import static android.content.Context.DOWNLOAD_SERVICE;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrezo.activity.ActMain;
import com.ixrezo.adapters.AdpDownload;
import com.ixrezo.apputils.Constant;
import com.ixrezo.apputils.EndlessRecyclerOnScrollListener;
import com.ixrezo.fragment.hometab.DownloadTabFragment;
import com.ixrezo.models.DownloadModel;
import com.ixrezo.network.ApiClient;
import com.ixrezo.network.ApiInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class DownloadTabTest extends AppTestBase {
    /**
     * Shared by the helpers: open() sets all three, while rows() and the scroll test set only rv,
     * so row, scroll and enqueued need rv set first.
     */
    ActMain main;
    DownloadTabFragment tab;
    RecyclerView rv;

    @Test
    public void listsRowsExpandsAndPages() throws Exception {
        View r = open();
        // The first row of the first page is expected to be sample25.txt, fully downloaded, with
        // its size shown alone and as downloaded over total.
        assertEquals("sample25.txt", text(r, R.id.title));
        assertEquals("100%", text(r, R.id.ivProgressCount));
        assertEquals("37.11 KB", text(r, R.id.file_size));
        assertEquals("37.11 KB/37.11 KB", text(r, R.id.tvDownloadSize));
        View sub = r.findViewById(R.id.subItem);
        // The title bar toggles the detail part: one click shows it, a second click hides it.
        r.findViewById(R.id.llTitleLayout).performClick();
        assertEquals(VISIBLE, sub.getVisibility());
        r.findViewById(R.id.llTitleLayout).performClick();
        // The hide only reads as GONE once the main looper has run a second ahead, so the check
        // follows that idle.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(GONE, sub.getVisibility());
        // Showing row 19, the last of the first page, makes the endless scroll listener ask for
        // the next page, after which the list is expected to hold 25 rows.
        scroll(19);
        await(() -> rv.getAdapter().getItemCount() == 25);
    }

    @Test
    public void rowActions() throws Exception {
        View r = open();
        // Gives external storage free space, so the download click passes its space check for this
        // small file.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        r.findViewById(R.id.ivDownload).performClick();
        // One click puts exactly one request into the DownloadManager.
        assertEquals(1, enqueued());
        r.findViewById(R.id.ivFolder).performClick();
        // The folder button opens the system's downloads screen.
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(main).getNextStartedActivity().getAction());
        // Creates the file where the delete action looks for it, so the test can see it removed
        // after the confirmation.
        File f = new File(Environment.getExternalStorageDirectory() + "/Download/sample25.txt");
        f.getParentFile().mkdirs();
        f.createNewFile();
        r.findViewById(R.id.ivDeleteLink).performClick();
        yes();
        assertFalse(f.exists());
        assertEquals("File Deleted.", ShadowToast.getTextOfLatestToast());
        // Share starts a chooser; the intent it wraps under EXTRA_INTENT carries the row's link,
        // built from the base URL, as text.
        r.findViewById(R.id.ivShareLink).performClick();
        Intent in = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Constant.BASE_URL + "files/25/sample25.txt", in.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void searchFiltersByFileName() throws Exception {
        open();
        ((SearchView) view(tab, R.id.action_searchview)).setQuery("sample03", false);
        await(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("sample03.txt", text(row(0), R.id.title));
    }

    @Test
    public void reloadsEveryFiveMinutesOnceWhileShown() throws Exception {
        // Builds ActMain by hand so the controller can pause and resume it twice before the
        // five-minute wait, so the reload is checked after the tab has been resumed more than
        // once.
        signIn(EMAIL, PASSWORD);
        ActivityController<ActMain> screen = Robolectric.buildActivity(ActMain.class).setup();
        screen.pause().resume().pause().resume();
        tab = fragment(screen.get(), DownloadTabFragment.class);
        rv = view(tab, R.id.rcv_download);
        // Lets the first page load before the new link is made, so that link can only appear
        // through the timed reload.
        awaitRequests();
        generateSample03();
        // Advances the main looper's clock by five minutes, the reload interval the test is named
        // for.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        awaitRequests();
        assertEquals("sample03.txt", text(row(0), R.id.title));
        // Still 20 rows: the reload shows a fresh first page rather than adding to the old list.
        assertEquals(20, rv.getAdapter().getItemCount());
        // Closed, the screen reloads no more.
        screen.pause().stop().destroy();
        // Any task left on the looper after destroy runs here, and the test passes only if none of
        // them throws.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
    }

    @Test
    public void refreshShowsNewLinkThenClearAllEmptiesTheList() throws Exception {
        open();
        // The new link exists on the server but reaches the list only when the refresh button
        // reloads it.
        generateSample03();
        view(tab, R.id.tv_refresh).performClick();
        await(() -> text(row(0), R.id.title).equals("sample03.txt"));
        assertEquals(20, rv.getAdapter().getItemCount());
        // Once the reload is shown, its progress indicator is hidden again.
        assertEquals(GONE, view(tab, R.id.ivRecyclerProgress).getVisibility());
        // Clear All asks for confirmation; after yes() the list is empty, the no-record view shows
        // and a toast confirms.
        view(tab, R.id.tv_clear).performClick();
        yes();
        await(() -> view(tab, R.id.tvNoRecordFound).getVisibility() == VISIBLE);
        assertEquals("All downloads cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadComparesSizeWithFreeSpaceInItsOwnUnit() throws Exception {
        // Every row is downloaded with the same free space. The expected toasts need that space to
        // lie above 3000 KB and 3.00 MB but below 5.00 MB and 0.50 GB, which holds only when each
        // size is read in its own unit rather than as a bare number.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // The first row's progress is the text null, and its click must toast File Not available
        // and enqueue nothing.
        rows("null", p("3000.00 KB", "1"), p("5.00 MB", "1"), p("0.50 GB", "1"), p("3.00 MB", "1"));
        String no = "Insufficient space on your device", ok = "Download started";
        String[] toasts = {"File Not available", ok, no, no, ok};
        // Running count of enqueued requests, which rises only on rows whose toast is Download
        // started: 0, 1, 1, 1, 2.
        int[] count = {0, 1, 1, 1, 2};
        for (int i = 0; i < 5; i++) {
            row(i).findViewById(R.id.ivDownload).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(count[i], enqueued());
        }
    }

    @Test
    public void nonNumericPercentageStillShowsSizes() throws Exception {
        // The percentage is not a number, yet the size and the downloaded/total text are still
        // shown, with the downloaded part coming from p()'s fixed 1 KB.
        rows(p("2.00 MB", "n/a"));
        assertEquals("2.00 MB", text(row(0), R.id.file_size));
        assertEquals("1 KB/2.00 MB", text(row(0), R.id.tvDownloadSize));
    }

    @Test
    public void endlessScrollLoadsOnceUntilTheListGrows() {
        Activity a = Robolectric.setupActivity(Activity.class);
        // One-element arrays, so the anonymous adapter and listener can read the changing item
        // count and raise the load count.
        int[] n = {30}, loads = {0};
        rv = new RecyclerView(a);
        LinearLayoutManager lm = new LinearLayoutManager(a);
        rv.setLayoutManager(lm);
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int t) {
                View v = new View(a);
                // Rows of 100 pixels in laidOut's 600-pixel layout show six at a time, so 30 rows
                // have to scroll.
                v.setMinimumHeight(100);
                return new RecyclerView.ViewHolder(v) {};
            }

            public void onBindViewHolder(RecyclerView.ViewHolder h, int i) {}

            public int getItemCount() {
                return n[0];
            }
        });
        rv.addOnScrollListener(new EndlessRecyclerOnScrollListener(lm) {
            public void onLoadMore(int page) {
                loads[0]++;
            }
        });
        // Row 10 of 30 is far from the end, so no load is asked for.
        scroll(10);
        assertEquals(0, loads[0]);
        // Reaching the end at 25 and again at 29 gives one load in total, not one per scroll.
        scroll(25);
        scroll(29);
        assertEquals(1, loads[0]);
        // Growing the list to 40 rows re-arms the listener, so reaching row 39 asks for a second
        // load.
        n[0] = 40;
        rv.getAdapter().notifyDataSetChanged();
        scroll(39);
        assertEquals(2, loads[0]);
    }

    /**
     * scrollToPosition only takes effect at the next layout, so laidOut runs one; that layout
     * moves the list and reports the change to its scroll listeners.
     */
    void scroll(int position) {
        rv.scrollToPosition(position);
        laidOut(rv);
    }

    /** Asks the server for a link to sample03.txt, which then heads the download list. */
    static void generateSample03() throws Exception {
        // The body is closed unread to free the connection; only the new link's place at the head
        // of the list is checked later.
        ApiClient.getClient().create(ApiInterface.class).homeurl("application/json", "Bearer " + storedUser().token,
                Constant.BASE_URL + "files/3/sample03.txt").execute().body().close();
    }

    /**
     * Builds an AdpDownload list on a plain activity, outside any fragment. Every row shares the
     * name f and one link and differs only in its progress text.
     */
    void rows(String... progress) throws Exception {
        Activity a = Robolectric.setupActivity(Activity.class);
        ArrayList<DownloadModel> list = new ArrayList<>();
        for (String pr : progress)
            list.add(new DownloadModel(new JSONObject().put("file_name", "f").put("link", "http://h/f").put("file_progress", pr)));
        rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        rv.setAdapter(new AdpDownload(a, list));
    }

    /**
     * Writes the progress object as JSON text with downloaded_size fixed at 1 KB; for example
     * p("2.00 MB", "n/a") gives a 2.00 MB file with a non-numeric percentage.
     */
    static String p(String size, String percentage) {
        return "{\"file_size\":\"" + size + "\",\"downloaded_size\":\"1 KB\",\"percentage\":\"" + percentage + "\"}";
    }

    /**
     * Only rows inside the 600-pixel window get view holders, so i must be a row on screen, or the
     * lookup returns null.
     */
    View row(int i) {
        return laidOut(rv).findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Presses the positive button of the latest alert dialog, then idles so the work it posts to
     * the main looper runs.
     */
    void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Reads the count from the shadow of the DownloadManager reached through rv's context.
     */
    int enqueued() {
        return shadowOf((DownloadManager) rv.getContext().getSystemService(DOWNLOAD_SERVICE)).getRequestCount();
    }

    /**
     * Waits for the first page of 20 rows, which callers rely on for row 0 and for the page size.
     */
    View open() throws Exception {
        main = startMain();
        tab = fragment(main, DownloadTabFragment.class);
        rv = view(tab, R.id.rcv_download);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 20);
        return row(0);
    }

    /**
     * Reads the text of a TextView found by id inside a row or any other view.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
