/*
 * Shows news entries as a read-only list. Each row renders the description as HTML through Utils,
 * shows the date as plain text, and shows a tag icon only for entries whose flag is "1". The list
 * passed to the constructor is used as given; there is no method to replace it and no tap
 * handling.
 */
package com.ixrezo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrezo.R;
import com.ixrezo.apputils.Utils;
import com.ixrezo.models.NewsModel;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolder> {
    private ArrayList<NewsModel> mNewsList;
    private Context mContext;

    public NewsAdapter(Context context, ArrayList<NewsModel> newsModels) {
        this.mNewsList = newsModels;
        this.mContext = context;
    }

    @Override

    public int getItemCount() {
        return mNewsList.size();
    }

    @Override
    @NonNull
    public NewsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final NewsAdapter.MyViewHolder holder, int position) {
        // Reads by the holder's current adapter position instead of the position parameter.
        final NewsModel newsModel = mNewsList.get(holder.getAdapterPosition());
        Utils.setHtmlText(holder.mTitle, newsModel.description);
        holder.date_time.setText(newsModel.date);

        // Both branches set the visibility, so a recycled row never keeps the tag from its
        // previous entry. Any flag other than exactly "1" hides it.
        if (newsModel.flag.equals("1")) {
            holder.ivNewsTag.setVisibility(View.VISIBLE);
        } else {
            holder.ivNewsTag.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the three views each news row binds into.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle, date_time;
        ImageView ivNewsTag;

        public MyViewHolder(View view) {
            super(view);
            ivNewsTag = view.findViewById(R.id.ivNewsTag);
            mTitle = view.findViewById(R.id.mTitle);
            date_time = view.findViewById(R.id.date_time);
        }
    }
}
