package com.ixdevel.yunwx.asp;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * ADHelper请求使用的域名解析：设置了系统属性 yunwx.cloudApiAddress 时，云API的域名都解析到它指定的主机
 * （例如本机上的替身服务），否则按系统解析。
 */
public class CustomDns implements Dns {

    /**
     * 系统属性名，值为云API域名要解析到的主机名或地址。
     */
    public static final String ADDRESS_PROPERTY = "yunwx.cloudApiAddress";

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        String address = System.getProperty(ADDRESS_PROPERTY);
        // An empty property counts as unset. While it is set, every hostname resolves to that one
        // host, not just a single domain.
        return Dns.SYSTEM.lookup(address == null || address.isEmpty() ? hostname : address);
    }
}
