/*
 * Declares Retrofit endpoints as POST calls, each returning an unparsed ResponseBody for the
 * caller to read. Calls under api-auth send no Accept header, and of them only setPassword sends
 * an Authorization header. Every call under api takes both Accept and Authorization from the
 * caller on each call.
 */
package com.ixrezo.network;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiInterface {
    @POST("api-auth/getHost")
    Call<ResponseBody> getHost();

    @FormUrlEncoded
    @POST("api-auth/login")
    Call<ResponseBody> login(
            @Field("email") String email,
            @Field("password") String password);

    /**
     * The password and its confirmation go out as separate fields; nothing here compares them.
     */
    @FormUrlEncoded
    @POST("api-auth/register")
    Call<ResponseBody> register(
            @Field("name") String name,
            @Field("email") String email,
            @Field("password") String password,
            @Field("c_password") String confirm_password);

    @FormUrlEncoded
    @POST("api-auth/forgetPassword")
    Call<ResponseBody> forgetPassword(
            @Field("email") String email);

    /**
     * Unlike the other api-auth calls, this one carries an Authorization header, so the caller
     * must supply that value.
     */
    @FormUrlEncoded
    @POST("api-auth/setPassword")
    Call<ResponseBody> setPassword(@Header("Authorization") String authorization, @Field("password") String password, @Field("c_password") String confirm_password);

    @POST("api-auth/news")
    Call<ResponseBody> news();

    //Authentication
    @FormUrlEncoded
    @POST("api-auth/authenticateOtp")
    Call<ResponseBody> authenticateOtp(
            @Field("email") String email,
            @Field("otp") String otp);


    @FormUrlEncoded
    @POST("api/url")
    Call<ResponseBody> homeurl(@Header("Accept") String accept, @Header("Authorization") String authorization, @Field("url") String url);

    /**
     * The limit travels as a string form field, so the caller formats the number itself.
     */
    @FormUrlEncoded
    @POST("api/recentRequests")
    Call<ResponseBody> recentRequests(@Header("Accept") String accept, @Header("Authorization") String authorization, @Field("limit") String limit);

    //Profile
    @POST("api/profile")
    Call<ResponseBody> getPoints(@Header("Accept") String accept, @Header("Authorization") String authorization);

    /**
     * Paging uses offset and limit, both sent as string form fields.
     */
    @FormUrlEncoded
    @POST("api/getDownloadProgress")
    Call<ResponseBody> getDownloadProgress(@Header("Accept") String accept, @Header("Authorization") String authorization, @Field("offset") String offset, @Field("limit") String limit);

    @FormUrlEncoded
    @POST("api/updateName")
    Call<ResponseBody> updateName(@Header("Accept") String accept, @Header("Authorization") String authorization, @Field("name") String name);

    /**
     * Multipart rather than form-encoded, because the picture is sent as a file part the caller
     * builds.
     */
    @Multipart
    @POST("api/updateProfilePic")
    Call<ResponseBody> updateProfilePic(@Header("Accept") String accept, @Header("Authorization") String authorization,
                                        @Part MultipartBody.Part profile_pic);

    @POST("api/addPoints")
    Call<ResponseBody> addPoints(@Header("Accept") String accept, @Header("Authorization") String authorization);

    @POST("api/clearAll")
    Call<ResponseBody> clearAll(@Header("Accept") String accept, @Header("Authorization") String authorization);

}
