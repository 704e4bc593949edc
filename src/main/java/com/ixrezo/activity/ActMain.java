package com.ixrezo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ixrezo.R;
import com.ixrezo.fragment.HomeFragment;
import com.ixrezo.fragment.NewsFragment;
import com.ixrezo.fragment.ProfileFragment;

/**
 * Main screen. The three buttons of the bottom bar swap Home, News and Profile in the container;
 * each tap replaces the shown fragment with a new instance.
 */
public class ActMain extends AppCompatActivity implements View.OnClickListener {

    Button btnHome;
    Button btnNews;
    Button btnProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        btnHome = findViewById(R.id.btnHome);
        btnNews = findViewById(R.id.btnNews);
        btnProfile = findViewById(R.id.btnProfile);
        btnHome.setOnClickListener(this);
        btnNews.setOnClickListener(this);
        btnProfile.setOnClickListener(this);

        // After a recreation the fragment manager restores the fragment that was shown, so Home
        // is added only on a fresh start.
        if (savedInstanceState == null) {
            loadFragment(new HomeFragment());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnHome:
                loadFragment(new HomeFragment());
                break;
            case R.id.btnNews:
                loadFragment(new NewsFragment());
                break;
            case R.id.btnProfile:
                loadFragment(new ProfileFragment());
                break;
        }
    }

    private void loadFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }
}
