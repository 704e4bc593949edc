package com.ixrezo.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user, read from the "data" object of the login answer. Every field comes from
 * optString, so a missing key gives an empty string, never null. Points arrive as text, so 120
 * becomes "120".
 */
public class User {

    public String name, email, token, total_points, total_used_points, created_at, profile_pic;

    public User(JSONObject jsonObject) {
        this.name = jsonObject.optString("name");
        this.email = jsonObject.optString("email");
        this.token = jsonObject.optString("token");
        this.total_points = jsonObject.optString("total_points");
        this.total_used_points = jsonObject.optString("total_used_points");
        this.created_at = jsonObject.optString("created_at");
        this.profile_pic = jsonObject.optString("profile_pic");
    }

    /**
     * Writes the fields back under the same keys the constructor reads, so the result can be
     * stored and turned into an equal User again.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("email", email);
            jsonObject.put("token", token);
            jsonObject.put("total_points", total_points);
            jsonObject.put("total_used_points", total_used_points);
            jsonObject.put("created_at", created_at);
            jsonObject.put("profile_pic", profile_pic);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public void setTotal_points(String total_points) {
        this.total_points = total_points;
    }

    public void setTotal_used_points(String total_used_points) {
        this.total_used_points = total_used_points;
    }
}
