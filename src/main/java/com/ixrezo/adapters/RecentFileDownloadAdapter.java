/*
 * Shows recently downloaded files with their name, date, size and site logo, and lets the user
 * download a file again after a free-space check. Constructing the adapter initializes Universal
 * Image Loader's shared instance with the app's configuration, and binding loads each logo through
 * it. The download button reads back the size text shown in the row and compares its number with
 * free storage in the same unit before calling Utils.fileDownload.
 */
package com.ixrezo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrezo.R;
import com.ixrezo.apputils.AppImageLoader;
import com.ixrezo.apputils.Utils;
import com.ixrezo.models.DownloadModel;

import java.util.ArrayList;

public class RecentFileDownloadAdapter extends RecyclerView.Adapter<RecentFileDownloadAdapter.MyViewHolder> {
    private ArrayList<DownloadModel> mRecentList;
    private Context mContext;
    private ImageLoader imageLoader;

    public RecentFileDownloadAdapter(Context context, ArrayList<DownloadModel> list) {
        this.mContext = context;
        this.mRecentList = list;
        // getInstance returns the library's single shared loader, so every adapter that runs this
        // init is configuring the same object.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(AppImageLoader.getImageLoaderconfig(mContext, imageLoader));
    }

    @Override
    public int getItemCount() {
        return mRecentList.size();
    }

    @Override
    @NonNull
    public RecentFileDownloadAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_download, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecentFileDownloadAdapter.MyViewHolder holder, int position) {

        // The model captured here is used for the link check and the download call in the listener.
        final DownloadModel downloadModel = mRecentList.get(holder.getAdapterPosition());
        holder.title.setText(downloadModel.file_name);
        holder.download_date.setText(downloadModel.download_date);
        // The click handler below parses this same text, so the format of file_size decides which
        // unit branch is taken.
        holder.file_size.setText(downloadModel.file_size);
        // The logo is loaded into the view with the display options shared through AppImageLoader.
        imageLoader.displayImage(downloadModel.logo, holder.ivSiteLogo, AppImageLoader.getOptions());

        holder.ivDownload.setOnClickListener(view -> {

            // A link equal to "null" in any case makes the click do nothing: no animation and no
            // message.
            if (!"null".equalsIgnoreCase(downloadModel.link)) {
                final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.alpha);
                holder.ivDownload.startAnimation(animation);

                String mAvailable = holder.file_size.getText().toString().trim();

                // Example: "1.5 GB" fails the KB and MB tests, parses 1.5, and downloads only when
                // getAvailableSpaceInGB returns at least 1.5. A size with none of these units
                // starts nothing and shows no message.
                if ("0 b/s".equalsIgnoreCase(mAvailable)) {
                    Toast.makeText(mContext, "File Not available", Toast.LENGTH_SHORT).show();
                } else if (mAvailable.contains("KB")) {
                    double mAvailableAsDouble = Double.parseDouble(mAvailable.replace("KB", "").trim());
                    if (mAvailableAsDouble <= Utils.getAvailableSpaceInKB()) {
                        Utils.fileDownload(mContext, downloadModel.link, downloadModel.file_name);
                    } else {
                        Toast.makeText(mContext, "Insufficient space on your device", Toast.LENGTH_SHORT).show();
                    }
                } else if (mAvailable.contains("MB")) {
                    double mAvailableAsDouble = Double.parseDouble(mAvailable.replace("MB", "").trim());
                    if (mAvailableAsDouble <= Utils.getAvailableSpaceInMB()) {
                        Utils.fileDownload(mContext, downloadModel.link, downloadModel.file_name);
                    } else {
                        Toast.makeText(mContext, "Insufficient space on your device", Toast.LENGTH_SHORT).show();
                    }
                } else if (mAvailable.contains("GB")) {
                    double mAvailableAsDouble = Double.parseDouble(mAvailable.replace("GB", "").trim());
                    if (mAvailableAsDouble <= Utils.getAvailableSpaceInGB()) {
                        Utils.fileDownload(mContext, downloadModel.link, downloadModel.file_name);
                    } else {
                        Toast.makeText(mContext, "Insufficient space on your device", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Caches the five views each recent-download row binds into.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView download_date;
        ImageView ivSiteLogo;
        ImageView ivDownload;
        TextView file_size;

        MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            download_date = view.findViewById(R.id.download_date);
            file_size = view.findViewById(R.id.file_size);
            ivSiteLogo = view.findViewById(R.id.ivSiteLogo);
            ivDownload = view.findViewById(R.id.ivDownload);
        }
    }
}
