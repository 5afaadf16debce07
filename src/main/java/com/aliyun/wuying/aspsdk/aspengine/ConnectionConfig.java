package com.aliyun.wuying.aspsdk.aspengine;

import java.io.Serializable;

/**
 * This class will define the configure that used for connection from SDK to server.
 */
public class ConnectionConfig implements Serializable {
    public String id;
    public String uuid;
    public String user;
    public String connectionTicket;
    public AspClientType type;
    public boolean useVPC;

    /**
     * The client type defaults to desktop; every other field starts as null or false.
     */
    public ConnectionConfig() {
        type = AspClientType.ASP_ENGINE_CLIENT_DESKTOP;
    }
}
