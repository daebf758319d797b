/*
 * Stand-in for the product's native IR remote engine (see README, "Stand-ins"): AC engines of
 * several remotes driven together. A key hit goes to every engine that has the key; wave i is
 * engine i's.
 */
package com.pridaza.remote_nat.ac.engine;

import com.pridaza.remote_nat.ac.api.ACFunError;
import com.pridaza.remote_nat.ac.api.KeyOption;
import com.pridaza.remote_nat.ac.api.StoreData;
import com.pridaza.remote_nat.ac.irdata.ACRemoteData;

import org.xmlpull.v1.XmlPullParserException;

import java.util.ArrayList;

public class ACCombine {
    private ArrayList<ACEng> mEngines = new ArrayList<ACEng>();

    /**
     * Loads one engine per AC remote file; false when a file can't be read or there is none.
     */
    public boolean create(String[] paths, boolean apiV3Layout) {
        mEngines.clear();
        try {
            for (String path : paths) {
                ACRemoteData data = new ACRemoteData();
                data.loadFile(path, apiV3Layout);
                mEngines.add(new ACEng(data));
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            mEngines.clear();
            return false;
        }
        return !mEngines.isEmpty();
    }

    public int length() {
        return mEngines.size();
    }

    public String[] GetAllKeys() {
        ArrayList<String> keys = new ArrayList<String>();
        for (ACEng e : mEngines) {
            try {
                for (String k : e.GetAllKeys()) {
                    if (!keys.contains(k)) {
                        keys.add(k);
                    }
                }
            } catch (ACFunError ex) {
                ex.printStackTrace();
            }
        }
        return keys.toArray(new String[keys.size()]);
    }

    public void KeyHit(String key, String option) {
        for (ACEng e : mEngines) {
            try {
                e.KeyHit(key, option);
            } catch (ACFunError ex) {
                // this remote lacks the key or the option
            }
        }
    }

    public void GetIRWave(int index, WaveData wave) {
        ACEng e = mEngines.get(index);
        wave.freq = e.GetFreq();
        try {
            wave.wave = e.GetIRWave();
        } catch (ACFunError ex) {
            wave.wave = new int[0];
        }
    }

    /**
     * The option of the first engine that has the key; null when none has it.
     */
    public KeyOption GetKeyOption(String key) {
        for (ACEng e : mEngines) {
            try {
                return e.GetKeyOption(key);
            } catch (ACFunError ex) {
                // try the next engine
            }
        }
        return null;
    }

    public StoreData[] GetRestoreData() {
        try {
            return mEngines.isEmpty() ? new StoreData[0] : mEngines.get(0).GetRestoreData();
        } catch (ACFunError e) {
            return new StoreData[0];
        }
    }

    public boolean RestoreData(StoreData[] data) {
        boolean ok = true;
        for (ACEng e : mEngines) {
            try {
                ok &= e.RestoreData(data);
            } catch (ACFunError ex) {
                ok = false;
            }
        }
        return ok;
    }
}
