/*
 * Holds one download entry read from a JSON object, where each missing key becomes an empty
 * string, plus a UI expansion flag that the JSON never sets.
 */
package com.ixrezo.models;

import org.json.JSONObject;

public class DownloadModel {

    public String id, download_date, file_name, file_size, file_progress, link, logo;
    /**
     * Starts collapsed for each new entry; the getter and setter below read and write this same
     * public field.
     */
    public boolean isExpand = false;

    private String title, date, size, estimateTime;

    public DownloadModel(JSONObject jsonObject) {
        this.id = jsonObject.optString("id");
        this.download_date = jsonObject.optString("download_date");
        this.file_name = jsonObject.optString("file_name");
        this.file_size = jsonObject.optString("file_size");
        this.file_progress = jsonObject.optString("file_progress");
        this.link = jsonObject.optString("link");
        this.logo = jsonObject.optString("logo");
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

}
