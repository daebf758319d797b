/*
 * Runs the library end to end under Robolectric against a local CloudServerStandIn,
 * WifiIrDeviceStandIn and IRBlasterStandIn. It fetches and prints catalogue lists, creates a TV
 * remote and an AC remote and sends keys through the blaster, then queries the Wi-Fi IR device and
 * turns its LED on. Each asynchronous call gets a Wait, whose callback stores the result through
 * done(); await() then runs the main looper until that happens and returns the result. mResult and
 * mDone hold one result at a time, so each call is awaited before the next one starts.
 */
package com.pridaza.IRKit;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pridaza.irblaster.command.IRUARTCommand;
import com.pridaza.standin.CloudServerStandIn;
import com.pridaza.standin.IRBlasterStandIn;
import com.pridaza.standin.WifiIrDeviceStandIn;
import com.pridaza.wifi2ir.ISmartLinkCallback;
import com.pridaza.wifi2ir.ModuleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The library as an app uses it, run under Robolectric against the stand-ins on this machine:
 * mvn -q -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class IRKitExample {
    /**
     * Written by done() from a callback and read by await(); mDone marks that mResult holds a
     * result not yet taken.
     */
    private Object mResult;
    private boolean mDone;

    /**
     * Hands a web call's or a creation's result to the example, which waits for it.
     */
    private class Wait implements IWebAPICallBack, IRemoteCreateCallBack {
        public void onPreExecute() {
        }

        public void onPreCreate() {
        }

        public void onProgressUpdate(Integer... values) {
        }

        /**
         * The error code is not looked at; whatever result arrives is handed to the waiting
         * example as it is.
         */
        public void onPostExecute(Object result, int errorCode) {
            done(result);
        }

        public void onCreateResult(Object result, int errorCode) {
            done(result);
        }
    }

    /**
     * Synchronized with isDone(), so both fields set on a callback's thread are seen by the loop
     * in await().
     */
    private synchronized void done(Object result) {
        mResult = result;
        mDone = true;
    }

    private synchronized boolean isDone() {
        return mDone;
    }

    private Object await() throws InterruptedException {
        while (!isDone()) {
            // idle() runs the tasks queued on Robolectric's main looper, so a callback posted
            // there can reach done(); the sleep lets other threads progress between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Cleared before returning, so the next await() waits for a fresh result instead of
        // returning this one again.
        mDone = false;
        return mResult;
    }

    private static String frame(IRUARTCommand f) {
        // The & 0xFF gives the int 0..255 that %02X prints, for example 0x01 for a frame-data
        // command.
        return String.format("command 0x%02X with %d payload bytes", f.getCommandID() & 0xFF, f.getPayload().length);
    }

    @Test
    public void run() throws Exception {
        CloudServerStandIn server = CloudServerStandIn.start(0);
        WifiIrDeviceStandIn device = new WifiIrDeviceStandIn().start();
        // Hands the server's root to the library through a system property, set before
        // IRKit.setup.
        System.setProperty("pridaza.server.root", server.root());
        IRKit.setup("demo-key", RuntimeEnvironment.getApplication());
        // The Wi-Fi IR device is addressed on the loopback address, on the same machine as the
        // device started above.
        IRKit.SetWifiToIRIp("127.0.0.1");

        IRKit.webGetTypeList("en", new Wait());
        // Each await() result is cast to the array type that the call delivers.
        for (TypeItem t : (TypeItem[]) await()) {
            System.out.println("type " + t.typeId + ": " + t.name);
        }
        IRKit.webGetBrandList("1", 1, 3, "en", null, new Wait());
        for (BrandItem b : (BrandItem[]) await()) {
            System.out.println("TV brand " + b.brandId + ": " + b.name);
        }
        IRKit.webGetRemoteModelList("1", "11", new Wait());
        for (ModelItem m : (ModelItem[]) await()) {
            System.out.println("Acme model " + m.model + " (" + m.machineModel + ")");
        }

        IRBlasterStandIn blaster = new IRBlasterStandIn("BLASTER-2.1");
        // Remotes send through the blaster handed in here; it records each frame, so the power
        // frame is read as index 0 and the AC temperature frame below as index 1.
        IRKit.setIRHW(blaster);
        IRKit.createRemote("1", "11", "ACME-A100", new Wait());
        BIRRemote tv = (BIRRemote) await();
        tv.transmitIR("IR_KEY_POWER_TOGGLE", null);
        System.out.println("TV remote " + tv.getModuleName() + " keys " + Arrays.toString(tv.getAllKeys())
                + "; power sent, the blaster received " + frame(blaster.waitForFrames(1, 2000).get(0)));

        IRKit.createRemote("2", "21", "ARCTIC-C100", new Wait());
        BIRRemote ac = (BIRRemote) await();
        // The AC power option is set before the temperature key is sent; getKeyOption then reports
        // the option now current, read as options[currentOption].
        ac.setKeyOption("IR_ACKEY_POWER", "IR_ACOPT_POWER_ON");
        ac.transmitIR("IR_ACKEY_TEMP", "IR_ACOPT_TEMP_24");
        BIRKeyOption temp = ac.getKeyOption("IR_ACKEY_TEMP");
        System.out.println("AC remote " + ac.getModuleName() + " set to " + temp.options[temp.currentOption]
                + ", the blaster received " + frame(blaster.waitForFrames(2, 2000).get(1)));

        // The blaster is unset, and the LED command below is then found among the frames the Wi-Fi
        // IR device recorded.
        IRKit.setIRHW(null);
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals; onDeviceFound fills it.
        final ModuleInfo[] found = new ModuleInfo[1];
        IRKit.wifi2IrIsConnect(new ISmartLinkCallback() {
            public void onStateChanged(int state) {
                // Only the two end states of the query finish the wait; the boxed state becomes
                // mResult, and its value is not used.
                if (state == STATE_QUERY_OK || state == STATE_QUERY_FAILED) {
                    done(state);
                }
            }

            public void onDeviceFound(ModuleInfo info) {
                found[0] = info;
            }
        }, 2000);
        await();
        IRKit.wifiIRLed_OnOff(true);
        System.out.println("Wi-Fi IR device found at " + found[0].getModuleIP() + " (MAC " + found[0].getMac()
                + "); LED on, the device recorded " + frame(device.waitForFrames(1, 2000).get(0)));

        // Both are stopped so their sockets are released when the example ends.
        device.stop();
        server.stop();
    }
}
