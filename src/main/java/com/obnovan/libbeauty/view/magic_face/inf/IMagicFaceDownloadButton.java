package com.obnovan.libbeauty.view.magic_face.inf;

/**
 * Actions the download click helper triggers on its button, such as onUseClick.
 */
public interface IMagicFaceDownloadButton {

    public void onCancelClick();

    public void onUseClick();
}
