/*
 * Runs the new-password flow as a chain of two asynchronous calls that share one callback, the
 * activity itself. The submit button checks the three fields and sends only the OTP, together with
 * the email from the launching intent. Each call's URL is saved before the call is enqueued.
 * onResponse and onFailure compare the answering request's URL with these saved URLs to tell which
 * call returned. A successful OTP answer starts the password call with the returned token, and a
 * successful password answer closes the screen.
 */
package com.ixrezo.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ixrezo.R;
import com.ixrezo.apputils.Utils;
import com.ixrezo.network.ApiClient;
import com.ixrezo.network.ApiInterface;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sets a new password in two steps. The OTP mailed to "email_id" is checked first; the token it
 * returns then authorises the password change, and the screen closes when that succeeds.
 */
public class ActOTPVerify extends AppCompatActivity implements Callback<ResponseBody> {

    EditText etOtp;
    EditText etPassword;
    EditText etConfirmPassword;
    Button btnSubmit;
    Dialog loader;
    String mEmail;
    private ApiInterface apiService;
    /**
     * Stays null until the first OTP call is made; equals() against null is false, so a call that
     * was never made never matches.
     */
    private HttpUrl authenticateOtpHttpUrl;
    private HttpUrl setPasswordHttpUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verify);
        // Read once here, and every OTP request made by this screen uses this address.
        mEmail = getIntent().getStringExtra("email_id");
        loader = Utils.getLoader(this);
        initNetwork();
        initUI();
    }

    private void initNetwork() {
        apiService = ApiClient.getClient().create(ApiInterface.class);
    }

    private void initUI() {
        etOtp = findViewById(R.id.etOtp);
        etPassword = findViewById(R.id.etPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);
        btnSubmit = findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(view -> {
            // Every empty field gets its own inline error, and nothing is sent while any is empty.
            boolean isValid = true;
            if (Utils.isEdittextEmpty(etOtp)) {
                etOtp.setError("Please enter OTP");
                isValid = false;
            }
            if (Utils.isEdittextEmpty(etPassword)) {
                etPassword.setError("Please enter password");
                isValid = false;
            }
            if (Utils.isEdittextEmpty(etConfirmPassword)) {
                etConfirmPassword.setError("Please enter confirm password");
                isValid = false;
            }
            if (isValid) {
                Utils.closeKeybroad(ActOTPVerify.this);
                callApiAuthenticateOtp(etOtp.getText().toString().trim());
            }
        });
    }

    private void callApiAuthenticateOtp(String otp) {
        if (Utils.checkInternetConnection(this)) {
            Call<ResponseBody> call = apiService.authenticateOtp(mEmail, otp);
            // Recorded before enqueueing, so the answer can never arrive before its URL is known;
            // the enqueued clone keeps the same request and therefore the same URL.
            authenticateOtpHttpUrl = call.request().url();
            call.clone().enqueue(this);
            // Shown after enqueue; even a very fast answer still closes it, because Retrofit
            // delivers the callback on the main thread after this click handler has returned.
            loader.show();
        }
    }

    /**
     * The passwords are read from the fields when the OTP answer arrives.
     */
    private void callApiSetPassword(String token) {
        if (Utils.checkInternetConnection(this)) {
            // The token from the OTP answer is sent as a Bearer authorisation value.
            Call<ResponseBody> call = apiService.setPassword("Bearer " + token,
                    etPassword.getText().toString(), etConfirmPassword.getText().toString());
            setPasswordHttpUrl = call.request().url();
            call.clone().enqueue(this);
            loader.show();
        }
    }

    @Override
    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
        // Cancelled first, so the password call started below can show the loader again.
        loader.cancel();
        try {
            if (response.isSuccessful()) {
                String jsonData = response.body().string();
                JSONObject resObject = new JSONObject(jsonData);
                if (call.request().url().equals(authenticateOtpHttpUrl)) {
                    // getString throws when "success" is absent, and a missing "data" object makes
                    // the next line fail on null; both end in the catch below, with the loader
                    // already closed.
                    if (resObject.getString("success").equalsIgnoreCase("1")) {
                        JSONObject dataObject = resObject.optJSONObject("data");
                        callApiSetPassword(dataObject.optString("token"));
                    } else {
                        Toast.makeText(this, "" + resObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else if (call.request().url().equals(setPasswordHttpUrl)) {
                    // The message is shown either way; only a success closes the screen.
                    Toast.makeText(this, "" + resObject.optString("message"), Toast.LENGTH_SHORT).show();
                    if (resObject.getString("success").equalsIgnoreCase("1")) {
                        finish();
                    }
                }
            } else {
                // A non-2xx answer from either call shows the error body's message and leaves the
                // screen open for another try.
                Utils.handleErrorMessage(response, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
        // A network failure only closes the loader and shows no message, so the fields keep their
        // text for another submit.
        if (call.request().url().equals(authenticateOtpHttpUrl)
                || call.request().url().equals(setPasswordHttpUrl)) {
            loader.cancel();
        }
    }
}
