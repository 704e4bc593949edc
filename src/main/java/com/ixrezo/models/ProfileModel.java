/*
 * Pairs an int icon value with a name as one profile entry.
 */
package com.ixrezo.models;

public class ProfileModel {
    public int mIcon;
    public String mName;

    public ProfileModel(int mIcon, String mName) {
        this.mIcon = mIcon;
        this.mName = mName;
    }
}
