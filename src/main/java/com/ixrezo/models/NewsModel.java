/*
 * Copies one news item's fields from a JSON object into public strings; optString turns any
 * missing key into an empty string instead of throwing.
 */
package com.ixrezo.models;

import org.json.JSONObject;

public class NewsModel {
    public String id, title, description, flag, date;

    public NewsModel(JSONObject jsonObject) {
        this.id = jsonObject.optString("id");
        this.title = jsonObject.optString("title");
        this.description = jsonObject.optString("description");
        this.flag = jsonObject.optString("flag");
        this.date = jsonObject.optString("date");
    }
}
