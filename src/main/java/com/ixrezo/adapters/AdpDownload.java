/*
 * Binds download entries to expandable RecyclerView rows and lets the user narrow them by file
 * name. Two list fields back the adapter: mDownloadList holds the full set and
 * mDownloadListFiltered holds what is shown. Every count and bind reads the shown list, and
 * getFilter replaces it with either the full list or a case-insensitive match set. Each row's
 * progress views are filled from a JSON string on the model. The row's download button reads back
 * the size text that binding put into the row and compares it with free storage in the same unit
 * before starting a download.
 */
package com.ixrezo.adapters;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.ixrezo.R;
import com.ixrezo.apputils.Utils;
import com.ixrezo.models.DownloadModel;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class AdpDownload extends RecyclerView.Adapter<AdpDownload.MyViewHolder> implements Filterable {
    /**
     * Full list as last passed to the constructor or updateArray; filtering reads from this list
     * in both of its branches.
     */
    private ArrayList<DownloadModel> mDownloadList;
    /**
     * List currently on screen. It starts as the same object as mDownloadList and stays that way
     * until a non-empty filter publishes a new list.
     */
    private ArrayList<DownloadModel> mDownloadListFiltered;
    Context mContext;

    public AdpDownload(Context context, ArrayList<DownloadModel> downloadModels) {
        this.mDownloadList = downloadModels;
        this.mContext = context;
        this.mDownloadListFiltered = downloadModels;
    }

    @Override

    public int getItemCount() {
        return mDownloadListFiltered.size();
    }

    /**
     * Inflates against the parent so the row gets its layout params, with attachToRoot false
     * because RecyclerView attaches the row itself.
     */
    @Override
    @NonNull
    public AdpDownload.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download_list, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Points both lists at the given one, so a filter that was active is no longer applied until
     * the filter runs again, then redraws every row.
     */
    public void updateArray(ArrayList<DownloadModel> models) {
        this.mDownloadList = models;
        this.mDownloadListFiltered = models;
        notifyDataSetChanged();
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onBindViewHolder(final AdpDownload.MyViewHolder holder, final int position) {

        // Reads by current adapter position. The listeners below do the same, so they reach the
        // row's present model after items move; the download button checks and fetches the model
        // bound here.
        final DownloadModel downloadModel = mDownloadListFiltered.get(holder.getAdapterPosition());
        holder.title.setText(downloadModel.file_name);
        holder.download_date.setText(downloadModel.download_date);


        // A link equal to the text "null" in any case marks a row with nothing to download: the
        // button is dimmed and its click handler below does nothing.
        if (!"null".equalsIgnoreCase(downloadModel.link)) {
            holder.ivDownload.setAlpha(1.0f);
        } else {
            holder.ivDownload.setAlpha(0.5f);
        }

        holder.ivDownload.setOnClickListener(view -> {

            if (!"null".equalsIgnoreCase(downloadModel.link)) {
                final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.alpha);
                holder.ivDownload.startAnimation(animation);

                // The size is read from this row's own text view, which the progress block below
                // fills from the JSON file_size or sets to "0 b/s" when there is no progress data.
                String mAvailable = holder.file_size.getText().toString().trim();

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

        // Unlike the link check, this comparison with "null" is case-sensitive. Any other value is
        // parsed as a JSON object, and optString returns an empty string for each missing key.
        if (!"null".equals(mDownloadListFiltered.get(holder.getAdapterPosition()).file_progress)) {
            try {
                JSONObject mJsonObject = new JSONObject(mDownloadListFiltered.get(holder.getAdapterPosition()).file_progress);
                String file_size = mJsonObject.optString("file_size");
                String avg_speed = mJsonObject.optString("avg_speed");

                holder.file_size.setText(file_size);
                holder.estimate_time.setText(mJsonObject.optString("time"));
                // Shows downloaded over total, e.g. "12 MB" and "50 MB" give "12 MB/50 MB".
                holder.tvDownloadSize.setText(mJsonObject.optString("downloaded_size").concat("/").concat(file_size));
                holder.tvDownloadStatusSpeed.setText(avg_speed);
                String percentage = mJsonObject.optString("percentage");
                // An empty or non-numeric percentage throws here. The catch then sets the ring
                // and count to 0, while the texts above keep their new values.
                holder.mDownProgress.setProgress(Float.parseFloat(percentage));
                holder.ivProgressCount.setText(percentage.concat("%"));
            } catch (Exception e) {
                e.printStackTrace();
                holder.mDownProgress.setProgress(0);
                holder.ivProgressCount.setText("0%");
            }
        } else {
            // Every view is reset because the holder may be recycled from a row that had progress.
            // The "0 b/s" text is the value the download button treats as not available.
            holder.file_size.setText("0 b/s");
            holder.estimate_time.setText("");
            holder.tvDownloadSize.setText("");
            holder.tvDownloadStatusSpeed.setText("");
            holder.mDownProgress.setProgress(0);
            holder.ivProgressCount.setText("0%");
        }

        // The expanded flag lives on the model, so a row keeps its open or closed state when it
        // scrolls away and is bound again.
        if (mDownloadListFiltered.get(holder.getAdapterPosition()).isExpand()) {
            holder.iv_drop.setVisibility(View.GONE);
            holder.subItem.setVisibility(View.VISIBLE);
        } else {
            holder.subItem.setVisibility(View.GONE);
            holder.iv_drop.setVisibility(View.VISIBLE);
        }

        holder.llTitleLayout.setOnClickListener(view -> {
            // The branch is chosen from the current visibility, not from the model flag. The new
            // state is then written to the model at the row's current position, so the next bind
            // matches what is on screen.
            if (holder.subItem.getVisibility() == View.VISIBLE) {
                Utils.collapse(holder.subItem);
                holder.iv_drop.setVisibility(View.VISIBLE);
                mDownloadListFiltered.get(holder.getAdapterPosition()).setExpand(false);
            } else {
                Utils.expand(holder.subItem);
                holder.iv_drop.setVisibility(View.GONE);
                mDownloadListFiltered.get(holder.getAdapterPosition()).setExpand(true);
            }
        });

        holder.ivFolder.setOnClickListener(view -> {
            // Opens the system downloads screen rather than this row's file.
            Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            mContext.startActivity(intent);
        });

        holder.ivDeleteLink.setOnClickListener(view -> new AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.app_name))
                .setMessage("Are you sure you want to delete file?")
                .setPositiveButton("ok", (dialog, which) -> {

                    // The path is the public Downloads folder plus the model's file_name, so only
                    // a file saved there under exactly that name is found. The list entry itself
                    // is neither removed nor redrawn.
                    final File file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + mDownloadListFiltered.get(holder.getAdapterPosition()).file_name);
                    if (file.exists()) {
                        boolean delete = file.delete();
                        Toast.makeText(mContext, delete ? "File Deleted." : "File Not Deleted.", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(mContext,"File Not Found",Toast.LENGTH_SHORT).show();
                    }
                }).setNegativeButton("No", (dialogInterface, i) -> dialogInterface.dismiss())
                .show());

        // The link is looked up by the row's position at click time, not from the model captured
        // at bind.
        holder.ivShareLink.setOnClickListener(view -> Utils.onTextShareLink(mContext, mDownloadListFiltered.get(holder.getAdapterPosition()).link));
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();

                // This runs on the filter's worker thread, so the shown list is left alone here and
                // swapped only in publishResults, on the UI thread.
                ArrayList<DownloadModel> filtered;
                if (charString.isEmpty()) {

                    filtered = mDownloadList;
                } else {

                    ArrayList<DownloadModel> filteredList = new ArrayList<>();

                    for (DownloadModel dataModel : mDownloadList) {

                        // Case-insensitive substring test on file_name, e.g. "PDF" matches
                        // "report.pdf". Matches keep their order from mDownloadList.
                        if (dataModel.file_name.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(dataModel);
                        }
                    }

                    filtered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence cs, FilterResults filterResults) {
                // The cast holds because performFiltering puts only ArrayList<DownloadModel>
                // instances into values.
                mDownloadListFiltered = (ArrayList<DownloadModel>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Looks up each view of the row once, when the row is inflated, so binding does not search the
     * layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_drop;
        TextView title, estimate_time;
        LinearLayout subItem;
        TextView download_date, file_size;
        ImageView ivFolder;
        ImageView ivShareLink;
        ImageView ivDeleteLink;
        DonutProgress mDownProgress;
        TextView tvDownloadSize;
        TextView tvDownloadStatusSpeed;
        ImageView ivDownload;
        TextView ivProgressCount;
        LinearLayout llTitleLayout;

        MyViewHolder(View view) {
            super(view);
            iv_drop = view.findViewById(R.id.iv_drop);
            title = view.findViewById(R.id.title);
            subItem = view.findViewById(R.id.subItem);
            estimate_time = view.findViewById(R.id.estimate_time);
            download_date = view.findViewById(R.id.download_date);
            file_size = view.findViewById(R.id.file_size);
            llTitleLayout = view.findViewById(R.id.llTitleLayout);
            mDownProgress = view.findViewById(R.id.donut_progress);
            tvDownloadStatusSpeed = view.findViewById(R.id.tvDownloadStatusSpeed);
            tvDownloadSize = view.findViewById(R.id.tvDownloadSize);
            ivDownload = view.findViewById(R.id.ivDownload);
            ivProgressCount = view.findViewById(R.id.ivProgressCount);
            ivFolder = view.findViewById(R.id.ivFolder);
            ivShareLink = view.findViewById(R.id.ivShareLink);
            ivDeleteLink = view.findViewById(R.id.ivDeleteLink);

        }
    }
}
