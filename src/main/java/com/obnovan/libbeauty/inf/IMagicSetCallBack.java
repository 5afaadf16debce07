package com.obnovan.libbeauty.inf;

import com.obnovan.libxx.entity.MagicFaceCfgInfo;

/**
 * Callback for click action ids and a chosen magic face configuration.
 */
public interface IMagicSetCallBack {

    void click(int actionId);

    void magicFace(MagicFaceCfgInfo model);
}
