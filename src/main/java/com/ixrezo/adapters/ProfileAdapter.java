/*
 * Lists profile menu entries, each made of a title and an icon resource, and passes taps back to
 * the owning ProfileFragment. A tap calls the fragment's onCallPage with the entry's name. The
 * text shown as the label is therefore also the value the fragment receives to choose what to do.
 * The list passed in is used directly and never replaced.
 */
package com.ixrezo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrezo.R;
import com.ixrezo.fragment.ProfileFragment;
import com.ixrezo.models.ProfileModel;

import java.util.ArrayList;

public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.MyViewHolder> {
    private ArrayList<ProfileModel> mProfileList;
    private Context mContext;
    /**
     * Receiver of row taps; it must be non-null, or a tap fails when it calls onCallPage.
     */
    private ProfileFragment mFragment;

    public ProfileAdapter(Context context, ArrayList<ProfileModel> profileModels, ProfileFragment fragment) {
        this.mProfileList = profileModels;
        this.mContext = context;
        this.mFragment = fragment;
    }

    @Override
    public int getItemCount() {
        return mProfileList.size();
    }

    @Override
    @NonNull
    public ProfileAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ProfileAdapter.MyViewHolder holder, final int position) {
        // Uses the position parameter. The model captured here is the one the click listener
        // sends, so a tap reports the entry as it was at bind time.
        final ProfileModel profileModel = mProfileList.get(position);
        holder.tvTitle.setText(profileModel.mName);
        // mIcon is a drawable resource id, resolved against the stored context on each bind.
        holder.ivIcon.setImageDrawable(ContextCompat.getDrawable(mContext, profileModel.mIcon));

        // Passes the name string itself, not an index, to the fragment.
        holder.llMain.setOnClickListener(view -> mFragment.onCallPage(profileModel.mName));
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        LinearLayout llMain;
        ImageView ivIcon;

        MyViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            llMain = view.findViewById(R.id.llMain);
            ivIcon = view.findViewById(R.id.ivIcon);
        }
    }
}
