/*
 * Stand-in for the product's native IR remote engine (see README, "Stand-ins"). An AC remote file:
 * <acremote id="ACME-C100" maker="Acme" model="C100,C100S">
 *   <irformat id="AC_ACME1">IRP text</irformat>
 *   <gui display="none|text|icon" rtc="true" timermode="1" countdown="true" clock="false"/>
 *   <timer name="IR_ACKEY_TIMER_ON"/> ...
 *   <key name="IR_ACKEY_POWER" param="P" options="IR_ACOPT_POWER_OFF,IR_ACOPT_POWER_ON"/> ...
 * </acremote>
 * A key's option index goes into its IRP parameter.
 */
package com.pridaza.remote_nat.ac.irdata;

import com.pridaza.remote_nat.ac.api.GUIFeature;
import com.pridaza.remote_nat.irformat.IRFormat;
import com.pridaza.remote_nat.irformat.XmlData;

import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParserException;

import java.util.ArrayList;
import java.util.List;

public class ACRemoteData {

    public static class Key {
        public String name;
        public String param;
        public String[] options;
    }

    public String id;
    public String maker;
    public String model;
    public IRFormat format;
    public GUIFeature gui = new GUIFeature();
    public List<String> timers = new ArrayList<String>();
    public List<Key> keys = new ArrayList<Key>();

    public void loadFile(String path, boolean apiV3Layout) throws XmlPullParserException {
        Element root = XmlData.load(path);
        id = root.getAttribute("id");
        maker = root.getAttribute("maker");
        model = root.getAttribute("model");
        List<Element> formats = XmlData.children(root, "irformat");
        if (formats.isEmpty()) {
            throw new XmlPullParserException("AC remote " + id + " has no format");
        }
        format = new IRFormat();
        format.read(formats.get(0));
        for (Element g : XmlData.children(root, "gui")) {
            String display = g.getAttribute("display");
            gui.displayType = display.equals("text") ? GUIFeature.Display.Yes
                    : display.equals("icon") ? GUIFeature.Display.Icon : GUIFeature.Display.NO;
            gui.RTC = Boolean.parseBoolean(g.getAttribute("rtc"));
            gui.timerMode = (int) XmlData.number(g, "timermode");
            gui.timerCountDown = Boolean.parseBoolean(g.getAttribute("countdown"));
            gui.timerClock = Boolean.parseBoolean(g.getAttribute("clock"));
        }
        timers.clear();
        for (Element t : XmlData.children(root, "timer")) {
            timers.add(t.getAttribute("name"));
        }
        keys.clear();
        for (Element k : XmlData.children(root, "key")) {
            Key key = new Key();
            key.name = k.getAttribute("name");
            key.param = k.getAttribute("param");
            key.options = XmlData.list(k, "options");
            if (key.options.length == 0) {
                throw new XmlPullParserException("AC key " + key.name + " has no options");
            }
            keys.add(key);
        }
    }
}
