/*
 * Connects the fragment's annotated fields and click handler to the inflated layout: the
 * constructor looks each view up by id, casts it to the field's type, stores it on the fragment,
 * and gives the clear and refresh views listeners that forward to onViewClicked. unbind reverses
 * this by nulling the fields and removing both listeners, and it can succeed only once per
 * binding.
 */
package com.ixrezo.fragment.hometab;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrezo.R;

public class DownloadTabFragment_ViewBinding implements Unbinder {
  private DownloadTabFragment target;

  private View tvClearView;

  private View tvRefreshView;

  /**
   * Each required lookup fails with the given description when the layout lacks the id or the view
   * has another type.
   */
  @UiThread
  public DownloadTabFragment_ViewBinding(final DownloadTabFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_download, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_clear, "field 'tv_clear' and method 'onViewClicked'");
    target.tv_clear = Utils.castView(view, R.id.tv_clear, "field 'tv_clear'", TextView.class);
    // The view is kept so unbind can detach its listener.
    tvClearView = view;
    // The debouncing listener ignores rapid repeat clicks, so one tap on clear or refresh gives
    // one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_refresh, "field 'tvRefresh' and method 'onViewClicked'");
    target.tvRefresh = Utils.castView(view, R.id.tv_refresh, "field 'tvRefresh'", TextView.class);
    tvRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvNoRecordFound = Utils.findRequiredViewAsType(source, R.id.tvNoRecordFound, "field 'tvNoRecordFound'", TextView.class);
    target.ivRecyclerProgress = Utils.findRequiredViewAsType(source, R.id.ivRecyclerProgress, "field 'ivRecyclerProgress'", ProgressBar.class);
    target.llDownloadMainLayout = Utils.findRequiredViewAsType(source, R.id.llDownloadMainLayout, "field 'llDownloadMainLayout'", LinearLayout.class);
    target.llloader = Utils.findRequiredViewAsType(source, R.id.llloader, "field 'llloader'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadTabFragment target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.tv_clear = null;
    target.tvRefresh = null;
    target.tvNoRecordFound = null;
    target.ivRecyclerProgress = null;
    target.llDownloadMainLayout = null;
    target.llloader = null;

    // Removing the listeners drops their references to the fragment held by the views.
    tvClearView.setOnClickListener(null);
    tvClearView = null;
    tvRefreshView.setOnClickListener(null);
    tvRefreshView = null;
  }
}
