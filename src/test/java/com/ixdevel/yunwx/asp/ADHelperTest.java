package com.ixdevel.yunwx.asp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cloudapi.CloudApiServer;

@RunWith(RobolectricTestRunner.class)
public class ADHelperTest {
    /**
     * The prefixes don't set the region: DIRECTORY gives cn-hangzhou and OFFICE_SITE gives
     * cn-shanghai, the two regions the server is started with.
     */
    private static final String DIRECTORY = "cn-hangzhou+dir-123";
    private static final String OFFICE_SITE = "cn-beijing+os-9";

    /**
     * One shared instance for all tests, so each test sets the organization id first; setting it
     * clears any stored token.
     */
    private final ADHelper helper = ADHelper.getInstance();
    private CloudApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new CloudApiServer("cn-hangzhou", "cn-shanghai");
        server.addUser("alice", "secret");
        server.addDesktop("ecd-1", "office", "Windows", "Running");
        server.addDesktop("ecd-2", "lab", "Linux", "Stopped");
        server.start();
        // System properties are global to the JVM: CustomDns sends lookups to the local server,
        // and the trust store makes its TLS certificate acceptable.
        System.setProperty(CustomDns.ADDRESS_PROPERTY, server.getAddress());
        System.setProperty("javax.net.ssl.trustStore", server.getTrustStore());
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so later tests don't resolve names to a stopped server.
        System.clearProperty(CustomDns.ADDRESS_PROPERTY);
        System.clearProperty("javax.net.ssl.trustStore");
    }

    @Test
    public void organizationIdChoosesTheHelper() {
        helper.setOrganizationId(DIRECTORY);
        assertEquals("cn-hangzhou", helper.getRegionId());
        assertNull(helper.getLoginToken());

        helper.setOrganizationId(OFFICE_SITE);
        assertEquals("cn-shanghai", helper.getRegionId());
        assertNull(helper.getLoginToken());
    }

    @Test
    public void loginStoresTokenAndSession() throws Exception {
        helper.setOrganizationId(DIRECTORY);
        String json = (String) login("secret");

        // The login response body reaches onSuccess unchanged; the token and session stored from
        // it must match its fields.
        assertTrue(json.contains("\"LoginToken\":\"" + helper.getLoginToken() + "\""));
        assertTrue(json.contains("\"SessionId\":\"" + helper.getSessionId() + "\""));
    }

    @Test
    public void desktopListIsParsedByBothHelpers() throws Exception {
        for (String organizationId : new String[]{DIRECTORY, OFFICE_SITE}) {
            helper.setOrganizationId(organizationId);
            login("secret");
            Result result = new Result();
            helper.getDesktopList(result);

            List<?> desktops = (List<?>) result.await();
            // Desktops keep the server's order, so index 1 is ecd-2.
            assertEquals(2, desktops.size());
            ADHelper.Desktop lab = (ADHelper.Desktop) desktops.get(1);
            assertEquals("ecd-2 lab Linux Stopped", lab.mId + " " + lab.mName + " " + lab.mOSType + " " + lab.mStatus);
        }
    }

    @Test
    public void connectionTicketIsPolledUntilFinished() throws Exception {
        for (String organizationId : new String[]{DIRECTORY, OFFICE_SITE}) {
            // The ticket is Base64 of INI text that starts with a [Desktop] section.
            String ini = new String(Base64.decode((String) ticket(organizationId, "ecd-1"), Base64.DEFAULT));
            assertTrue(ini.startsWith("[Desktop]"));
        }
    }

    @Test
    public void connectionTicketFailsAfterItsTries() throws Exception {
        // The ticket for the stopped desktop ecd-2 never finishes; once the tries run out,
        // onFailed gets Long.MAX_VALUE.
        assertEquals(Long.MAX_VALUE, ticket(OFFICE_SITE, "ecd-2"));
    }

    @Test
    public void connectionTicketWithAGivenTokenAndSession() throws Exception {
        helper.setOrganizationId(DIRECTORY);
        login("secret");
        String token = helper.getLoginToken();
        String session = helper.getSessionId();
        // Setting the id again clears the stored token and session, so the ticket request can only
        // use the ones passed in.
        helper.setOrganizationId(DIRECTORY);
        Result result = new Result();
        helper.getConnectionTicket(token, session, desktop("ecd-1"), result);

        assertTrue(result.await() instanceof String);
    }

    @Test
    public void stsTokenIsReturned() throws Exception {
        helper.setOrganizationId(DIRECTORY);
        Result result = new Result();
        helper.getStsToken("office", result);

        assertTrue(((String) result.await()).contains("\"SecurityToken\""));
    }

    @Test
    public void errorStatusReachesOnFailed() throws Exception {
        helper.setOrganizationId(DIRECTORY);

        // An HTTP error status reaches onFailed as the error code; a failed login stores no token.
        assertEquals(400L, login("wrong"));
        assertNull(helper.getLoginToken());
    }

    @Test
    public void networkFailureReachesOnFailed() throws Exception {
        helper.setOrganizationId(DIRECTORY);
        server.stop();

        // With the server stopped there is no HTTP status, and onFailed gets -1.
        assertEquals(-1L, login("secret"));
    }

    private Object login(String password) throws InterruptedException {
        Result result = new Result();
        helper.login("alice", password, result);
        return result.await();
    }

    private Object ticket(String organizationId, String desktopId) throws InterruptedException {
        helper.setOrganizationId(organizationId);
        login("secret");
        Result result = new Result();
        helper.getConnectionTicket(desktop(desktopId), result);
        return result.await();
    }

    private ADHelper.Desktop desktop(String id) {
        ADHelper.Desktop desktop = helper.new Desktop();
        desktop.mId = id;
        return desktop;
    }

    /** Records the first callback; await() runs the main looper's tasks, delayed ones too, until it comes. */
    private static class Result implements ADHelper.IADLoginResponse, ADHelper.IADDesktopListResponse,
            ADHelper.IADConnectionTicketResponse {
        /**
         * Null means no callback yet, so a success with a null response would look the same as no
         * callback.
         */
        private Object value;

        @Override
        public void onSuccess(String response) {
            value = response;
        }

        @Override
        public void onSuccess(List<ADHelper.Desktop> desktops) {
            value = desktops;
        }

        @Override
        public void onFailed(long errorCode) {
            value = errorCode;
        }

        Object await() throws InterruptedException {
            // A 10-second wall-clock limit: a callback that never comes gives null instead of
            // hanging the test.
            long end = System.currentTimeMillis() + 10_000;
            while (value == null && System.currentTimeMillis() < end) {
                // runToEndOfTasks also runs delayed tasks by moving the looper's clock, so retry
                // delays take no real time; the sleep leaves time for the network threads.
                shadowOf(Looper.getMainLooper()).runToEndOfTasks();
                Thread.sleep(2);
            }
            return value;
        }
    }
}
