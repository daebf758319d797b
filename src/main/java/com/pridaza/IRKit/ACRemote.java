/*
 * Adapts an ACFun engine for a single AC model to the BIRRemote interface; ACRemoteCreater wraps
 * an ACEng built from one downloaded file in it. Each method calls the engine and converts its
 * types to the public ones. Most catch ACFunError and return null, false or 1 rather than
 * throwing. Key handling always updates the engine state first, and only transmitIR then reads the
 * frequency and wave and sends them to IRKit's hardware.
 */
package com.pridaza.IRKit;

import com.pridaza.remote_nat.ac.api.ACFun;
import com.pridaza.remote_nat.ac.api.ACFunError;
import com.pridaza.remote_nat.ac.api.ACRemoteInfo;
import com.pridaza.remote_nat.ac.api.GUIFeature;
import com.pridaza.remote_nat.ac.api.KeyOption;
import com.pridaza.remote_nat.ac.api.StoreData;

import java.util.ArrayList;

class ACRemote implements BIRRemote, ConstValue, ConstValueInt
{
    private ACFun _acFun;

    public ACRemote(ACFun acFun)
    {
        _acFun = acFun;
    }

    @Override
    public String[] getAllKeys()
    {
        try
        {
            return _acFun.GetAllKeys();
        }
        catch (ACFunError e)
        {
            e.printStackTrace();
        }
        return null;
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

    private int transmitIR(String keyID, String option, Boolean transmitIR)
    {
        try
        {
            int freq;
            // KeyHit comes before the send so the wave read afterwards reflects the new state;
            // setKeyOption stops after this step and returns 0.
            _acFun.KeyHit(keyID, option);
            if (!transmitIR)
                return 0;
            else
            {
                freq = _acFun.GetFreq();
                // Returns the hardware's own SendIR result, unlike the combined remote, which
                // always returns 0.
                return IRKit._irHw.SendIR(freq, _acFun.GetIRWave());
            }

        }
        catch (ACFunError e)
        {
            e.printStackTrace();
        }
        // Reached only when the engine throws ACFunError.
        return 1;
    }

    @Override
    public int beginTransmitIR(String keyId)
    {
        return 3;
    }

    @Override
    public void endTransmitIR()
    {

    }

    @Override
    public String getModuleName()
    {
        ACRemoteInfo info = _acFun.GetRemoteInfo();
        return info.id;
    }

    @Override
    public String getBrandName()
    {
        ACRemoteInfo info = _acFun.GetRemoteInfo();
        return info.maker;
    }

    @Override
    public String[] getMachineModels()
    {
        ACRemoteInfo info = _acFun.GetRemoteInfo();
        String modelString = info.model;
        ArrayList<String> machineModelList = new ArrayList<String>();

        // Comma lists are split and each segment trimmed but kept even if blank: "X1, ,X2" yields
        // X1, an empty string and X2; a blank string without commas yields an empty array.
        if (modelString.contains(","))
        {
            String[] segs = modelString.split(",");
            for (String seg : segs)
                machineModelList.add(seg.trim());
        }
        else if (modelString.trim().length() > 0)
            machineModelList.add(modelString.trim());

        return machineModelList.toArray(new String[machineModelList.size()]);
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
        GUIFeature g;

        try
        {
            g = _acFun.GetGuiFeature();
        }
        catch (ACFunError e)
        {
            // An engine error here returns null without printing.
            return null;
        }

        int d;
        // Display type maps NO to 0, Yes to 1 and any other value to 2.
        if (g.displayType == GUIFeature.Display.NO)
            d = 0;
        else if (g.displayType == GUIFeature.Display.Yes)
            d = 1;
        else
            d = 2;

        return new BIRGUIFeature(d, g.RTC, g.timerMode, g.timerCountDown, g.timerClock);
    }

    @Override
    public String[] getActiveKeys()
    {
        try
        {
            // Uses the engine's active-key query, not GetAllKeys.
            return _acFun.GetActiveKeys_str();
        }
        catch (ACFunError e)
        {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String[] getTimerKeys()
    {
        try
        {
            return _acFun.GetAllTimers();
        }
        catch (ACFunError e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public BIRKeyOption getKeyOption(String keyID)
    {
        try
        {
            KeyOption option = _acFun.GetKeyOption(keyID);
            BIRKeyOption birKeyOption = new BIRKeyOption(option.currentOtpion, option.options);
            return birKeyOption;
        }
        catch (ACFunError e)
        {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void setOffTime(int hour, int minute, int sec)
    {
        try
        {
            // Engine errors are printed and dropped; the caller gets no failure signal.
            _acFun.SetOffTime(hour, minute, sec);
        }
        catch (ACFunError e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void setOnTime(int hour, int minute, int sec)
    {
        try
        {
            _acFun.SetOnTime(hour, minute, sec);
        }
        catch (ACFunError e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public ACStoreDataItem[] getACStoreDatas()
    {
        try
        {
            // Fields are copied one by one into public items in the same order; an engine error
            // gives null, not an empty array.
            StoreData[] t = _acFun.GetRestoreData();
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
        catch (ACFunError e)
        {
            return null;
        }
    }

    @Override
    public boolean restoreACStoreDatas(ACStoreDataItem[] storeDatas)
    {
        try
        {
            // A null storeDatas array throws at length, outside the ACFunError catch.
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
            return _acFun.RestoreData(t);
        }
        catch (ACFunError e)
        {
            return false;
        }
    }
}
