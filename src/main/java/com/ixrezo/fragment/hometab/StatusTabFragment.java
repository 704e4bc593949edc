/*
 * Lists the entries returned by the host request in a RecyclerView. onCreateView binds the views,
 * creates the Retrofit service and starts the request. The fragment is its own callback and
 * recognises the answer by the URL saved when the call was built. The loader shows while the
 * request is pending and is hidden on success, error or failure.
 */
package com.ixrezo.fragment.hometab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixrezo.R;
import com.ixrezo.adapters.StatusAdapter;
import com.ixrezo.apputils.Utils;
import com.ixrezo.models.StatusModel;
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

public class StatusTabFragment extends Fragment implements Callback<ResponseBody> {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.llloader)
    LinearLayout llloader;
    /**
     * Starts empty in initUI. Rows from a successful answer are appended to it.
     */
    ArrayList<StatusModel> mStatusList;
    StatusAdapter adapter;
    private ApiInterface apiService;
    private HttpUrl getHostHttpUrl;


    public StatusTabFragment() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_status_tab, container, false);
        ButterKnife.bind(this, rootView);

        initNetwork();
        initUI();
        return rootView;
    }

    private void initNetwork() {
        apiService = ApiClient.getClient().create(ApiInterface.class);
    }

    public void initUI() {
        mStatusList = new ArrayList<>();
        callApiGetHost();
    }

    public void callApiGetHost() {
        // Without a connection nothing is sent and the loader stays hidden.
        if (Utils.checkInternetConnection(getActivity())) {
            Call<ResponseBody> call = apiService.getHost();
            getHostHttpUrl = call.request().url();

            // The clone is sent; the original is kept only for its URL.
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
                if (call.request().url().equals(getHostHttpUrl)) {
                    // Each entry becomes one row; for example, 4 entries after a fresh initUI give
                    // 4 rows. A new adapter is set each time.
                    if (jobject.getString("success").equalsIgnoreCase("1")) {
                        JSONArray dataArray = jobject.optJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            StatusModel statusModel = new StatusModel(dataArray.optJSONObject(i));
                            mStatusList.add(statusModel);
                        }
                        adapter = new StatusAdapter(getActivity(), mStatusList);
                        mRecyclerView.setAdapter(adapter);
                    }
                }
            } else {
                // An error answer's body is parsed for a "message" to toast. A body that is not
                // JSON throws into the catch.
                String jsondata = response.errorBody().string();
                JSONObject resObject = new JSONObject(jsondata);
                Toast.makeText(getActivity(), "" + resObject.optString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the catch too, so the loader is hidden whatever the outcome.
        llloader.setVisibility(View.GONE);

    }

    @Override
    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

        if (call.request().url().equals(getHostHttpUrl)) {
            llloader.setVisibility(View.GONE);
        }
    }
}
