package com.ixrezo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixrezo.R;
import com.ixrezo.fragment.hometab.DownloadTabFragment;
import com.ixrezo.fragment.hometab.HomeTabFragment;
import com.ixrezo.fragment.hometab.StatusTabFragment;

/**
 * Holds the three home tabs in a ViewPager with a tab strip: Home (page 0), Downloads (page 1)
 * and Status (page 2).
 */
public class HomeFragment extends Fragment {

    /**
     * Static so HomeTabFragment can switch to the Downloads page. It is set each time the view is
     * created and keeps the last pager after the view is gone.
     */
    public static ViewPager viewpager;

    public HomeFragment() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        viewpager = rootView.findViewById(R.id.viewpager);
        // The child fragment manager keeps the tabs tied to this fragment's lifecycle.
        viewpager.setAdapter(new HomePagerAdapter(getChildFragmentManager()));
        return rootView;
    }

    /**
     * Creates each tab on first use; the titles are shown by the PagerTabStrip.
     */
    static class HomePagerAdapter extends FragmentPagerAdapter {

        /**
         * The plain constructor resumes the offscreen neighbours too, so DownloadTabFragment's
         * onResume (which starts its reload timer) runs once when it is created rather than on
         * every swipe back to it.
         */
        HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 1:
                    return new DownloadTabFragment();
                case 2:
                    return new StatusTabFragment();
                default:
                    return new HomeTabFragment();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 1:
                    return "Downloads";
                case 2:
                    return "Status";
                default:
                    return "Home";
            }
        }
    }
}
