/*
 * Shows the user's download list in a paged RecyclerView, loading rows from the server in blocks
 * of 20, and offers search, manual refresh, a confirmed clear-all and an automatic reload every
 * five minutes while the screen is resumed. initUI builds a fresh list and scroll listener and
 * asks for the first block; each later block is requested when the scroll listener's onLoadMore
 * fires. The list request and the clear-all request both report to the same onResponse and
 * onFailure, which tell them apart by comparing the request URL with the URL stored when the call
 * was made. The page field decides whether a response creates the adapter or extends it, and which
 * loading indicator is shown.
 */
package com.ixrezo.fragment.hometab;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrezo.R;
import com.ixrezo.adapters.AdpDownload;
import com.ixrezo.apputils.AppSharedPreferences;
import com.ixrezo.apputils.Constant;
import com.ixrezo.apputils.EndlessRecyclerOnScrollListener;
import com.ixrezo.apputils.Utils;
import com.ixrezo.models.DownloadModel;
import com.ixrezo.models.User;
import com.ixrezo.network.ApiClient;
import com.ixrezo.network.ApiInterface;

import java.util.ArrayList;
import java.util.Objects;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the Retrofit callback for its own requests and as the search box's listener, so network
 * results and query changes both arrive here.
 */
public class DownloadTabFragment extends Fragment implements Callback<ResponseBody>, SearchView.OnQueryTextListener {

    @BindView(R.id.rcv_download)
    RecyclerView mRecyclerView;


