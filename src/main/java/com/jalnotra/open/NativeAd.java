package com.jalnotra.open;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalnotra.open.interfaces.AdNativeInteractionListener;

import java.util.List;

/**
 * 自渲染广告接口
 */
public interface NativeAd {
    /**
     * 渲染数据
     *
     * @param adContainer 父控件
     * @param clickViews  列表
     */
    void renderNativeAd(ViewGroup adContainer, List<View> clickViews);

    /**
     * 视频
     *
     * @param adContainer 容器
     */
    void renderVideoAd(ViewGroup adContainer);

    /**
     * 广告标识Logo
     *
     * @return 广告图
     */
    String getAdFlagLogo();

    /**
     * 广告角标
     *
     * @return 广告标识
     */
    String getAdFlagIcon();

    /**
     * 获取广告类型
     *
     * @return 广告类型
     */
    int getAdType();

    /**
     * 获取控件
     *
     * @return 自渲染广告控件
     */
    View getNativeView();

    /**
     * 广告拓展描述
     *
     * @return 广告拓展描述
     */
    String getSec_description();

    /**
     * 广告图标
     *
     * @return 获取广告图标
     */
    String getIconUrl();

    /**
     * 广告标题
     *
     * @return 广告标题
     */
    String getTitle();

    /**
     * 获取广告小图标
     *
     * @return 广告小图标
     */
    String getAdIcon();

    /**
     * get ad image
     *
     * @return 获取广告大图
     */
    String getAdImage();

    /**
     * <br>Description: 信息流广告图获取</br>
     *
     * @return 信息流广告图
     */
    String getPreImgUrl();

    /**
     * 获取视频
     *
     * @return url
     */
    String getVideoUrl();

    /**
     * 上报展示
     *
     * @param view 控件
     */
    void reportImpression(View view);

    /**
     * 上报视频状态
     *
     * @param status 状态
     * @param ctx    ctx
     */
    void reportVideoStatus(Context ctx, int status);

    /**
     * 视频恢复
     */
    void videoResume();

    /**
     * 视频暂停
     */
    void videoStop();

    /**
     * 注册点击事件
     *
     * @param l 监听
     */
    void setInteractionListener(AdNativeInteractionListener l);

    /**
     * 图片列表
     *
     * @return List<String>
     */
    List<String> getImageList();

    /**
     * 视频秒数
     *
     * @return int
     */
    int getDuration();

    /**
     * 图片宽度
     *
     * @return int
     */
    int getImageWidth();

    /**
     * 图片高度
     *
     * @return int
     */
    int getImageHeight();

    /**
     * Names such as getEngHtmlUrl, getIconHieght and getdAppName are part of this interface as
     * spelled. Renaming one breaks every implementation and caller.
     */
    String getEndHtml();

    String getEngHtmlUrl();

    /**
     * 图标宽
     *
     * @return int
     */
    int getIconWidth();

    /**
     * 图标高
     *
     * @return int
     */
    int getIconHieght();

    /**
     * 应用名称
     *
     * @return String
     */
    String getdAppName();
}
