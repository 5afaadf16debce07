package com.ixdevel.yunwx.asp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import okhttp3.Dns;

public class CustomDnsTest {
    @Test
    public void withoutTheSettingNamesResolveAsTheSystemResolvesThem() throws Exception {
        // With the property cleared, the lookup must equal the system resolver's result, including
        // its order.
        System.clearProperty(CustomDns.ADDRESS_PROPERTY);

        assertEquals(Dns.SYSTEM.lookup("localhost"), new CustomDns().lookup("localhost"));
    }
}
