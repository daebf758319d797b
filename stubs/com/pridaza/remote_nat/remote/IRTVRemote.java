/*
 * Stand-in for the product's native IR remote engine (see README, "Stand-ins"): a TV remote with
 * the formats of its keys. Keys whose format is not among the given formats are left out.
 */
package com.pridaza.remote_nat.remote;

import com.pridaza.remote_nat.irdata.IRRemote;
import com.pridaza.remote_nat.irformat.IRFormat;

import java.util.ArrayList;

public class IRTVRemote {
    public static final int KEY_TYPE_NORMAL = 0;
    public static final int KEY_TYPE_REPEAT = 1;
    public static final int KEY_TYPE_RELEASE = 2;

    private IRRemote mRemote;
    private ArrayList<IRTVKey> mKeys = new ArrayList<IRTVKey>();

    public IRTVRemote(IRRemote remote, ArrayList<IRFormat> formats) {
        mRemote = remote;
        for (IRRemote.KeyData key : remote.getKeys()) {
            for (IRFormat f : formats) {
                if (f != null && f.getFormatID().equals(key.formatId)) {
                    mKeys.add(new IRTVKey(key, f));
                    break;
                }
            }
        }
    }

    private IRTVKey findKey(String keyID) {
        for (IRTVKey k : mKeys) {
            if (k.getKeyName().equals(keyID)) {
                return k;
            }
        }
        return null;
    }

    public ArrayList<IRTVKey> getAllSupportedKeys() {
        return new ArrayList<IRTVKey>(mKeys);
    }

    /**
     * Null when this remote lacks the key.
     */
    public IRFormat getFormatByKeyID(String keyID) {
        IRTVKey k = findKey(keyID);
        return k == null ? null : k.getFormat();
    }

    public int getCarrierFrequencyByKeyID(String keyID) {
        IRTVKey k = findKey(keyID);
        return k == null ? 0 : k.getFormat().getFrequency();
    }

    /**
     * Null when this remote lacks the key.
     */
    public int[] getKeyDataArrayByKeyID(String keyID, int type) {
        IRTVKey k = findKey(keyID);
        return k == null ? null : k.getFrame(type);
    }

    public boolean hasReleaseFrame(String keyID) {
        int[] release = getKeyDataArrayByKeyID(keyID, KEY_TYPE_RELEASE);
        return release != null && release.length > 0;
    }

    public String[] getMachineModels() {
        return mRemote.getModels();
    }

    public String getModelId() {
        return mRemote.getID();
    }
}
