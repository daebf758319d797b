/*
 * Stand-in for the product's native IR remote engine (see README, "Stand-ins"). A remote-set
 * file, for combine remotes and pickers: <remoteset brand="Acme"> <remote ...>...</remote> ...
 * </remoteset>, each remote in the layout of a remote file.
 */
package com.pridaza.remote_nat.remotesets;

import com.pridaza.remote_nat.irdata.IRRemote;
import com.pridaza.remote_nat.irformat.XmlData;

import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParserException;

import java.util.ArrayList;

public class IRTVRemoteSets {
    private String mBrandName;
    private ArrayList<IRRemote> mRemotes = new ArrayList<IRRemote>();

    public void loadFile(String path, boolean apiV3Layout) throws XmlPullParserException {
        Element root = XmlData.load(path);
        mBrandName = root.getAttribute("brand");
        mRemotes.clear();
        for (Element e : XmlData.children(root, "remote")) {
            IRRemote remote = new IRRemote();
            remote.read(e);
            mRemotes.add(remote);
        }
    }

    public ArrayList<IRRemote> getAll() {
        return new ArrayList<IRRemote>(mRemotes);
    }

    public ArrayList<String> getRequiredIRFormatIds() {
        ArrayList<String> ids = new ArrayList<String>();
        for (IRRemote r : mRemotes) {
            for (String id : r.getRequiredIRFormatIds()) {
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    public String getBrandName() {
        return mBrandName;
    }

    public String[] getKeyIDs() {
        ArrayList<String> ids = new ArrayList<String>();
        for (IRRemote r : mRemotes) {
            for (IRRemote.KeyData k : r.getKeys()) {
                if (!ids.contains(k.name)) {
                    ids.add(k.name);
                }
            }
        }
        return ids.toArray(new String[ids.size()]);
    }
}
