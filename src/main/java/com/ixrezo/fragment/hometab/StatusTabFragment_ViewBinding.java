/*
 * Binds the recycler and loader views of StatusTabFragment by id and nulls them again in unbind. A
 * second unbind throws IllegalStateException because target is already null.
 */
package com.ixrezo.fragment.hometab;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrezo.R;

public class StatusTabFragment_ViewBinding implements Unbinder {
    /**
     * Null once unbound.
     */
    private StatusTabFragment target;

    @UiThread
    public StatusTabFragment_ViewBinding(StatusTabFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.llloader = Utils.findRequiredViewAsType(source, R.id.llloader, "field 'llloader'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StatusTabFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.llloader = null;
    }
}
