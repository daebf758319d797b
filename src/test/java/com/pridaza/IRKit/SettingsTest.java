/*
 * Tests setup and settings: the key and context given to IRKit are kept, server choices decide the
 * root WebAPIUrl builds on, a null callback fails at once with error 15, and an empty API key
 * comes back from the server as error 9.
 */
package com.pridaza.IRKit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Setup and the settings around it.
 */
public class SettingsTest extends StandInTestBase {

    @Test
    public void setupKeepsKeyAndContextAndServerSettingsPickTheRoot() {
        assertEquals(API_KEY, IRKit.getAPIKey());
        IRKit.setAPIKey("other-key");
        assertEquals("other-key", IRKit.getAPIKey());
        IRKit.setContext(RuntimeEnvironment.getApplication());
        assertEquals(RuntimeEnvironment.getApplication(), Global._context);

        // Clears the local root the base class set, so setServer and the Chinese-server flag
        // decide the root.
        System.clearProperty(WebAPIUrl.SERVER_ROOT_PROPERTY);
        IRKit.setServer(99);
        // Both 99 and 7 lead to the api-test root.
        assertTrue(WebAPIUrl.getURL("/v4/x.php", false).startsWith("https://api-test."));
        IRKit.setServer(7);
        assertTrue(WebAPIUrl.getURL("/v4/x.php", false).startsWith("https://api-test."));
        IRKit.setUseChineseServer(true);
        assertTrue(WebAPIUrl.getURLS("/v4/x.php", false, false).startsWith("http://api.remote-vendor-cn."));
        IRKit.setUseChineseServer(false);
        // With the flag true the key is appended as a query parameter, after ? or after & when a
        // query is already present.
        assertEquals("https://api.remote-vendor.example/remote/v4/x.php?api_key=other-key", WebAPIUrl.getURL("/v4/x.php", true));
        assertEquals("https://api.remote-vendor.example/remote/v4/x.php?a=1&api_key=other-key", WebAPIUrl.getURL("/v4/x.php?a=1", true));
    }

    @Test
    public void nullCallbackGivesError15AndNoTask() {
        assertNull(IRKit.createRemote("1", "11", "ACME-A100", null));
        assertEquals(15, IRKit.getErrorCode());
        // Clears the error so the next 15 is known to come from webCheckVersion.
        IRKit.setError(0, null);
        assertNull(IRKit.webCheckVersion(1, null, null, null));
        assertEquals(15, IRKit.getErrorCode());
        assertEquals("userIf can't be null", IRKit.getErrorMsg());
    }

    @Test
    public void emptyApiKeyGivesError9FromTheServer() throws Exception {
        IRKit.setAPIKey("");
        WebResult result = new WebResult();
        IRKit.webGetTypeList("en", true, result);
        assertEquals(9, result.await().error);
    }
}
