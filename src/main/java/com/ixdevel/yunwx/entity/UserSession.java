package com.ixdevel.yunwx.entity;

/**
 * 用户会话：用户 id 和他的云手机
 */
public class UserSession {

    private String uid;

    /**
     * May be null in the response, and AppSession then holds null as well.
     */
    private CloudComputerInfo cloudComputerInfo;

    public String getUid() {
        return uid;
    }

    public CloudComputerInfo getCloudComputerInfo() {
        return cloudComputerInfo;
    }
}
