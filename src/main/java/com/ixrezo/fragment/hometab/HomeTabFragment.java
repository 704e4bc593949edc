/*
 * Drives the home tab. It shows the signed-in user's picture, name, point totals and join date
 * from the user cached in shared preferences, sends a pasted link to the server, lists recent
 * downloads and offers a dialog that requests extra points. Every request is enqueued with the
 * fragment itself as the Retrofit callback. Before each enqueue, the request's URL is saved in its
 * own field, so onResponse and onFailure choose the matching branch by comparing URLs. Requests go
 * out only when Utils reports a connection, and the loader view is shown while most of them are
 * pending.
 */
package com.ixrezo.fragment.hometab;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrezo.R;
import com.ixrezo.adapters.RecentFileDownloadAdapter;
import com.ixrezo.apputils.AppImageLoader;
import com.ixrezo.apputils.AppSharedPreferences;
import com.ixrezo.apputils.Constant;
import com.ixrezo.apputils.Utils;
import com.ixrezo.fragment.HomeFragment;
import com.ixrezo.models.DownloadModel;
import com.ixrezo.models.User;
import com.ixrezo.network.ApiClient;
import com.ixrezo.network.ApiInterface;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Objects;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeTabFragment extends Fragment implements Callback<ResponseBody> {
    @BindView(R.id.show_dailog)
    LinearLayout show_dailog;
    @BindView(R.id.mTotalPoints)
    TextView mTotalPoints;
    @BindView(R.id.et_downloadText)
    EditText etGenrateLink;
    @BindView(R.id.rcv_recent_download)
    RecyclerView rcvRecentDownload;
    @BindView(R.id.nestedscroll)
    NestedScrollView nestedscroll;
    @BindView(R.id.ivEarnMorePoints)
    ImageView ivEarnMorePoints;
    @BindView(R.id.ivJoinTelegram)
    ImageView ivJoinTelegram;
    @BindView(R.id.llRecentFileSection)
    LinearLayout llRecentFileSection;
    @BindView(R.id.llloader)
    LinearLayout llloader;
    @BindView(R.id.tvTotalPointUsed)
    TextView tvTotalPointUsed;
    @BindView(R.id.tvAccountCreateDate)
    TextView tvAccountCreateDate;
    @BindView(R.id.tv_show_all)
    TextView tvShowAll;
    @BindView(R.id.profile_image)
    CircleImageView profileImage;
    @BindView(R.id.tvUserName)
    TextView tvUserName;
    /**
     * Shared ImageLoader instance. It is set in onCreateView before initUI runs, because
     * onUserDataShow draws the profile picture with it.
     */
    ImageLoader imageLoader;
    /**
     * Each URL field is set when its request is built and compared in onResponse and onFailure. A
     * newer request of the same kind overwrites the older one's URL.
     */
    private HttpUrl genrateURLHttpUrl;
    private HttpUrl recentHttpUrl;
    private HttpUrl addCoinHttpUrl;
    private HttpUrl getCoinHttpUrl;
    /**
     * The adapter and its list are replaced as a whole on each successful recent-history answer,
     * never appended to.
     */
    private RecentFileDownloadAdapter mAdapter;
    private ArrayList<DownloadModel> downloadModelList;

    /**
     * Created in initNetwork. All four request methods build their calls from it.
     */
    private ApiInterface apiService;
    boolean isExpended = false;

    public HomeTabFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_tab, container, false);
        // Binding must come first, because every method called below uses the bound views, which
        // are null until then.
        ButterKnife.bind(this, rootView);
        findViewById();
        // The Retrofit service has to exist before initUI, which sends the recent-history request.
        initNetwork();
        imageLoader = ImageLoader.getInstance();
        // The loader gets its configuration here, before initUI reaches onUserDataShow, which
        // displays the profile picture.
        imageLoader.init(AppImageLoader.getImageLoaderconfig(getActivity(), imageLoader));
        initUI();

        // Change animations are turned off so that rebinding an item does not cross-fade. The cast
        // on the next line holds because DefaultItemAnimator is a SimpleItemAnimator.
        rcvRecentDownload.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) rcvRecentDownload.getItemAnimator()).setSupportsChangeAnimations(false);
        // Starts the screen scrolled to the top.
        nestedscroll.fullScroll(View.FOCUS_UP);
        return rootView;
    }

    private void initNetwork() {
        apiService = ApiClient.getClient().create(ApiInterface.class);
    }

    /**
     * Redraws the cached user and hides the recent section until the server returns a non-empty
     * list, then requests that list.
     */
    public void initUI() {

        onUserDataShow();
        llRecentFileSection.setVisibility(View.GONE);

        callApiRecentHistory();
    }

    private void onUserDataShow() {
        // Reads the cached user, not the server; callApigetCoin refreshes that cache and calls
        // this again. Points get a suffix, so "120" is shown as "120 pts".
        User user = AppSharedPreferences.getSharePreference(getActivity()).getUser();
        imageLoader.displayImage(user.profile_pic, profileImage, AppImageLoader.getOptions());
        tvUserName.setText(user.name);
        tvTotalPointUsed.setText(user.total_used_points.concat(" pts"));
        mTotalPoints.setText(user.total_points.concat(" pts"));
        tvAccountCreateDate.setText(user.created_at);
    }

    private void findViewById() {
        // ORs in the underline flag so the paint flags already set on the view are kept.
        tvShowAll.setPaintFlags(tvShowAll.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvShowAll.setOnClickListener(view -> {
            // Moves the parent pager, reached through a static field on HomeFragment, to page
            // index 1 with a smooth scroll. Nothing happens while that field is null.
            if (HomeFragment.viewpager != null)
                HomeFragment.viewpager.setCurrentItem(1, true);
        });

    }

    /**
     * Shows the coin dialog layout with a "Watch Now" button; pressing it asks the server to add
     * points, then closes the dialog. requireNonNull throws if the fragment has no activity.
     */
    public void EarmMoreCoins() {
        final Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()));
        View view = getLayoutInflater().inflate(R.layout.coin_alert_dialog, null);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.customer_anim);
        view.setAnimation(animation);
        view.startAnimation(animation);
        dialog.setContentView(view);
        Objects.requireNonNull(dialog.getWindow()).setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A failure to show is only printed; the button below is still wired.
        try {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Button button = view.findViewById(R.id.btnCoin);
        button.setText("Watch Now");

        button.setOnClickListener(view1 -> {
            try {

                // The points request goes out only while the dialog is still showing, so a press
                // after dismissal adds nothing. dismiss() follows either way.
                if (dialog.isShowing()) {
                    callApiAddCoin();
                }
                dialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Click handler for three views, wired by the binding class. The link button sets an error on
     * an empty field; otherwise it hides the keyboard and sends the trimmed text, so "  abc  "
     * goes out as "abc".
     */
    @OnClick({R.id.btnGenrateLink, R.id.ivEarnMorePoints, R.id.ivJoinTelegram})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnGenrateLink:
                if (Utils.isEdittextEmpty(etGenrateLink)) {
                    etGenrateLink.setError("Please enter url");
                } else {
                    Utils.closeKeybroad(getActivity());
                    callApiGenrateUrl(etGenrateLink.getText().toString().trim());
                }
                break;
            case R.id.ivEarnMorePoints:
                EarmMoreCoins();
                break;
            case R.id.ivJoinTelegram:
                // Opens a fixed external link in whatever app handles ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_channel")));
                break;
        }
    }

    // call Api Add Coin
    private void callApiAddCoin() {
        // Without a connection nothing is sent and the loader stays hidden. The cached user's
        // token is passed as "Bearer <token>".
        if (Utils.checkInternetConnection(Objects.requireNonNull(getActivity()))) {

            User user = AppSharedPreferences.getSharePreference(getActivity()).getUser();

            Call<ResponseBody> call = apiService.addPoints("application/json", "Bearer " + user.token);
            // Saved so onResponse can recognise this answer by its URL.
            addCoinHttpUrl = call.request().url();

            // Only the clone is enqueued; the original Call is used just for its request URL.
            call.clone().enqueue(this);
            // Unlike the link and history requests, this one sets no window flag.
            llloader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches current point totals after a successful link request. It shows no loader, but
     * onResponse's final lines hide it anyway.
     */
    private void callApigetCoin() {
        if (Utils.checkInternetConnection(Objects.requireNonNull(getActivity()))) {

            User user = AppSharedPreferences.getSharePreference(getActivity()).getUser();

            Call<ResponseBody> call = apiService.getPoints("application/json", "Bearer " + user.token);
            getCoinHttpUrl = call.request().url();

            call.clone().enqueue(this);

        }
    }

    // call Api Genrate URl
    private void callApiGenrateUrl(String downloadUrl) {
        if (Utils.checkInternetConnection(Objects.requireNonNull(getActivity()))) {

            User user = AppSharedPreferences.getSharePreference(getActivity()).getUser();

            Call<ResponseBody> call = apiService.homeurl("application/json", "Bearer " + user.token, downloadUrl);
            genrateURLHttpUrl = call.request().url();

            call.clone().enqueue(this);
            // Paired with Utils.clearFlag at the end of onResponse or in onFailure.
            Utils.setFlag(getActivity());
            llloader.setVisibility(View.VISIBLE);
        }
    }

    // call recent History api
    public void callApiRecentHistory() {
        if (Utils.checkInternetConnection(Objects.requireNonNull(getActivity()))) {
            // The section stays hidden while loading; onResponse shows it only when rows arrive.
            llRecentFileSection.setVisibility(View.GONE);
            User user = AppSharedPreferences.getSharePreference(getActivity()).getUser();

            // Asks for the five most recent requests, with the count sent as the string "5".
            Call<ResponseBody> call = apiService.recentRequests("application/json", "Bearer " + user.token, "5");
            recentHttpUrl = call.request().url();

            call.clone().enqueue(this);
            Utils.setFlag(getActivity());
            llloader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

        try {
            // Answers outside the success range go to Utils.handleErrorMessage. JSON errors, such
            // as a missing "success" key that makes getString throw, are caught and printed.
            if (response.isSuccessful()) {
                // A response body can be read only once, so it is parsed once and every branch
                // reads that object.
                String jsonData = response.body().string();
                JSONObject resObject = new JSONObject(jsonData);
                // Branches are tried in the order link, history, add, get, and the first stored
                // URL equal to this request's URL wins. A URL that matches none is read and
                // ignored.
                if (call.request().url().equals(genrateURLHttpUrl)) {

                    // success is compared as text, so "1" passes and "0" or "true" do not.
                    if (resObject.getString("success").equalsIgnoreCase("1")) {
                        etGenrateLink.setText("");
                        showAlertGenrateLink(resObject.optString("message"));

                        // The totals are refetched and redrawn when that answer arrives. The
                        // static Constant flags mark the download and history sections for
                        // reloading.
                        callApigetCoin();
                        Constant.RELOAD_DOWNLOAD_SECTION = true;
                        Constant.RELOAD_HISTORY_SECTION = true;
                    } else {
                        Toast.makeText(getActivity(), resObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }

                } else if (call.request().url().equals(recentHttpUrl)) {
                    if (resObject.getString("success").equalsIgnoreCase("1")) {
                        // A fresh list each time, so a refresh replaces rows. For example, 3
                        // entries in "data" give 3 rows, while an empty or missing array hides the
                        // section.
                        downloadModelList = new ArrayList<>();
                        JSONArray dataArray = resObject.optJSONArray("data");
                        if (dataArray != null && dataArray.length() != 0) {
                            llRecentFileSection.setVisibility(View.VISIBLE);
                            for (int i = 0; i < dataArray.length(); i++) {
                                DownloadModel recentModel = new DownloadModel(dataArray.optJSONObject(i));
                                downloadModelList.add(recentModel);
                            }
                            mAdapter = new RecentFileDownloadAdapter(getContext(), downloadModelList);
                            rcvRecentDownload.setAdapter(mAdapter);
                        } else
                            llRecentFileSection.setVisibility(View.GONE);
                    }
                } else if (call.request().url().equals(addCoinHttpUrl)) {
                    // The toast shows the server's message. Only the cached user's total_points
                    // changes here; the labels keep their text until onUserDataShow runs again.
                    if (resObject.getString("success").equalsIgnoreCase("1")) {
                        Toast.makeText(getActivity(), "" + resObject.getString("message"), Toast.LENGTH_SHORT).show();

                        JSONObject dataObject = resObject.optJSONObject("data");
                        User user = AppSharedPreferences.getSharePreference(getActivity()).getUser();
                        user.setTotal_points(dataObject.optString("total_points"));
                        AppSharedPreferences.getSharePreference(getActivity()).setUser(user);
                    }
                } else if (call.request().url().equals(getCoinHttpUrl)) {
                    // Both totals are saved to the cached user, then the header is redrawn from
                    // it.
                    if (resObject.getString("success").equalsIgnoreCase("1")) {
                        JSONObject dataObject = resObject.optJSONObject("data");
                        User user = AppSharedPreferences.getSharePreference(getActivity()).getUser();
                        user.setTotal_points(dataObject.optString("total_points"));
                        user.setTotal_used_points(dataObject.optString("total_used_points"));
                        AppSharedPreferences.getSharePreference(getActivity()).setUser(user);

                        onUserDataShow();
                    }
                }
            } else {
                Utils.handleErrorMessage(response, getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on every path, including after a caught exception. An answer that arrives after
        // the fragment has left its activity has no window flag to clear.
        llloader.setVisibility(View.GONE);
        if (getActivity() != null) Utils.clearFlag(getActivity());

    }

    /**
     * Hides the loader and clears the flag only when the failed call matches one of the stored
     * URLs; the flag only while the fragment is still attached.
     */
    @Override
    public void onFailure(Call<ResponseBody> call, @NonNull Throwable t) {

        if (call.request().url().equals(genrateURLHttpUrl)) {
            llloader.setVisibility(View.GONE);
            if (getActivity() != null) Utils.clearFlag(getActivity());
        } else if (call.request().url().equals(recentHttpUrl)) {
            llloader.setVisibility(View.GONE);
            if (getActivity() != null) Utils.clearFlag(getActivity());
        } else if (call.request().url().equals(addCoinHttpUrl)) {
            llloader.setVisibility(View.GONE);
            if (getActivity() != null) Utils.clearFlag(getActivity());
        } else if (call.request().url().equals(getCoinHttpUrl)) {
            llloader.setVisibility(View.GONE);
            if (getActivity() != null) Utils.clearFlag(getActivity());
        }

    }

    /**
     * Reuses the coin dialog layout with the download icon, the server's message and an OK button
     * that only closes the dialog.
     */
    private void showAlertGenrateLink(String msg) {
        final Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()));
        View view = getLayoutInflater().inflate(R.layout.coin_alert_dialog, null);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.customer_anim);
        view.setAnimation(animation);
        view.startAnimation(animation);
        dialog.setContentView(view);
        // Width fills the screen; height wraps the content.
        Objects.requireNonNull(dialog.getWindow()).setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        try {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Button button = view.findViewById(R.id.btnCoin);
        ImageView imageView = view.findViewById(R.id.imageView);
        TextView tvMsg = view.findViewById(R.id.tvMessage);
        tvMsg.setText(msg);
        imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.downloadicon));
        button.setText("OK");
        button.setOnClickListener(view2 -> {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
