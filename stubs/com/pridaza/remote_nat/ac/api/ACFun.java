/*
 * Stand-in for the product's native IR remote engine (see README, "Stand-ins"): AC engine API.
 */
package com.pridaza.remote_nat.ac.api;

public interface ACFun {
    String[] GetAllKeys() throws ACFunError;

    /**
     * Sets the key's option, or steps to its next option when option is null.
     */
    void KeyHit(String key, String option) throws ACFunError;

    int GetFreq() throws ACFunError;

    int[] GetIRWave() throws ACFunError;

    ACRemoteInfo GetRemoteInfo();

    GUIFeature GetGuiFeature() throws ACFunError;

    String[] GetActiveKeys_str() throws ACFunError;

    String[] GetAllTimers() throws ACFunError;

    KeyOption GetKeyOption(String key) throws ACFunError;

    void SetOnTime(int hour, int minute, int second) throws ACFunError;

    void SetOffTime(int hour, int minute, int second) throws ACFunError;

    StoreData[] GetRestoreData() throws ACFunError;

    boolean RestoreData(StoreData[] data) throws ACFunError;
}
