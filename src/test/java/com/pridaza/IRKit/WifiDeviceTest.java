/*
 * Checks IRKit's Wi-Fi IR calls against a local device object that startDevice launches before
 * each test and stopDevice shuts after, reading back the command frames it received through
 * waitForFrames. Link records callback states and the module found, so a test can poll them with
 * await while other threads call back. The tests cover discovery and its failure, release of the
 * discover port, smart-connection hand-over, device commands and timers, RF relay packets, and the
 * TCP and UDP managers used directly.
 */
package com.pridaza.IRKit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mediatek.elian.ElianNative;
import com.pridaza.irblaster.command.IRUARTCommand;
import com.pridaza.irblaster.command.IrLearningFormat;
import com.pridaza.standin.WifiIrDeviceStandIn;
import com.pridaza.wifi2ir.ISmartLinkCallback;
import com.pridaza.wifi2ir.MTK.MTKWiFi2IrParser;
import com.pridaza.wifi2ir.MTK.MTKWiFi2IrTCPManager;
import com.pridaza.wifi2ir.MTK.MTKWiFi2IrUDPManager;
import com.pridaza.wifi2ir.ModuleInfo;
import com.pridaza.wifi2ir.NetworkDevice;
import com.pridaza.wifi2ir.WiFiAuthMode;

import mediatek.android.IoTManager.IoTManagerNative;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Wi-Fi IR device, the default hardware after setup.
 */
public class WifiDeviceTest extends StandInTestBase {
    /**
     * Replaced in discoveryFindsTheDevice after it stops the first device, so stopDevice always
     * stops the one still running.
     */
    WifiIrDeviceStandIn device;

    /**
     * The list is synchronized and found is volatile so that the test thread sees values written
     * by whichever thread calls back.
     */
    static class Link implements ISmartLinkCallback {
        final List<Integer> states = Collections.synchronizedList(new ArrayList<Integer>());
        volatile ModuleInfo found;

        @Override
        public void onStateChanged(int state) {
            states.add(state);
        }

        @Override
        public void onDeviceFound(ModuleInfo info) {
            found = info;
        }
    }

    @Before
    public void startDevice() throws Exception {
        device = new WifiIrDeviceStandIn().start();
        // Starts each test with relay mode off; rfRelaySendsPairingAndIrPassthroughPackets shows
        // that with it on, commands leave as RF relay packets.
        IRKit.wifiIR_setRfRelayMode(false, 0);
    }

    @After
    public void stopDevice() {
        device.stop();
    }

    /**
     * The frames the device recorded, as "id:payload bytes", sorted: separate sends may arrive in
     * any order.
     */
    List<String> recorded(int count) throws Exception {
        List<String> list = new ArrayList<String>();
        for (IRUARTCommand f : device.waitForFrames(count, 3000)) {
            // The command id is written as two hex digits and the payload follows; masking with
            // 0xFF keeps each byte in 00 to FF, e.g. byte -1 gives "FF" rather than "FFFFFFFF".
            StringBuilder s = new StringBuilder(String.format("%02X:", f.getCommandID() & 0xFF));
            for (byte b : f.getPayload()) {
                s.append(String.format("%02X", b & 0xFF));
            }
            list.add(s.toString());
        }
        // Sorting puts the strings in id order, so expected lists can be written in that order
        // whatever order the sends arrived in.
        Collections.sort(list);
        return list;
    }

    @Test
    public void discoveryFindsTheDevice() throws Exception {
        Link link = new Link();
        IRKit.wifi2IrIsConnect(link, 2000);
        // Two states are awaited: querying, then the result.
        await(() -> link.states.size() == 2);
        assertEquals(Integer.valueOf(ISmartLinkCallback.STATE_QUERYING), link.states.get(0));
        assertEquals(Integer.valueOf(ISmartLinkCallback.STATE_QUERY_OK), link.states.get(1));
        assertEquals("127.0.0.1", link.found.getModuleIP());
        assertEquals("000C43762015", link.found.getMac());
        assertEquals("stand-in", link.found.getExtraInfo());
        assertEquals(0, IRKit._irHw.isConnection());

        // With the device stopped, a 300 ms query finds nothing; the device is then restarted so
        // the @After step has one to stop.
        device.stop();
        Link none = new Link();
        IRKit.wifi2IrIsConnect(none, 300);
        await(() -> none.states.size() == 2);
        assertEquals(Integer.valueOf(ISmartLinkCallback.STATE_QUERY_FAILED), none.states.get(1));
        assertEquals(0x0b, IRKit._irHw.isConnection());
        device = new WifiIrDeviceStandIn().start();

        // A colon-separated reply; the assertions show the fifth field becomes the version and the
        // sixth the extra info.
        byte[] reply = "BMS:V:ipv4:mac123:2.1:x".getBytes();
        NetworkDevice parsed = MTKWiFi2IrParser.parseDiscoverResponse(reply, reply.length);
        assertEquals("2.1", parsed.getVersionString());
        assertEquals("x", parsed.getExtraInfo());
    }

