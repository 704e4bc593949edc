/*
 * Maps one API status entry from JSON into public string fields, using optString so that an absent
 * key yields an empty string.
 */
package com.ixrezo.models;

import org.json.JSONObject;

public class StatusModel {

    public String id, api_name, api_link, is_active, api_logo, active_status;

    public StatusModel(JSONObject jsonObject) {
        this.id = jsonObject.optString("id");
        this.api_name = jsonObject.optString("api_name");
        this.api_link = jsonObject.optString("api_link");
        // Kept as the raw string, not parsed to a boolean.
        this.is_active = jsonObject.optString("is_active");
        this.api_logo = jsonObject.optString("api_logo");
        this.active_status = jsonObject.optString("active_status");
    }

}
