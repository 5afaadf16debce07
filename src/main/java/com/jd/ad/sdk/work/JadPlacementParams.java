/*
 * Carries one ad slot's settings (placement id, size, timeout, type, deep-link and close-button
 * flags) and moves them between components as a Parcelable; Builder fills every field except type.
 */
package com.jd.ad.sdk.work;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广告slot
 */
public class JadPlacementParams implements Parcelable {
  public String placementId;
  public int timeout;
  public float width, height;
  /**
   * Defaults to true for objects made with the no-arg constructor. Builder starts from false and
   * always overwrites it, so built params get false unless setSupportDeepLink(true) is called.
   */
  public boolean isSupportDeepLink = true;
  public int type;
  public boolean hideClose;

  public JadPlacementParams() {
  }

  public float getHeight() {
    return height;
  }

  public String getPlacementId() {
    return placementId;
  }

  public int getTimeout() {
    return timeout;
  }

  public int getType() {
    return type;
  }

  public float getWidth() {
    return width;
  }

  public boolean isHideClose() {
    return hideClose;
  }

  public boolean isSupportDeepLink() {
    return isSupportDeepLink;
  }

  public void setHeight(float height) {
    this.height = height;
  }

  public void setHideClose(boolean hideClose) {
    this.hideClose = hideClose;
  }

  public void setPlacementId(String placementId) {
    this.placementId = placementId;
  }

  public void setSupportDeepLink(boolean supportDeepLink) {
    isSupportDeepLink = supportDeepLink;
  }

  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setWidth(float width) {
    this.width = width;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Field order here must match the Parcel constructor exactly: id, width, height, deep link,
    // type, timeout, hide close. Swapping type and timeout would read each into the other.
    dest.writeString(this.placementId);
    dest.writeFloat(this.width);
    dest.writeFloat(this.height);
    // Booleans travel as one byte, 1 or 0, and the reader treats any non-zero byte as true.
    dest.writeByte(this.isSupportDeepLink ? (byte) 1 : (byte) 0);
    dest.writeInt(this.type);
    dest.writeInt(this.timeout);
    dest.writeByte(this.hideClose ? (byte) 1 : (byte) 0);
  }

  public JadPlacementParams(Parcel in) {
    this.placementId = in.readString();
    this.width = in.readFloat();
    this.height = in.readFloat();
    this.isSupportDeepLink = in.readByte() != 0;
    this.type = in.readInt();
    this.timeout = in.readInt();
    this.hideClose = in.readByte() != 0;
  }

  /**
   * Parcel looks up this static CREATOR field to rebuild instances and arrays.
   */
  public static final Parcelable.Creator<JadPlacementParams> CREATOR = new Parcelable.Creator<JadPlacementParams>() {
    @Override
    public JadPlacementParams createFromParcel(Parcel source) {
      return new JadPlacementParams(source);
    }

    @Override
    public JadPlacementParams[] newArray(int size) {
      return new JadPlacementParams[size];
    }
  };

  public static class Builder {
    public String placementId;
    public float width, height;
    public boolean isSupportDeepLink, hideClose;
    public int timeout;

    public Builder() {
    }

    /**
     * type is never copied, so built params keep type 0. For example, new
     * Builder().setPlacementId("p").setSize(320, 50).build() yields width 320, height 50, timeout
     * 0 and both flags false.
     */
    public JadPlacementParams build() {
      JadPlacementParams params = new JadPlacementParams();
      params.setPlacementId(this.placementId);
      params.setWidth(this.width);
      params.setHeight(this.height);
      params.setSupportDeepLink(this.isSupportDeepLink);
      params.setTimeout(this.timeout);
      params.setHideClose(this.hideClose);
      return params;
    }

    public Builder setCloseHide(boolean hideClose) {
      this.hideClose = hideClose;
      return this;
    }

    public Builder setPlacementId(String pid) {
      this.placementId = pid;
      return this;
    }

    public Builder setSize(float width, float height) {
      this.width = width;
      this.height = height;
      return this;
    }

    public Builder setSupportDeepLink(boolean isSupportDeepLink) {
      this.isSupportDeepLink = isSupportDeepLink;
      return this;
    }

    public Builder setTimeout(int timeout) {
      this.timeout = timeout;
      return this;
    }
  }
}
