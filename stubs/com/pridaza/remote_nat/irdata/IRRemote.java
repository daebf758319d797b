/*
 * Stand-in for the product's native IR remote engine (see README, "Stand-ins"). A remote file:
 * <remote id="ACME-A100" maker="Acme" models="A100,A100S">
 *   <key name="IR_KEY_POWER_TOGGLE" format="NEC1_F_38K" custom="0x04" code="0x08"/> ...
 * </remote>
 * where code may list several key codes, separated by commas.
 */
package com.pridaza.remote_nat.irdata;

import com.pridaza.remote_nat.irformat.XmlData;

import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParserException;

import java.util.ArrayList;
import java.util.List;

public class IRRemote {

    public static class KeyData {
        public String name;
        public String formatId;
        public long customCode;
        public long[] keyCodes;
    }

    private String mId;
    private String mMaker;
    private String[] mModels;
    private List<KeyData> mKeys = new ArrayList<KeyData>();

    public void loadFile(String path, boolean apiV3Layout) throws XmlPullParserException {
        read(XmlData.load(path));
    }

    /**
     * Reads a remote element, the root of a remote file or one inside a remote-set file.
     */
    public void read(Element e) throws XmlPullParserException {
        mId = e.getAttribute("id");
        mMaker = e.getAttribute("maker");
        mModels = XmlData.list(e, "models");
        mKeys.clear();
        for (Element k : XmlData.children(e, "key")) {
            KeyData key = new KeyData();
            key.name = k.getAttribute("name");
            key.formatId = k.getAttribute("format");
            key.customCode = XmlData.number(k, "custom");
            String[] codes = XmlData.list(k, "code");
            key.keyCodes = new long[codes.length];
            for (int i = 0; i < codes.length; i++) {
                try {
                    key.keyCodes[i] = Long.decode(codes[i]);
                } catch (NumberFormatException ex) {
                    throw new XmlPullParserException("bad key code " + codes[i]);
                }
            }
            mKeys.add(key);
        }
    }

    public String getID() {
        return mId;
    }

    public String getMaker() {
        return mMaker;
    }

    public String[] getModels() {
        return mModels.clone();
    }

    public List<KeyData> getKeys() {
        return mKeys;
    }

    public ArrayList<String> getRequiredIRFormatIds() {
        ArrayList<String> ids = new ArrayList<String>();
        for (KeyData k : mKeys) {
            if (!ids.contains(k.formatId)) {
                ids.add(k.formatId);
            }
        }
        return ids;
    }
}
