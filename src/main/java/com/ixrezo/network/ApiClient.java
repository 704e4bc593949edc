package com.ixrezo.network;

import com.ixrezo.apputils.Constant;

import retrofit2.Retrofit;

/**
 * No converter is added: every ApiInterface call returns the raw ResponseBody, which Retrofit
 * handles on its own.
 */
public class ApiClient {

    private static Retrofit retrofit;
    /**
     * The base URL retrofit was built for, so a changed Constant.BASE_URL builds it again.
     */
    private static String builtForUrl;

    public static Retrofit getClient() {
        if (retrofit == null || !Constant.BASE_URL.equals(builtForUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .build();
            builtForUrl = Constant.BASE_URL;
        }
        return retrofit;
    }
}
