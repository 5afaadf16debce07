/*
 * Describes one effect material (id, version, display seconds, download path, name and preview
 * picture) and passes it between components as a Parcelable. equals and hashCode both use ID and
 * Name, so equal objects share a hash code.
 */
package com.obnovan.libbeauty.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MagicFaceInfo implements Parcelable {

    /**
     * 特效素材
     */

    public long ID;

    public int Version;

    public int DisplaySecond;

    public String DownPath;

    public String Name;

    public String ShowPic;

    public MagicFaceInfo() {

    }

    public MagicFaceInfo(long id) {
        this.ID = id;
    }

    /**
     * Equal IDs and Names (two null Names included) match; otherwise a mismatch falls back to
     * identity. hashCode goes by the same two fields.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof MagicFaceInfo) {
            MagicFaceInfo magicFaceInfo = (MagicFaceInfo) obj;
            if (magicFaceInfo.ID == this.ID && TextUtils.equals(magicFaceInfo.Name, this.Name)) {
                return true;
            }
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit ID the same way Long.hashCode does, then adds the Name hash; ID 1 with
        // a null Name gives 31 * 1 + 0 = 31.
        return 31 * (int) (ID ^ (ID >>> 32)) + (Name == null ? 0 : Name.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order ID, Version, DownPath, Name, ShowPic, DisplaySecond must match the
        // Parcel constructor below, and it differs from the order the fields are declared in.
        dest.writeLong(this.ID);
        dest.writeInt(this.Version);
        dest.writeString(this.DownPath);
        dest.writeString(this.Name);
        dest.writeString(this.ShowPic);
        dest.writeInt(this.DisplaySecond);
    }

    protected MagicFaceInfo(Parcel in) {
        this.ID = in.readLong();
        this.Version = in.readInt();
        this.DownPath = in.readString();
        this.Name = in.readString();
        this.ShowPic = in.readString();
        this.DisplaySecond = in.readInt();
    }

    /**
     * Parcel uses this creator to rebuild instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<MagicFaceInfo> CREATOR = new Parcelable.Creator<MagicFaceInfo>() {
        @Override
        public MagicFaceInfo createFromParcel(Parcel source) {
            return new MagicFaceInfo(source);
        }

        @Override
        public MagicFaceInfo[] newArray(int size) {
            return new MagicFaceInfo[size];
        }
    };
}
