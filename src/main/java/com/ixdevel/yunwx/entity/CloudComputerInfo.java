package com.ixdevel.yunwx.entity;

/**
 * 用户的云手机
 */
public class CloudComputerInfo {

    /**
     * 云手机所在地域
     */
    private String region;

    /**
     * 云手机 id
     */
    private String id;

    /**
     * 连接凭证：Base64 编码的 INI，[Desktop] 段写明网关
     */
    private String ticket;

    public String getRegion() {
        return region;
    }

    /**
     * StreamViewActivity hands id and ticket to the stream as the desktop id and the connection
     * ticket.
     */
    public String getId() {
        return id;
    }

    public String getTicket() {
        return ticket;
    }
}
