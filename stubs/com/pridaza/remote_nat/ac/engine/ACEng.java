/*
 * Stand-in for the product's native IR remote engine (see README, "Stand-ins"): the AC engine of
 * one remote. It keeps the current option of every key, renders the remote's AC format with the
 * option indexes as IRP parameters, and keeps the on and off times.
 */
package com.pridaza.remote_nat.ac.engine;

import com.pridaza.remote_nat.ac.api.ACFun;
import com.pridaza.remote_nat.ac.api.ACFunError;
import com.pridaza.remote_nat.ac.api.ACRemoteInfo;
import com.pridaza.remote_nat.ac.api.GUIFeature;
import com.pridaza.remote_nat.ac.api.KeyOption;
import com.pridaza.remote_nat.ac.api.StoreData;
import com.pridaza.remote_nat.ac.irdata.ACRemoteData;

import org.harctoolbox.ircore.IrSignal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ACEng implements ACFun {
    static final String POWER_KEY = "IR_ACKEY_POWER";

    private ACRemoteData mData;
    private int[] mOptions;
    private int mOnTime = -1;
    private int mOffTime = -1;

    public ACEng(ACRemoteData data) {
        mData = data;
        mOptions = new int[data.keys.size()];
    }

    private int keyIndex(String key) throws ACFunError {
        for (int i = 0; i < mData.keys.size(); i++) {
            if (mData.keys.get(i).name.equals(key)) {
                return i;
            }
        }
        throw new ACFunError("unknown key " + key);
    }

    @Override
    public String[] GetAllKeys() throws ACFunError {
        String[] names = new String[mData.keys.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mData.keys.get(i).name;
        }
        return names;
    }

    @Override
    public void KeyHit(String key, String option) throws ACFunError {
        int k = keyIndex(key);
        String[] options = mData.keys.get(k).options;
        if (option == null) {
            mOptions[k] = (mOptions[k] + 1) % options.length;
            return;
        }
        for (int i = 0; i < options.length; i++) {
            if (options[i].equals(option)) {
                mOptions[k] = i;
                return;
            }
        }
        throw new ACFunError("key " + key + " has no option " + option);
    }

    @Override
    public int GetFreq() {
        return mData.format.getFrequency();
    }

    @Override
    public int[] GetIRWave() throws ACFunError {
        Map<String, Long> params = new HashMap<String, Long>();
        for (int i = 0; i < mOptions.length; i++) {
            params.put(mData.keys.get(i).param, (long) mOptions[i]);
        }
        try {
            IrSignal signal = mData.format.render(params);
            return signal.getIntroLength() > 0 ? signal.getIntroInts() : signal.getRepeatInts();
        } catch (IllegalArgumentException e) {
            throw new ACFunError(e.getMessage());
        }
    }

    @Override
    public ACRemoteInfo GetRemoteInfo() {
        ACRemoteInfo info = new ACRemoteInfo();
        info.id = mData.id;
        info.maker = mData.maker;
        info.model = mData.model;
        return info;
    }

    @Override
    public GUIFeature GetGuiFeature() throws ACFunError {
        return mData.gui;
    }

    /**
     * With the power off only the power key is active; otherwise every key.
     */
    @Override
    public String[] GetActiveKeys_str() throws ACFunError {
        for (int i = 0; i < mOptions.length; i++) {
            ACRemoteData.Key key = mData.keys.get(i);
            if (key.name.equals(POWER_KEY) && key.options[mOptions[i]].endsWith("_OFF")) {
                return new String[] {POWER_KEY};
            }
        }
        return GetAllKeys();
    }

    @Override
    public String[] GetAllTimers() throws ACFunError {
        return mData.timers.toArray(new String[mData.timers.size()]);
    }

    @Override
    public KeyOption GetKeyOption(String key) throws ACFunError {
        int k = keyIndex(key);
        KeyOption option = new KeyOption();
        option.currentOtpion = mOptions[k];
        option.options = mData.keys.get(k).options.clone();
        return option;
    }

    private static int secondsOfDay(int hour, int minute, int second) throws ACFunError {
        if (hour < 0 || hour > 23 || minute < 0 || minute > 59 || second < 0 || second > 59) {
            throw new ACFunError(String.format("bad time %d:%d:%d", hour, minute, second));
        }
        return hour * 3600 + minute * 60 + second;
    }

    @Override
    public void SetOnTime(int hour, int minute, int second) throws ACFunError {
        mOnTime = secondsOfDay(hour, minute, second);
    }

    @Override
    public void SetOffTime(int hour, int minute, int second) throws ACFunError {
        mOffTime = secondsOfDay(hour, minute, second);
    }

    @Override
    public StoreData[] GetRestoreData() throws ACFunError {
        List<StoreData> list = new ArrayList<StoreData>();
        for (int i = 0; i < mOptions.length; i++) {
            list.add(storeData(StoreData.MODE_OPTION, mOptions[i], mData.keys.get(i).name));
        }
        list.add(storeData(StoreData.MODE_ON_TIME, mOnTime, null));
        list.add(storeData(StoreData.MODE_OFF_TIME, mOffTime, null));
        return list.toArray(new StoreData[list.size()]);
    }

    private static StoreData storeData(int mode, int value, String state) {
        StoreData d = new StoreData();
        d.mode = mode;
        d.value = value;
        d.state = state;
        return d;
    }

    /**
     * Options of keys this remote lacks are passed over; an option index out of range is an
     * error, and nothing is changed then.
     */
    @Override
    public boolean RestoreData(StoreData[] data) throws ACFunError {
        int[] options = mOptions.clone();
        int onTime = mOnTime;
        int offTime = mOffTime;
        for (StoreData d : data) {
            if (d.mode == StoreData.MODE_ON_TIME) {
                onTime = d.value;
            } else if (d.mode == StoreData.MODE_OFF_TIME) {
                offTime = d.value;
            } else {
                int k;
                try {
                    k = keyIndex(d.state);
                } catch (ACFunError e) {
                    continue;
                }
                if (d.value < 0 || d.value >= mData.keys.get(k).options.length) {
                    throw new ACFunError("bad option index " + d.value + " for " + d.state);
                }
                options[k] = d.value;
            }
        }
        mOptions = options;
        mOnTime = onTime;
        mOffTime = offTime;
        return true;
    }
}