    @BindView(R.id.tv_clear)
    TextView tv_clear;
    @BindView(R.id.tv_refresh)
    TextView tvRefresh;
    @BindView(R.id.tvNoRecordFound)
    TextView tvNoRecordFound;
    @BindView(R.id.ivRecyclerProgress)
    ProgressBar ivRecyclerProgress;
    @BindView(R.id.llDownloadMainLayout)
    LinearLayout llDownloadMainLayout;
    @BindView(R.id.llloader)
    LinearLayout llloader;
    /**
     * Count of list responses handled since the last reset; 0 means the next response is the first
     * and builds the adapter. The server offset does not come from here but from the list size.
     */
    int page = 0;
    /**
     * Block size sent with every list request, as a string.
     */
    String mLimit = "20";
    private AdpDownload mAdapter;
    private ArrayList<DownloadModel> mDownloadList;
    private ApiInterface apiService;
    /**
     * URLs of the latest list and clear-all requests, compared against each finished call to route
     * its result.
     */
    private HttpUrl downloadProgressHttpUrl, clearAllHttpUrl;
    ImageLoader imageLoader;
    SearchView searchView;
    LinearLayoutManager liner;
    /** The running five-minute timer, cancelled in onPause. */
    CountDownTimer counter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download, container, false);
        ButterKnife.bind(this, view);
        initNetwork();
        searchView = view.findViewById(R.id.action_searchview);
        searchView.setOnQueryTextListener(this);
        initUI();
        return view;
    }

    private void initNetwork() {
        apiService = ApiClient.getClient().create(ApiInterface.class);
    }

    public void initUI() {
        // Page is reset here only when the global reload flag is set; onReloadDownloadList zeroes
        // it before calling this method.
        if (Constant.RELOAD_DOWNLOAD_SECTION) page = 0;
        // A new empty list means the next request's offset starts at 0 again.
        mDownloadList = new ArrayList<>();
        tv_clear.setPaintFlags(tv_clear.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        liner = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(liner);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener(liner) {
            @Override
            public void onLoadMore(int currentPage) {
                Log.e("EndLess", page + " Size" + mDownloadList.size());
                // The listener's currentPage is ignored; the page field only chooses between the
                // bottom spinner and the full-screen loader, since the offset comes from the list
                // size.
                callApiDownloadProgress(page);
            }
        };
        // A reload runs initUI again: the listener of the earlier list must not page this one.
        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(scrollListener);
        // On a reload page is 0 here, so the full loader hides the list until the first block
        // arrives.
        callApiDownloadProgress(page);
    }

    // Reloads the download list every five minutes.
    private void onCounterStart() {
        // 5 * 60 * 1000 = 300000 ms. The one-second ticks do nothing. onFinish starts another
        // timer, so each call begins a chain that repeats every five minutes until onPause.
        counter = new CountDownTimer(5 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                onReloadDownloadList();
                onCounterStart();
            }
        }.start();

    }


    public void callApiDownloadProgress(int pageNumber) {
        // With no connection nothing is requested and no loader is shown.
        if (Utils.checkInternetConnection(Objects.requireNonNull(getActivity()))) {
            User user = AppSharedPreferences.getSharePreference(getActivity()).getUser();
            // The offset is the current list size: after two full blocks of 20 the request passes
            // "40" with the limit "20".
            Call<ResponseBody> call = apiService.getDownloadProgress("application/json",
                    "Bearer " + user.token, String.valueOf(mDownloadList.size()), mLimit);
            // Stored before enqueueing so onResponse can recognise this call; the clone is an
            // identical call with the same URL.
            downloadProgressHttpUrl = call.request().url();
            call.clone().enqueue(this);

            // Later pages show the small spinner under the list, while the first page hides the
            // whole list behind the full loader.
            if (pageNumber != 0) {
                ivRecyclerProgress.setVisibility(View.VISIBLE);
            } else {
                llDownloadMainLayout.setVisibility(View.GONE);
                llloader.setVisibility(View.VISIBLE);
            }
        }
    }

    private void callApiClearAll() {
        if (Utils.checkInternetConnection(Objects.requireNonNull(getActivity()))) {
            User user = AppSharedPreferences.getSharePreference(getActivity()).getUser();
            Call<ResponseBody> call = apiService.clearAll("application/json",
                    "Bearer " + user.token);
            // Stored for routing, as with the list request.
            clearAllHttpUrl = call.request().url();
            call.clone().enqueue(this);
            llloader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
        try {
            if (response.isSuccessful()) {
                // The response body can be read only once, so it is kept as a string for parsing.
                String data = response.body().string();
                JSONObject jsonObject = new JSONObject(data);
                if (call.request().url().equals(downloadProgressHttpUrl)) {
                    // A success value other than "1" leaves the list unchanged; the loaders are
                    // still hidden at the end.
                    if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                        ArrayList<DownloadModel> mDownloadListTemp = new ArrayList<>();
                        JSONArray downloadDataArray = jsonObject.optJSONArray("data");
                        // A missing "data" array shows the empty message instead of the list.
                        if (downloadDataArray != null) {
                            llDownloadMainLayout.setVisibility(View.VISIBLE);
                            tvNoRecordFound.setVisibility(View.GONE);
                            for (int i = 0; i < downloadDataArray.length(); i++) {
                                mDownloadListTemp.add(new DownloadModel(downloadDataArray.optJSONObject(i)));
                            }
                            // New rows are appended to the same list object the adapter was built
                            // over.
                            mDownloadList.addAll(mDownloadListTemp);
                            // On the first page an empty result shows the empty message; otherwise
                            // a new adapter is created over the list.
                            if (page == 0) {
                                if (mDownloadList.isEmpty()) {
                                    tvNoRecordFound.setVisibility(View.VISIBLE);
                                    llDownloadMainLayout.setVisibility(View.GONE);
                                } else {
                                    mAdapter = new AdpDownload(getContext(), mDownloadList);
                                    mRecyclerView.setAdapter(mAdapter);
                                }
                            } else {
                                mAdapter.updateArray(mDownloadList);
                                // updateArray drops the filter, so the search is applied again.
                                mAdapter.getFilter().filter(searchView.getQuery());
                            }
                            // Counts every handled block, even an empty one, so later scroll loads
                            // use the small spinner.
                            page++;
                        } else {
                            tvNoRecordFound.setVisibility(View.VISIBLE);
                            llDownloadMainLayout.setVisibility(View.GONE);
                        }
                    }
                } else if (call.request().url().equals(clearAllHttpUrl)) {
                    if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                        Toast.makeText(getActivity(), "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        // After the server confirms the clear, the list is rebuilt from page 0.
                        onReloadDownloadList();
                    }
                }
            } else {
                // HTTP errors go to the shared handler and nothing is added to the list.
                Utils.handleErrorMessage(response, getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The toast is skipped when the fragment is no longer attached to an activity.
            if (getActivity() != null) Toast.makeText(getActivity(), "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
            llloader.setVisibility(View.GONE);
        }
        // Runs after every outcome so neither indicator stays on screen.
        llloader.setVisibility(View.GONE);
        ivRecyclerProgress.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, @NonNull Throwable t) {
        // Only the two tracked calls hide the indicators; no message is shown for a failed list or
        // clear request.
        if (call.request().url().equals(clearAllHttpUrl) || call.request().url().equals(downloadProgressHttpUrl)) {
            llloader.setVisibility(View.GONE);
            ivRecyclerProgress.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.tv_clear, R.id.tv_refresh})
    public void onViewClicked(View view) {
        // Clear asks for confirmation first, while refresh reloads at once.
        if (view.getId() == R.id.tv_clear) clearDataWarningAlert();
        if (view.getId() == R.id.tv_refresh) onReloadDownloadList();
    }

    public void onReloadDownloadList() {
        // Zeroing page first makes initUI treat the next response as a fresh first page.
        page = 0;
        initUI();
    }

    private void clearDataWarningAlert() {
        new AlertDialog.Builder(Objects.requireNonNull(getActivity()))
                .setTitle(getString(R.string.app_name))
                .setMessage("Would you like to remove all download items from the list ?")
                .setPositiveButton("Yes", (dialog, which) -> {
                    // The request starts only after the user confirms; the loader appears until it
                    // answers.
                    callApiClearAll();
                    dialog.dismiss();
                })
                .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Before the first non-empty page there is no adapter and the query is dropped; a later
        // page re-applies the search box text. Returning false lets the SearchView run its default
        // submit action.
        if (mAdapter != null) mAdapter.getFilter().filter(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters on every keystroke, with the same null guard as submit.
        if (mAdapter != null) mAdapter.getFilter().filter(newText);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; onPause ends the chain that the previous resume started.
        onCounterStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // counter was set by the onResume that preceded this pause, so the reload chain stops
        // while the screen is hidden.
        counter.cancel();
    }

}
