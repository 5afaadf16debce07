/*
 * Serializable holder of direct-connection parameters with public mutable fields; ports are
 * strings and the client type defaults to desktop.
 */
package com.aliyun.wuying.aspsdk.aspengine;

import java.io.Serializable;

public class IPConnectionConfig implements Serializable{
    public String host;
    public String port;
    public String udpPort;
    public String token;
    public String id;
    public String uuid;
    public boolean enableTls; // whether to use tls or not
    public AspClientType type = AspClientType.ASP_ENGINE_CLIENT_DESKTOP;
}
