/*
 * Lists file hosts with their logo, name and an online or offline indicator. The constructor
 * initializes Universal Image Loader's shared instance, which binding then uses for each host
 * logo. The status icon and label are chosen from the model's active_status text. The list given
 * to the constructor is shown as is and never replaced.
 */
package com.ixrezo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrezo.R;
import com.ixrezo.apputils.AppImageLoader;
import com.ixrezo.models.StatusModel;

import java.util.ArrayList;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.MyViewHolder> {
    private ArrayList<StatusModel> mStatusList;
    private Context mContext;
    /**
     * Reference to the shared loader, kept so each bind does not have to fetch it again.
     */
    ImageLoader imageLoader;

    public StatusAdapter(Context context, ArrayList<StatusModel> statusModels) {
        this.mStatusList = statusModels;
        this.mContext = context;
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(AppImageLoader.getImageLoaderconfig(mContext, imageLoader));
    }

    @Override
    public int getItemCount() {
        return mStatusList.size();
    }

    @Override
    @NonNull
    public StatusAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_status, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final StatusAdapter.MyViewHolder holder, int position) {
        // Reads by the holder's current adapter position instead of the position parameter.
        final StatusModel statusModel = mStatusList.get(holder.getAdapterPosition());
        holder.tvFileHostName.setText(statusModel.api_name);

        imageLoader.displayImage(statusModel.api_logo, holder.ivFileHostName, AppImageLoader.getOptions());
        // Only the exact text "1" counts as online; every other value shows the offline icon and
        // label. Both branches set the icon and the text, so a recycled row never keeps the
        // previous host's state.
        if (statusModel.active_status.equals("1")) {
            holder.ivStatus.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_online));
            holder.tvStatus.setText("Online");
        } else {
            holder.ivStatus.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_offline));
            holder.tvStatus.setText("Offline");
        }
    }

    /**
     * Caches the logo, status icon, name and status label views of one host row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivFileHostName, ivStatus;
        TextView tvFileHostName, tvStatus;

        public MyViewHolder(View view) {
            super(view);
            ivFileHostName = view.findViewById(R.id.ivFileHostName);
            ivStatus = view.findViewById(R.id.ivStatus);
            tvFileHostName = view.findViewById(R.id.tvFileHostName);
            tvStatus = view.findViewById(R.id.tvStatus);
        }
    }
}
