package com.ixdevel.yunwx.entity;

import java.util.ArrayList;

/**
 * app 在云手机上的登录状态
 */
public class AppStateInfo {

    /**
     * 登录状态：1 二维码登录，2 二维码界面，3 确认登录，4 一键登录，5 短信验证码，6 窗口状态见 windowState，8 登录中，9 验证设备
     */
    private int state;

    /**
     * 窗口状态，2 为已进入联系人页面
     */
    private int windowState;

    /**
     * 云手机截图，Base64 编码的图片
     */
    private String screenshot;

    /**
     * Gson fills these fields by name, so renaming a field silently leaves its value empty.
     */
    private ArrayList<Float> position;

    public int getState() {
        return state;
    }

    public int getWindowState() {
        return windowState;
    }

    public String getScreenshot() {
        return screenshot;
    }

    public ArrayList<Float> getPosition() {
        return position;
    }
}
