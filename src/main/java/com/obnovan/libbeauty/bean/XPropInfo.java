/*
 * Wrapper whose single list carries the prop sticker entries, one StickersInfo each.
 */
package com.obnovan.libbeauty.bean;

import java.util.List;

public class XPropInfo {
    public List<StickersInfo> PropsStickersList;
}
