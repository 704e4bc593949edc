package com.ixrezo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ixrezo.R;
import com.ixrezo.apputils.AppSharedPreferences;
import com.ixrezo.apputils.Utils;
import com.ixrezo.models.User;
import com.ixrezo.network.ApiClient;
import com.ixrezo.network.ApiInterface;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher screen. A stored token skips straight to ActMain; otherwise the email and password are
 * sent to the login call, and the user it returns is saved before ActMain opens.
 */
public class ActLogin extends AppCompatActivity implements Callback<ResponseBody> {

    EditText etEmail;
    EditText etPassword;
    Button btnLogin;
    Dialog loader;
    private ApiInterface apiService;
    private HttpUrl loginHttpUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getUser() gives a user of empty strings when nothing is stored, so an empty token means
        // nobody is signed in.
        User user = AppSharedPreferences.getSharePreference(this).getUser();
        if (!TextUtils.isEmpty(user.token)) {
            startActivity(new Intent(this, ActMain.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_login);
        loader = Utils.getLoader(this);
        initNetwork();
        initUI();
    }

    private void initNetwork() {
        apiService = ApiClient.getClient().create(ApiInterface.class);
    }

    private void initUI() {
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(view -> {
            // Every empty field gets its own inline error, and nothing is sent while any is empty.
            boolean isValid = true;
            if (Utils.isEdittextEmpty(etEmail)) {
                etEmail.setError("Please enter email");
                isValid = false;
            }
            if (Utils.isEdittextEmpty(etPassword)) {
                etPassword.setError("Please enter password");
                isValid = false;
            }
            if (isValid) {
                Utils.closeKeybroad(ActLogin.this);
                callApiLogin(etEmail.getText().toString().trim(), etPassword.getText().toString());
            }
        });
    }

    private void callApiLogin(String email, String password) {
        if (Utils.checkInternetConnection(this)) {
            Call<ResponseBody> call = apiService.login(email, password);
            // The clone carries the same request, so its response matches loginHttpUrl.
            loginHttpUrl = call.request().url();
            call.clone().enqueue(this);
            loader.show();
        }
    }

    @Override
    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
        try {
            if (response.isSuccessful()) {
                String jsonData = response.body().string();
                JSONObject resObject = new JSONObject(jsonData);
                if (call.request().url().equals(loginHttpUrl)) {
                    if (resObject.getString("success").equalsIgnoreCase("1")) {
                        // The "data" object is the signed-in user, token included.
                        User user = new User(resObject.optJSONObject("data"));
                        AppSharedPreferences.getSharePreference(this).setUser(user);
                        startActivity(new Intent(this, ActMain.class));
                        finish();
                    } else {
                        Toast.makeText(this, "" + resObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Utils.handleErrorMessage(response, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cancelled on every path, including after a caught exception.
        loader.cancel();
    }

    @Override
    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
        if (call.request().url().equals(loginHttpUrl)) {
            loader.cancel();
        }
    }
}
