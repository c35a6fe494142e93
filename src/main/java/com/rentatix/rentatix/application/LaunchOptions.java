/*
 * Carries the host app's name and version as a Parcelable. writeToParcel writes the two strings in
 * field order, and CREATOR reads them back in that same order to rebuild the object.
 */
package com.rentatix.rentatix.application;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the host application tells the SDK when it launches it: its name and version.
 */
public final class LaunchOptions implements Parcelable {

    public final String appName;
    public final String appVersion;

    public LaunchOptions(String appName, String appVersion) {
        this.appName = appName;
        this.appVersion = appVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(appVersion);
    }

    public static final Parcelable.Creator<LaunchOptions> CREATOR = new Parcelable.Creator<LaunchOptions>() {
        @Override
        public LaunchOptions createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first readString fills appName and
            // the second fills appVersion, matching writeToParcel.
            return new LaunchOptions(source.readString(), source.readString());
        }

        @Override
        public LaunchOptions[] newArray(int size) {
            return new LaunchOptions[size];
        }
    };
}