    /**
     * Binding succeeds only when no socket holds the port; try-with-resources closes it at once,
     * so the check itself doesn't keep the port.
     */
    static boolean discoverPortFree() {
        try (DatagramSocket socket = new DatagramSocket(7683)) {
            return true;
        } catch (SocketException e) {
            return false;
        }
    }

    @Test
    public void aRepeatedOrStoppedQueryLetsGoOfTheDiscoverPort() throws Exception {
        Link link = new Link();
        IRKit.wifi2IrIsConnect(link, 2000);
        // A second query started at once must not leave the first one's socket bound.
        IRKit.wifi2IrIsConnect(link, 2000);
        await(() -> link.states.contains(ISmartLinkCallback.STATE_QUERY_OK));
        await(WifiDeviceTest::discoverPortFree);

        IRKit.wifi2IrIsConnect(link, 2000);
        // Stopping a query that is still running must free the port too.
        IRKit._wifiToIr.stopQueryDeviceConnection();
        await(WifiDeviceTest::discoverPortFree);
    }

    @Test
    public void smartConnectionHandsOverTheNetwork() {
        byte auth = new WiFiAuthMode("[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]").getAuthMode();
        assertEquals(WiFiAuthMode.AuthModeWPA1PSKWPA2PSK, auth);
        assertEquals(WiFiAuthMode.AuthModeOpen, new WiFiAuthMode("[WEP][WPA2-PSK]").getAuthMode());
        assertEquals("WPA2-EAP", new WiFiAuthMode("[WPA2-EAP-CCMP]").getAuthModeString());
        // ElianNative keeps the last SSID, password and auth mode in static fields, which the
        // assertions below read back.
        IRKit.startWifiToIRConnectToAP("home", "secret", auth);
        assertEquals("home", ElianNative.lastSsid);
        assertEquals("secret", ElianNative.lastPassword);
        assertEquals(auth, ElianNative.lastAuthMode);
        assertTrue(ElianNative.running);
        IRKit.stopWifiToIRConnect();
        assertFalse(ElianNative.running);
    }

    @Test
    public void deviceCommandsReachTheDevice() throws Exception {
        IRKit.wifiIRLed_OnOff(true);
        // Each channel is scaled to a byte, as the expected "12:FF7F00" shows: 1f gives FF, 0.5f
        // gives 7F (127.5 cut down to 127), 0f gives 00.
        IRKit.wifiIRLed_Color(1f, 0.5f, 0f);
        IRKit.wifiIR_TuneOffWifi();
        IRKit.wifiIRSwitch_OnOff(true);
        IRKit.wifiIRSwitch_OnOff(false);
        IRKit.wifiIR_SendUserCommand((byte) 0x33, new byte[] {1, 2});
        assertEquals(List.of("08:", "0A:", "0B:", "12:FF7F00", "16:01", "33:0102"), recorded(6));

        IRKit.wifiIR_SetNowTime(10, 20, 30);
        IRKit.wifiIRLed_SetOnTimer(true, 7, 15, 0);
        IRKit.wifiIRLed_SetOffTimer(false, 0, 0, 0);
        IRKit.wifiIR_SetOnTimer(true, 6, 5, 0);
        IRKit.wifiIR_SetOffTimer(true, 23, 45, 0);
        IRKit.wifiIRSwitch_SetOnTimer(true, 8, 0, 0);
        IRKit.wifiIRSwitch_SetOffTimer(true, 9, 30, 0);
        // Frames are counted from device start: the six above plus these seven make 13.
        List<IRUARTCommand> frames = device.waitForFrames(13, 3000);
        int ledTimers = 0;
        for (IRUARTCommand f : frames) {
            byte[] p = f.getPayload();
            if (f.getCommandID() == IRUARTCommand.IR_UART_COMMAND_LED_TIMER) {
                ledTimers++;
                // The assertions read the layout as on flag at 2, minute at 3 and hour at 4, and
                // off flag at 5, minute at 6 and hour at 7; e.g. the LED on timer 7:15 gives p[3]
                // = 15 and p[4] = 7.
                if (p[2] == 1) {
                    assertEquals(15, p[3]);
                    assertEquals(7, p[4]);
                }
                if (p[5] == 1) {
                    assertEquals(-1, p[6]);
                }
            }
            if (f.getCommandID() == IRUARTCommand.IR_UART_COMMAND_SWITCH_TIMER && p[5] == 1) {
                assertEquals(30, p[6]);
                assertEquals(9, p[7]);
            }
        }
        assertEquals(3, ledTimers);

        CreateResultRecorder created = new CreateResultRecorder();
        IRKit.createRemote("TEST", null, null, created);
        created.await().transmitIR("IR_KEY_POWER_TOGGLE", null);
        // 14 is the 13 frames so far plus the one transmit.
        frames = device.waitForFrames(14, 3000);
        // The expected payload is the key's test wave at 38000 Hz in learning format; every frame
        // is checked, since its position isn't fixed.
        byte[] wave = new IrLearningFormat(38000, TestRemote.testWave("IR_KEY_POWER_TOGGLE")).getLearningArray();
        boolean sent = false;
        for (IRUARTCommand f : frames) {
            sent |= f.getCommandID() == IRUARTCommand.IR_UART_COMMAND_FRAME_DATA_TX && java.util.Arrays.equals(wave, f.getPayload());
        }
        assertTrue(sent);
    }

