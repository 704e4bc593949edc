/*
 * Connects HomeTabFragment to its inflated layout. The constructor looks up each view by id and
 * stores it in the fragment's matching field, and three views get click listeners that forward to
 * onViewClicked. findRequiredView and findRequiredViewAsType fail at once if a view is absent or
 * of another type, and the quoted text names the field or method in the message. unbind reverses
 * this by nulling the fields and detaching the listeners, and a second unbind throws.
 */
package com.ixrezo.fragment.hometab;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrezo.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class HomeTabFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind. Null afterwards marks the binding as cleared.
     */
    private HomeTabFragment target;

    /**
     * The three clickable views are kept so unbind can remove their listeners.
     */
    private View ivEarnMorePointsView;

    private View ivJoinTelegramView;

    private View btnGenrateLinkView;

    @UiThread
    public HomeTabFragment_ViewBinding(HomeTabFragment target, View source) {
        this.target = target;

        target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", CircleImageView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
        target.mTotalPoints = Utils.findRequiredViewAsType(source, R.id.mTotalPoints, "field 'mTotalPoints'", TextView.class);
        target.tvTotalPointUsed = Utils.findRequiredViewAsType(source, R.id.tvTotalPointUsed, "field 'tvTotalPointUsed'", TextView.class);
        target.tvShowAll = Utils.findRequiredViewAsType(source, R.id.tv_show_all, "field 'tvShowAll'", TextView.class);
        target.rcvRecentDownload = Utils.findRequiredViewAsType(source, R.id.rcv_recent_download, "field 'rcvRecentDownload'", RecyclerView.class);
        target.show_dailog = Utils.findRequiredViewAsType(source, R.id.show_dailog, "field 'show_dailog'", LinearLayout.class);
        target.llRecentFileSection = Utils.findRequiredViewAsType(source, R.id.llRecentFileSection, "field 'llRecentFileSection'", LinearLayout.class);
        target.etGenrateLink = Utils.findRequiredViewAsType(source, R.id.et_downloadText, "field 'etGenrateLink'", EditText.class);
        View view;
        // Looked up once as a plain View so the same reference serves the field cast and the click
        // listener.
        view = Utils.findRequiredView(source, R.id.ivEarnMorePoints, "field 'ivEarnMorePoints' and method 'onViewClicked'");
        target.ivEarnMorePoints = Utils.castView(view, R.id.ivEarnMorePoints, "field 'ivEarnMorePoints'", ImageView.class);
        ivEarnMorePointsView = view;
        // DebouncingOnClickListener drops further clicks until the main thread has handled the
        // current one, then passes the clicked view to onViewClicked, which switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivJoinTelegram, "field 'ivJoinTelegram' and method 'onViewClicked'");
        target.ivJoinTelegram = Utils.castView(view, R.id.ivJoinTelegram, "field 'ivJoinTelegram'", ImageView.class);
        ivJoinTelegramView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvAccountCreateDate = Utils.findRequiredViewAsType(source, R.id.tvAccountCreateDate, "field 'tvAccountCreateDate'", TextView.class);
        target.nestedscroll = Utils.findRequiredViewAsType(source, R.id.nestedscroll, "field 'nestedscroll'", NestedScrollView.class);
        target.llloader = Utils.findRequiredViewAsType(source, R.id.llloader, "field 'llloader'", LinearLayout.class);
        // The link button has no field in the fragment, so only its listener is set.
        view = Utils.findRequiredView(source, R.id.btnGenrateLink, "method 'onViewClicked'");
        btnGenrateLinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeTabFragment target = this.target;
        // Clearing target first makes a repeated unbind fail here instead of touching the views
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.profileImage = null;
        target.tvUserName = null;
        target.mTotalPoints = null;
        target.tvTotalPointUsed = null;
        target.tvShowAll = null;
        target.rcvRecentDownload = null;
        target.show_dailog = null;
        target.llRecentFileSection = null;
        target.etGenrateLink = null;
        target.ivEarnMorePoints = null;
        target.ivJoinTelegram = null;
        target.tvAccountCreateDate = null;
        target.nestedscroll = null;
        target.llloader = null;

        // Listeners are removed so the views no longer call into the fragment.
        ivEarnMorePointsView.setOnClickListener(null);
        ivEarnMorePointsView = null;
        ivJoinTelegramView.setOnClickListener(null);
        ivJoinTelegramView = null;
        btnGenrateLinkView.setOnClickListener(null);
        btnGenrateLinkView = null;
    }
}
