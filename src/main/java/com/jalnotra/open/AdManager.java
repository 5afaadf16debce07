/*
 * Gathers the int constants that callers pass as ad options, plus static factories for each ad
 * format; each factory returns its interface type backed by a concrete implementation.
 */
package com.jalnotra.open;

public class AdManager {
    /**
     * 展示模式：普通Banner
     */
    public static final int BANNER_SMART = 5;
    /**
     * These are plain ints with no validation, and the groups reuse numbers:
     * CLICK_CONFIRM_WITH_DOWNLOAD and DISPLAYMODE_DIALOG are both 2. A constant therefore only has
     * meaning together with the option it is passed to.
     */
    public static final int CLICK_CONFIRM_ALL_TIME = 4;
    /**
     * 显示回执：非wifi环境的时候下载弹框
     */
    public static final int CLICK_CONFIRM_WITHOUT_WIFI = 1;
    /**
     * 显示回执：每次下载都弹框
     */
    public static final int CLICK_CONFIRM_WITH_DOWNLOAD = 2;

    /**
     * 展示模式：默认
     */
    public static final int DISPLAYMODE_DEFAULT = 0;
    /**
     * 展示模式：弹框
     */
    public static final int DISPLAYMODE_DIALOG = 2;
    /**
     * 展示模式：半弹框
     */
    public static final int DISPLAYMODE_POPUPWINDOWS = 1;
    /**
     * 小红点提醒：显示数字
     */
    public static final int NOTIFY_COUNTER_NUM = 1;
    /**
     * 小红点提醒：文字
     */
    public static final int NOTIFY_COUNTER_TEXT = 2;
    /**
     * 视频结束
     */
    public static final int VIDEO_STATUS_END = 3;
    /**
     * 视频播放出错
     */
    public static final int VIDEO_STATUS_ERROR = 6;
    /**
     * 视频播放一半
     */
    public static final int VIDEO_STATUS_MEDIUM = 2;
    /**
     * 视频恢复
     */
    public static final int VIDEO_STATUS_RESUME = 5;
    /**
     * 视频开始
     */
    public static final int VIDEO_STATUS_START = 1;
    /**
     * 视频停止
     */
    public static final int VIDEO_STATUS_STOP = 4;

    /**
     * 创建横幅广告
     *
     * @return 横幅广告实例
     */
    public static BannerManager createBannerAd() {
        // Each factory call builds a fresh implementation object and nothing is cached, so two
        // calls give two independent ad instances that must each be set up on their own.
        return new BannerManagerImpl();
    }

    /**
     * 创建插屏广告
     *
     * @return 插屏广告实例
     */
    public static InstlManager createInstlAd() {
        return new InstlManagerImpl();
    }

    /**
     * 创建自渲染广告
     *
     * @return 自渲染广告实例
     */
    public static NativeManager createNativeAd() {
        return new NativeManagerImpl();
    }

    /**
     * 创建开屏广告
     *
     * @return 开屏广告实例
     */
    public static SpreadManager createSpreadAd() {
        return new SpreadManagerImpl();
    }

    /**
     * 创建激励视频广告
     *
     * @return 激励视频广告实例
     */
    public static VideoManager createVideoAd() {
        return new VideoManagerImpl();
    }

}
