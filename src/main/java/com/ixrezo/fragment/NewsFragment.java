/*
 * Fetches the news list when the view is created and shows it in the RecyclerView, with the
 * llloader layout visible while the request runs. onCreateView finds the views, builds the API
 * service and then starts the request through initUI and callApiNews. This fragment is its own
 * Retrofit callback. mNewsList and newsHttpUrl are set before sending and read in onResponse and
 * onFailure.
 */
package com.ixrezo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrezo.R;
import com.ixrezo.adapters.NewsAdapter;
import com.ixrezo.apputils.Utils;
import com.ixrezo.models.NewsModel;
import com.ixrezo.network.ApiClient;
import com.ixrezo.network.ApiInterface;

import java.util.ArrayList;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the news fetched from the server. The request is sent without a token and the response
 * is routed by URL, as in StatusTabFragment.
 */
public class NewsFragment extends Fragment implements Callback<ResponseBody> {

    RecyclerView mRecyclerView;
    LinearLayout llloader;
    ArrayList<NewsModel> mNewsList;
    NewsAdapter adapter;
    private ApiInterface apiService;
    private HttpUrl newsHttpUrl;


    public NewsFragment() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news, container, false);
        mRecyclerView = rootView.findViewById(R.id.mRecyclerView);
        llloader = rootView.findViewById(R.id.llloader);

        // Must run before initUI, because callApiNews uses apiService.
        initNetwork();
        initUI();
        return rootView;
    }

    private void initNetwork() {
        apiService = ApiClient.getClient().create(ApiInterface.class);
    }

    public void initUI() {
        // Created before the call, because the response appends to it.
        mNewsList = new ArrayList<>();
        callApiNews();
    }

    public void callApiNews() {
        // With no connection nothing is sent, and this method does not show the loader.
        if (Utils.checkInternetConnection(getActivity())) {
            Call<ResponseBody> call = apiService.news();
            newsHttpUrl = call.request().url();

            // The clone keeps the same request as the call whose URL was stored, so the response
            // matches newsHttpUrl.
            call.clone().enqueue(this);
            llloader.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

        try {
            if (response.isSuccessful()) {
                String jsonData = response.body().string();
                JSONObject jobject = new JSONObject(jsonData);
                // A response for any other URL is ignored here, but the loader is still hidden
                // below.
                if (call.request().url().equals(newsHttpUrl)) {
                    // getString throws when "success" is missing; the catch below handles it. Any
                    // value other than "1" leaves the list unchanged and shows no message.
                    if (jobject.getString("success").equalsIgnoreCase("1")) {
                        JSONArray dataArray = jobject.optJSONArray("data");
                        // Each object in "data" becomes one NewsModel, so an array of 3 adds 3
                        // rows. A missing "data" array leaves dataArray null, and the loop throws
                        // into the catch.
                        for (int i = 0; i < dataArray.length(); i++) {
                            NewsModel newsModel = new NewsModel(dataArray.optJSONObject(i));
                            mNewsList.add(newsModel);
                        }
                        // A new adapter is set over the whole list on each successful response.
                        adapter = new NewsAdapter(getActivity(), mNewsList);
                        mRecyclerView.setAdapter(adapter);
                    }
                }
            } else {
                Utils.handleErrorMessage(response, getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after a caught exception as well, so the loader never stays visible once a response
        // has arrived.
        llloader.setVisibility(View.GONE);

    }

    @Override
    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

        // Only a failure of the news request hides the loader.
        if (call.request().url().equals(newsHttpUrl)) {
            llloader.setVisibility(View.GONE);
        }
    }
}
