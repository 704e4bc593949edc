/*
 * Tests that start ActMain through AppTestBase helpers, open a screen (page 2 of the home view
 * pager, or the news button) and idle. They then find the fragment's RecyclerView and wait for an
 * expected item count before checking row text and visibility. row joins several TextViews of one
 * row into a single string.
 */
package com.ixrezo;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrezo.activity.ActMain;
import com.ixrezo.fragment.HomeFragment;
import com.ixrezo.fragment.NewsFragment;
import com.ixrezo.fragment.hometab.StatusTabFragment;

import org.junit.Test;

public class StatusAndNewsTest extends AppTestBase {

    @Test
    public void statusTabShowsOnlineAndOfflineHosts() throws Exception {
        ActMain main = startMain();
        HomeFragment.viewpager.setCurrentItem(2);
        idle();
        RecyclerView list = view(fragment(main, StatusTabFragment.class), R.id.mRecyclerView);
        // The adapter is checked for null first, because it may not be attached yet while the wait
        // polls.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertEquals("Local Files Online", row(list, 0, R.id.tvFileHostName, R.id.tvStatus));
        assertEquals("ShareDrop Offline", row(list, 2, R.id.tvFileHostName, R.id.tvStatus));
    }

    @Test
    public void newsListShowsItemsWithTheirTag() throws Exception {
        ActMain main = startMain();
        main.findViewById(R.id.btnNews).performClick();
        idle();
        RecyclerView list = view(fragment(main, NewsFragment.class), R.id.mRecyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        View first = laidOut(list).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, first.findViewById(R.id.ivNewsTag).getVisibility());
        // This reuses the layout that laidOut ran on the line above, so the view holder at
        // position 1 is already bound.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivNewsTag).getVisibility());
        assertEquals("2026-08-01", ((TextView) first.findViewById(R.id.date_time)).getText().toString());
    }

    static String row(RecyclerView list, int position, int... ids) {
        View item = laidOut(list).findViewHolderForAdapterPosition(position).itemView;
        StringBuilder text = new StringBuilder();
        // A space goes in only once text is non-empty, so "Local Files" and "Online" become "Local
        // Files Online".
        for (int id : ids) text.append(text.length() > 0 ? " " : "").append(((TextView) item.findViewById(id)).getText());
        return text.toString();
    }
}
