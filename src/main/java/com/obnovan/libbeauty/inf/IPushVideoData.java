package com.obnovan.libbeauty.inf;

/**
 * Receives beauty-processed frames for sending; frameNum is not covered by the doc comment.
 */
public interface IPushVideoData {
    /**
     * 发送经过美颜处理过的视频帧数据
     *
     * @param frameIndex 当前视频数据帧索引
     * @param imageData  视频帧数据
     * @param dataNum    视频帧数据大小
     * @param keyFrame   是否为关键帧
     * @return 若发送异常则返回一个非0的值
     */
    int pushData(int frameNum, int frameIndex, byte[] imageData, int dataNum, boolean keyFrame);

}
