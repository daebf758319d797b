/*
 * Adapts an ACCombine engine, which holds several models of one brand together, to the BIRRemote
 * interface. ACCombinCreater builds it with the brand and ModelItems and calls create with the
 * downloaded file paths before the remote is returned for use. A key press updates the engine
 * state and, when sending, transmits every frame the engine reports in one multi-IR call. Timer,
 * repeat and GUI features do nothing here.
 */
package com.pridaza.IRKit;

import com.pridaza.remote_nat.ac.api.KeyOption;
import com.pridaza.remote_nat.ac.api.StoreData;
import com.pridaza.remote_nat.ac.engine.ACCombine;

import java.util.ArrayList;

class ACCombinRemote implements BIRRemote, ConstValue, ConstValueInt
{
    private ModelItem[] _modelItems;
    private ACCombine _acCombine = new ACCombine();
    private String _brandName;

    boolean create(String[] paths, boolean encpy)
    {
        return _acCombine.create(paths, encpy);
    }

    public ACCombinRemote(String brandName, ModelItem[] items)
    {
        _brandName = brandName;
        _modelItems = items;
    }

    @Override
    public String[] getAllKeys()
    {
        return _acCombine.GetAllKeys();
    }

    @Override
    public int transmitIR(String keyID, String option)
    {
        return transmitIR(keyID, option, true);
    }

    @Override
    public int setKeyOption(String keyID, String option)
    {
        return transmitIR(keyID, option, false);
    }

    /**
     * KeyHit always runs, so setKeyOption changes the engine state without sending anything.
     */
    private int transmitIR(String keyID, String option, Boolean transmitIR)
    {
        _acCombine.KeyHit(keyID, option);
        if (transmitIR)
        {
            // length() frames are read by index into one reused WaveData; frequencies and waves
            // stay paired by position, frame i's frequency at freqs[i] and its wave at list
            // position i.
            int length = _acCombine.length();
            int[] freqs = new int[length];
            ArrayList<int[]> irWaves = new ArrayList<int[]>();
            com.pridaza.remote_nat.ac.engine.WaveData wave = new com.pridaza.remote_nat.ac.engine.WaveData();
            for (int i = 0; i < length; i++)
            {
                _acCombine.GetIRWave(i, wave);
                freqs[i] = wave.freq;
                irWaves.add(wave.wave);
            }
            // The hardware's return value is ignored; both branches report 0.
            IRKit._irHw.sendMultipIR(freqs, irWaves);
            return 0;
        }
        else
            return 0;
    }

    @Override
    public int beginTransmitIR(String keyId)
    {
        // Always returns 3 without touching the engine.
        return 3;
    }

    @Override
    public void endTransmitIR()
    {

    }

    @Override
    public String getModuleName()
    {
        // Returns null; callers must handle a missing module name.
        return null;
    }

    @Override
    public String getBrandName()
    {
        return _brandName;
    }

    @Override
    public String[] getMachineModels()
    {
        if (_modelItems.length == 0)
            return new String[0];
        else
        {
            ArrayList<String> modelList = new ArrayList<String>();
            for (ModelItem item : _modelItems)
            {
                // Entries are trimmed, empty entries skipped, and comma lists split with blank
                // segments dropped: " A1, ,B2 " yields A1 and B2.
                String modelString = item.machineModel.trim();
                if (modelString.length() == 0)
                    continue;
                if (modelString.contains(","))
                {
                    String[] segs = modelString.split(",");
                    for (String seg : segs)
                    {
                        if (seg.trim().length() > 0)
                            modelList.add(seg.trim());
                    }
                } else
                    modelList.add(modelString.trim());
            }
            return modelList.toArray(new String[modelList.size()]);
        }
    }

    @Override
    public void setRepeatCount(int count)
    {

    }

    @Override
    public int getRepeatCount()
    {
        return 0;
    }

    @Override
    public BIRGUIFeature getGuiFeature()
    {
        return null;
    }

    @Override
    public String[] getActiveKeys()
    {
        // Same list as getAllKeys.
        return _acCombine.GetAllKeys();
    }

    @Override
    public String[] getTimerKeys()
    {
        return null;
    }

    @Override
    public BIRKeyOption getKeyOption(String keyID)
    {
        KeyOption option = _acCombine.GetKeyOption(keyID);
        // This constructor does not set enable, so it stays false.
        BIRKeyOption birKeyOption = new BIRKeyOption(option.currentOtpion, option.options);
        return birKeyOption;
    }

    @Override
    public void setOffTime(int hour, int minute, int sec)
    {

    }

    @Override
    public void setOnTime(int hour, int minute, int sec)
    {

    }

    @Override
    public ACStoreDataItem[] getACStoreDatas()
    {
        // Copies each engine StoreData into a public ACStoreDataItem field by field, keeping array
        // order.
        StoreData[] t = _acCombine.GetRestoreData();
        ACStoreDataItem[] newDataItems = new ACStoreDataItem[t.length];
        int size = t.length;
        for (int i = 0; i < size; i++)
        {
            ACStoreDataItem temp = new ACStoreDataItem();
            temp.mode = t[i].mode;
            temp.value = t[i].value;
            temp.state = t[i].state;
            newDataItems[i] = temp;
        }
        return newDataItems;
    }

    @Override
    public boolean restoreACStoreDatas(ACStoreDataItem[] storeDatas)
    {
        // Reverse of getACStoreDatas; a null array throws at length before the engine is called.
        StoreData[] t = new StoreData[storeDatas.length];
        int size = storeDatas.length;
        for (int i = 0; i < size; i++)
        {
            StoreData temp = new StoreData();
            temp.mode = storeDatas[i].mode;
            temp.state = storeDatas[i].state;
            temp.value = storeDatas[i].value;
            t[i] = temp;
        }
        return _acCombine.RestoreData(t);
    }
}
