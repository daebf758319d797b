package com.pridaza.IRKit;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pridaza.standin.CloudServerStandIn;
import com.pridaza.standin.IRBlasterStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Starts the cloud server stand-in, points the library at it, sets the library up and hands it
 * the IR blaster stand-in, as an app would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestBase {
    static final String API_KEY = "demo-key";
    protected CloudServerStandIn server;
    protected IRBlasterStandIn blaster;

    @Before
    public void startStandIns() throws Exception {
        server = CloudServerStandIn.start(0);
        // Points every URL the library builds at this server's root.
        System.setProperty(WebAPIUrl.SERVER_ROOT_PROPERTY, server.root());
        IRKit.setup(API_KEY, RuntimeEnvironment.getApplication());
        // Loopback, where WifiDeviceTest starts its device.
        IRKit.SetWifiToIRIp("127.0.0.1");
        blaster = new IRBlasterStandIn("BLASTER-2.1");
        IRKit.setIRHW(blaster);
        // Global is static and lives across tests in one JVM; clearing this cache keeps one test's
        // picker keys out of the next.
        Global._smartPickerAllTypeKeys = null;
    }

    /**
     * The server root stays set, so work still running after a test goes to this machine only.
     */
    @After
    public void stopStandIns() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Deadline ten seconds from now.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Callbacks posted to the main looper run only when it idles; the sleep gives
            // background threads time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Records what a web API call hands its callback.
     */
    static class WebResult implements IWebAPICallBack {
        volatile boolean done;
        Object result;
        int error = -1;

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(Object result, int errorCode) {
            // result and error are written before the volatile done, so a reader that sees done
            // also sees them.
            this.result = result;
            this.error = errorCode;
            done = true;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        WebResult await() throws Exception {
            StandInTestBase.await(() -> done);
            return this;
        }
    }

    /**
     * Records what a remote creation hands its callback.
     */
    static class CreateResultRecorder implements IRemoteCreateCallBack {
        volatile boolean done;
        Object result;
        int error = -1;

        @Override
        public void onCreateResult(Object result, int errorCode) {
            // Same order as WebResult: done is set last.
            this.result = result;
            this.error = errorCode;
            done = true;
        }

        @Override
        public void onPreCreate() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        BIRRemote await() throws Exception {
            StandInTestBase.await(() -> done);
            // Null when the callback handed back no result.
            return (BIRRemote) result;
        }
    }
}
