/*
 * Carries one sticker entry as it arrives in a list and converts it into the MagicFaceInfo form
 * that the effect code uses.
 */
package com.obnovan.libbeauty.bean;

import com.obnovan.libbeauty.entity.MagicFaceInfo;

public class StickersInfo {
    public int Version;
    public String Name;
    public String ImageUrl;
    public String ParamUrl;
    public int DisplaySecond;

    /**
     * ParamUrl becomes DownPath and ImageUrl becomes ShowPic; ID stays at its default of 0, and
     * MagicFaceInfo.equals and hashCode both use it.
     */
    public MagicFaceInfo copyFaceInfo() {
        MagicFaceInfo magicFaceInfo = new MagicFaceInfo();
        magicFaceInfo.Version = Version;
        magicFaceInfo.DisplaySecond = DisplaySecond;
        magicFaceInfo.DownPath = ParamUrl;
        magicFaceInfo.Name = Name;
        magicFaceInfo.ShowPic = ImageUrl;
        return magicFaceInfo;
    }
}
