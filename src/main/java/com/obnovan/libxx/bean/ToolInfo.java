/*
 * Parcelable pair of strings, a local file path and a download url, written path first and read
 * back in that order. Either value may be null and comes back as null.
 */
package com.obnovan.libxx.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ToolInfo implements Parcelable {


    public String filePath;// 本地下载路径
    public String url;//下载url

    public ToolInfo() {
    }

    /**
     * Stores both arguments as given, with no check that the path exists or that the url is well
     * formed.
     */
    public ToolInfo(String filePath, String url) {
        this.filePath = filePath;
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.filePath);
        dest.writeString(this.url);
    }

    protected ToolInfo(Parcel in) {
        this.filePath = in.readString();
        this.url = in.readString();
    }

    public static final Creator<ToolInfo> CREATOR = new Creator<ToolInfo>() {
        @Override
        public ToolInfo createFromParcel(Parcel source) {
            return new ToolInfo(source);
        }

        @Override
        public ToolInfo[] newArray(int size) {
            return new ToolInfo[size];
        }
    };
}
