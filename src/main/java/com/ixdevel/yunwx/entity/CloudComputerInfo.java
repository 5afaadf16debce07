package com.ixdevel.yunwx.entity;

/**
 * 用户的云手机
 */
public class CloudComputerInfo {

    /**
     * 云手机所在地域
     */
    private String region;

    public String getRegion() {
        return region;
    }
}