    @Test
    public void rfRelaySendsPairingAndIrPassthroughPackets() throws Exception {
        IRKit._wifiToRf.setRemoteDeviceAddress("127.0.0.1");
        IRKit.wifiIR_setRfRelayMode(true, 0x1234);
        IRKit.wifiIR_sendRfPairingCommand(true);
        IRUARTCommand pairing = device.waitForFrames(1, 3000).get(0);
        assertEquals(IRUARTCommand.IR_UART_COMMAND_2P4G_TX, pairing.getCommandID());
        byte sum = (byte) (0x34 + 0x12 + (byte) 0xA9 + 0);
        // The id 0x1234 goes low byte first, and the first byte, 5, is the number of bytes after
        // it; the last byte is the byte sum of the four in between: 0x34 + 0x12 + 0xA9 + 0 = 0xEF.
        assertArrayEquals(new byte[] {5, 0x34, 0x12, (byte) 0xA9, 0, sum}, pairing.getPayload());

        CreateResultRecorder created = new CreateResultRecorder();
        IRKit.createRemote("TEST", null, null, created);
        created.await().transmitIR("IR_KEY_MUTE", null);
        created.await().transmitIR("IR_KEY_VOLUME_DOWN", null);
        // Index 1 is the first frame after the pairing frame.
        byte[] packet = device.waitForFrames(2, 3000).get(1).getPayload();
        assertEquals(BIRWifiToRF.RFRelayCommand.RFCOMMAND_IR_PASSTHROUGH, packet[3]);
        assertEquals(1, packet[4]);

        IRKit.wifiIR_setRfRelayMode(false, 0);
        IRKit.wifiIR_sendRfPairingCommand(true);
        Thread.sleep(300);
        // Still only the two frames from before: with relay mode off, the pairing call sends
        // nothing within 300 ms.
        assertEquals(2, device.getFrames().size());
    }

    @Test
    public void tcpAndUdpManagersQueryAndTransmit() throws Exception {
        // Drives the TCP manager directly, without IRKit, against the same loopback device.
        MTKWiFi2IrTCPManager tcp = new MTKWiFi2IrTCPManager(RuntimeEnvironment.getApplication());
        tcp.setRemoteDeviceAddress("127.0.0.1");
        Link tcpLink = new Link();
        tcp.registerConnectionCallback(tcpLink);
        tcp.queryDeviceConnection();
        await(() -> !tcpLink.states.isEmpty());
        assertEquals(Integer.valueOf(ISmartLinkCallback.STATE_QUERY_OK), tcpLink.states.get(0));
        assertTrue(tcp.isDeviceConnected());
        tcp.transmit(38000, new int[] {900, 450, 560, 560});
        tcp.transmitUartCommand(IRUARTCommand.IR_UART_COMMAND_WIFI_OFF, null);
        // Sorted, the IR frame with id 01 comes ahead of the Wi-Fi-off frame with id 08.
        assertEquals(List.of("01:" + hex(new IrLearningFormat(38000, new int[] {900, 450, 560, 560}).getLearningArray()), "08:"), recorded(2));
        assertEquals(0, tcp.startSmartConnection("office", "pw", WiFiAuthMode.AuthModeWPA2PSK));
        assertEquals("office", IoTManagerNative.lastSsid);

        MTKWiFi2IrUDPManager udp = new MTKWiFi2IrUDPManager(RuntimeEnvironment.getApplication());
        udp.setRemoteDeviceAddress("127.0.0.1");
        Link udpLink = new Link();
        udp.registerConnectionCallback(udpLink);
        udp.queryDeviceConnection(2000);
        await(() -> udpLink.states.size() == 2);
        // The UDP query reports querying first, so its result is at index 1.
        assertEquals(Integer.valueOf(ISmartLinkCallback.STATE_QUERY_OK), udpLink.states.get(1));
        ArrayList<Integer> freqs = new ArrayList<Integer>(List.of(38000, 40000));
        ArrayList<int[]> waves = new ArrayList<int[]>(List.of(new int[] {900, 450}, new int[] {600, 600}));
        assertTrue(udp.transmit(freqs, waves));
        // The count runs from device start, so it includes the two TCP frames; the fourth frame
        // carries the multi-frame id.
        assertEquals(4, device.waitForFrames(4, 3000).size());
        assertEquals(IRUARTCommand.IR_UART_COMMAND_MULTI_FRAME_DATA_TX, device.getFrames().get(3).getCommandID());
        // A wave list that doesn't match the two frequencies is refused.
        assertFalse(udp.transmit(freqs, new ArrayList<int[]>()));
    }

    /**
     * Uses the same encoding as recorded, so that expected payload strings compare equal.
     */
    static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02X", b & 0xFF));
        }
        return s.toString();
    }
}
