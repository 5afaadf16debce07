package com.ixdevel.yunwx.entity;

/**
 * 请求参数
 */
public class BaseRequestBean {

    /**
     * 点击位置，截图的像素坐标
     */
    private float x;

    /**
     * In the same pixel space as x. Unset coordinates are sent as 0, not left out.
     */
    private float y;

    /**
     * 短信验证码
     */
    private String securityCode;

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }
}
