package com.pridaza.IRKit;

import android.content.Context;
import android.os.AsyncTask;

import com.pridaza.irblaster.command.IRUARTCommand;
import com.pridaza.remote_nat.api.IRRemoteAPI;
import com.pridaza.wifi2ir.ISmartLinkCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Static facade over the library: all state is held in static fields, so every caller shares one
 * hardware selection, API key and last error. setup() must run before any method that touches
 * _wifiToIr, _wifiToRf or _irHw, because they stay null until then.
 */
public class IRKit implements ConstValue, ConstValueInt {

    /**
     * IRKit.class
     * IoTKIT 函數庫的主要類別，使用任何功能前必須要先呼叫 IRKit.setup(apikey,context) 來初始化函數庫，詳見 {@link #setup(String, Context)}
     */
    static BIRWifiToIR _wifiToIr = null;
    static BIRIrHW _irHw = null;
    static BIRWifiToRF _wifiToRf = null;
    static Boolean _defaultHw_is_wifiToIr = true;
    static int _wifiToRf_id = 0;

    // instantiating IRRemoteAPI once makes sure the native remote API is loaded
    static {
        new IRRemoteAPI();
    }

    private void updateGetNew(VersionItem updateNew) {
    }


    /**
     * <p>IoTKIT 函數庫初始設定函式
     * <p>這個函式用來初始化 IoTKIT 函數庫，使用任何功能前必定要先呼叫這個函式<br> 這個函式只需要呼叫一次
     *
     * @param apikey  系統 Demo API Key
     * @param context Android application context
     * @see #setAPIKey(String)
     * @see #setContext(Context)
     */
    public static void setup(String apikey, Context context) {
        setAPIKey(apikey);
        setContext(context);
        // setup always resets to the English server. Call setUseChineseServer(true) after setup,
        // not before, or the setting is lost.
        setUseChineseServer(false); // default use English server, if chinese should be set true
        IRXMLManage.createCacheDir();
        _wifiToIr = new BIRWifiToIR();
        _wifiToRf = new BIRWifiToRF();
        // The WIFI-to-IR device is the default hardware until setIRHW or wifiIR_setRfRelayMode
        // changes it.
        _irHw = _wifiToIr;
        // The set is filled only on the first setup. A repeated call keeps whatever set already
        // exists.
        if (Global.IRFormatRequestRepeat == null) {
            Global.IRFormatRequestRepeat = new HashSet<String>(Arrays.asList("UPD6124-D7C13_F_40K", "UPD6124-D7C5_F_40K", "UPD6124-D7C8_F_40K",
                    "RCA-01_S_56K", "RCA_F_38K", "RCA_F_56K",
                    "M50462_1_F_38K", "M50462_F_36K", "M50462_F_38K",
                    "M50560-001P-003P_F_40K", "M50560_F_38K",
                    "MIT-C8D8_F_36K", "MIT-C8D8_F_38K"));
        }
    }


    /**
     * 設定 Demo API Key
     *
     * @param apikey Demo apikey
     * @see #getAPIKey()
     */
    public static void setAPIKey(String apikey) {
        WebAPIUrl._apiKey = apikey;
    }

    /**
     * 取得目前程式中設定的 Demo API Key
     *
     * @return String, 目前程式中設定的 Demo API Key
     * @see #setAPIKey(String)
     */
    public static String getAPIKey() {
        return WebAPIUrl._apiKey;
    }

    /**
     * 開啟或關閉使用大陸資料庫服務<br>
     * 預設值 false，使用英文資料庫
     *
     * @param use true:開啟, false:使用英文資料庫
     */
    public static void setUseChineseServer(boolean use) {
        WebAPIUrl.setUseChineseServer(use);
    }

    /**
     * 選擇 Demo Server 伺服器
     *
     * @param servernum 伺服器編號
     */
    public static void setServer(int servernum) {
        WebAPIUrl.setServer(servernum);
    }

    /**
     * 此函式已不需要呼叫 , 使用 {@link #setup(String, Context)}
     *
     * @param context Android application context
     */
    public static void setContext(Context context) {
        Global._context = context;
    }


    /**
     * 設定要連接的 IR Hardware Interface，傳入 null 時連接的為
     * 使用 pridaza 的 WIFI-to-IR 或 WIFI-to-RF
     */
    public static void setIRHW(BIRIRBlaster hw) {
        // null restores the built-in device chosen by the relay-mode flag. This requires setup()
        // to have run first, otherwise null is assigned.
        if (hw == null) {
            if (_defaultHw_is_wifiToIr) {
                _irHw = _wifiToIr;
            } else {
                _irHw = _wifiToRf;
            }
        } else {
            // A user-supplied blaster is wrapped so it can be used through the same BIRIrHW
            // interface as the built-in devices.
            _irHw = new BIR_IRBlaster_warp(hw);
        }
    }

    /**
     * [wifiToRF function]
     * 是否使用 IoTRF 訊號轉換器做為中繼站來和 RF 家電裝置進行控制
     *
     * @param enableOrDisable true: 使用 IoTRF 訊號轉換器做為中繼站, false: IoTRF 自己直接控制 IR 裝置 default 為 false
     * @param rf_pairing_id   IoTRF 套件的 ID，這個函式是設定 IoTRF 訊號轉換器的 ID
     */
    public static void wifiIR_setRfRelayMode(Boolean enableOrDisable, int rf_pairing_id) {
        // The flag must be updated before setIRHW(null), because that call reads it to choose
        // between the WIFI-to-IR and WIFI-to-RF device.
        _defaultHw_is_wifiToIr = !enableOrDisable;
        setIRHW(null);
        // The pairing ID is only written when relay mode is enabled. Disabling relay mode leaves
        // the RF device's previous ID in place.
        if (enableOrDisable) {
            _wifiToRf.setID(rf_pairing_id);
        }
    }

    /**
     * [wifiToRF function]
     * 當 IoTRF 套件更換 ID 時需要呼叫這個函式來發出配對訊號以告訴家電裝置更換訊號轉發 ID
     *
     * @param enableOrDisable
     */
    public static void wifiIR_sendRfPairingCommand(Boolean enableOrDisable) {
        // The pairing command is sent only while the active hardware is the RF device. If relay
        // mode is off, or a custom blaster was set through setIRHW, the call does nothing.
        if (_irHw instanceof BIRWifiToRF) {
            _wifiToRf.sendPairingCommand(enableOrDisable);
        }
    }

    /**
     * [callback function]產生完整版超級遙控器的函式，使用 Demo WIFI IR 時才支援，且需要先連接並設定好  WIFI IR的AP。
     *
     * @param TypeID   裝置類別 ID：2:空調
     * @param BrandID  品牌 ID。可透過 webGetBrandList() 取得
     * @param userIf   callback function, 一定要有 userIf
     * @return 這個函數會啟動一個背景執行緒，這個回傳值就是回傳這個背景執行緒的 reference，如果有 error 會回傳 null，可透過 {@link #getErrorCode()} 和 {@link #getErrorMsg()} 取得錯誤
     * @see IRemote
     * @see ModelItem
     * @see IRemoteCreateCallBack#onIRemotePick(ModelItem[])
     * @see IRemoteCreateCallBack#onDataReceived(IRemote)
     * @see #getErrorCode()
     * @see #getErrorMsg()
     */
    public static AsyncTask<?, ?, ?> createBigCombineRemote(String TypeID, String BrandID, final IRemoteCreateCallBack userIf) {
        // Error 15 is recorded and no background work is started. Callers must check for null and
        // read getErrorCode().
        if (userIf == null) {
            IRKit.setError(15, "userIf can't be null");
            return null;
        }
        // For TypeID "2" this delegates to createRemote with a null model, so an AC combine picker
        // is built. Other types build a TV combine with the "YES" flag, whereas createRemote
        // passes "NO".
        if (util.strCmp(TypeID, PridazaACType) == true)
        {
            // Version-check pattern used throughout: a server reply of "true" (compared
            // case-insensitively) means fetch fresh data. A non-"true" reply, or any error, falls
            // back to getNew=false.
            return BomWebAPI.checkVersion(6, null, null, new IWebAPICallBack() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void onPostExecute(Object arrayObj, int error) {
                    if (error == 0) {
                        VersionItem item = (VersionItem) arrayObj;
                        if (item.getNew.equalsIgnoreCase("true")) {
                            // The task created inside the callback is discarded. The caller only
                            // ever receives the version-check task returned above.
                            IRKit.createRemote(PridazaACType, BrandID, null, true, userIf);
                        } else {
                            IRKit.createRemote(PridazaACType, BrandID, null, false, userIf);
                        }
                    } else {
                        IRKit.createRemote(PridazaACType, BrandID, null, false, userIf);
                    }
                }

                @Override
                public void onProgressUpdate(Integer... tring) {
                }

            });
        }
        else
        {
            return BomWebAPI.checkVersion(6, null, null, new IWebAPICallBack() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void onPostExecute(Object arrayObj, int error) {
                    if (error == 0) {
                        VersionItem item = (VersionItem) arrayObj;
                        if (item.getNew.equalsIgnoreCase("true")) {
                            TVCombineCreater creater = new TVCombineCreater(userIf, true);
                            creater.execute(new String[]{TypeID, BrandID, "YES"});
                        } else {
                            TVCombineCreater creater = new TVCombineCreater(userIf, false);
                            creater.execute(new String[]{TypeID, BrandID, "YES"});
                        }
                    } else {
                        TVCombineCreater creater = new TVCombineCreater(userIf, false);
                        creater.execute(new String[]{TypeID, BrandID, "YES"});
                    }
                }

                @Override
                public void onProgressUpdate(Integer... tring) {
                }

            });
        }

    }

    /**
     * [callback function]產生完整版超級遙控器的函式，使用 Demo WIFI IR 時才支援，且需要先連接並設定好  WIFI IR的AP。
     *
     * @param TypeID   裝置類別 ID：2:空調
     * @param BrandID  品牌 ID。可透過 webGetBrandList() 取得
     * @param getNew   true，每次使用網路資料/false，第一次下載以後，重覆使用本地異端資料
     * @param userIf   callback function, 一定要有 userIf
     * @return 這個函數會啟動一個背景執行緒，這個回傳值就是回傳這個背景執行緒的 reference，如果有 error 會回傳 null，可透過 {@link #getErrorCode()} 和 {@link #getErrorMsg()} 取得錯誤
     * @see IRemote
     * @see ModelItem
     * @see IRemoteCreateCallBack#onIRemotePick(ModelItem[])
     * @see IRemoteCreateCallBack#onDataReceived(IRemote)
     * @see #getErrorCode()
     * @see #getErrorMsg()
     */
    public static AsyncTask<?, ?, ?> createBigCombineRemote(String TypeID, String BrandID, boolean getNew, final IRemoteCreateCallBack userIf) {
        if (userIf == null) {
            IRKit.setError(15, "userIf can't be null");
            return null;
        }

        if (util.strCmp(TypeID, PridazaACType) == true)
        {
            // getNew=true skips the version check and starts creation immediately. false asks the
            // server whether cached data is stale.
            if(getNew == true)
            {
                // With getNew=true, createRemote itself also skips the version check, so no
                // network round trip is spent on versioning.
                return IRKit.createRemote(PridazaACType, BrandID, null, getNew, userIf);
            }
            else
            {
                return BomWebAPI.checkVersion(6, null, null, new IWebAPICallBack() {
                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onPostExecute(Object arrayObj, int error) {
                        if (error == 0) {
                            VersionItem item = (VersionItem) arrayObj;
                            if (item.getNew.equalsIgnoreCase("true")) {
                                IRKit.createRemote(PridazaACType, BrandID, null, true, userIf);
                            } else {
                                IRKit.createRemote(PridazaACType, BrandID, null, false, userIf);
                            }
                        } else {
                            IRKit.createRemote(PridazaACType, BrandID, null, false, userIf);
                        }
                    }

                    @Override
                    public void onProgressUpdate(Integer... tring) {
                    }

                });
            }
        }
        else
        {
            if(getNew == true)
            {
                TVCombineCreater creater = new TVCombineCreater(userIf, getNew);
                return creater.execute(new String[]{TypeID, BrandID, "YES"});
            }
            else
            {
                return BomWebAPI.checkVersion(6, null, null, new IWebAPICallBack() {
                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onPostExecute(Object arrayObj, int error) {
                        if (error == 0) {
                            VersionItem item = (VersionItem) arrayObj;
                            if (item.getNew.equalsIgnoreCase("true")) {
                                TVCombineCreater creater = new TVCombineCreater(userIf, true);
                                creater.execute(new String[]{TypeID, BrandID, "YES"});
                            } else {
                                TVCombineCreater creater = new TVCombineCreater(userIf, false);
                                creater.execute(new String[]{TypeID, BrandID, "YES"});
                            }
                        } else {
                            TVCombineCreater creater = new TVCombineCreater(userIf, false);
                            creater.execute(new String[]{TypeID, BrandID, "YES"});
                        }
                    }

                    @Override
                    public void onProgressUpdate(Integer... tring) {
                    }

                });
            }
        }
    }

    /**
     * [callback function] 產生遙控器函式，當產生下拉選單選擇器時 (AC Model == null), 或 產生單一型號遙控器時　(AC Model != null)<br>
     * 當 ACModel == null 時 userIf.onIRemotePick 會指向 ModelItem[] 被呼叫，此時應該要呼叫 {@link #createRemote(String, String, String, IRemoteCreateCallBack)} 來建立遙控器，
     * 否則或因選到 brand 時, 會指向 userIf.onDataReceived(IRemote irm) 來回傳建立的遙控器，回傳的遙控器數目以及型號必定是 1 個， 多個型號已再選單時挑選
     *
     * @param TypeID   遙控器類別 ID
     * @param BrandID  品牌 ID。可透過 webGetBrandList() 取得
     * @param ACModel  遙控器型號。可透過 webGetModelList() 取得，當這個值為 null 時，就會建立一個遙控器型號的下拉選擇器。
     * @param userIf   callback function
     * @return 這個函數會啟動一個背景執行緒，這個回傳值就是回傳這個背景執行緒的 reference，如果有 error 會回傳 null，可透過 {@link #getErrorCode()} 和 {@link #getErrorMsg()} 取得錯誤
     * @see IRemote
     * @see ModelItem
     * @see #getErrorCode()
     * @see #getErrorMsg()
     */
    public static AsyncTask<?, ?, ?> createRemote(String TypeID, String BrandID, String ACModel, final IRemoteCreateCallBack userIf) {

        if (userIf == null) {
            IRKit.setError(15, "userIf can't be null");
            return null;
        }

        // "TEST" is matched before "2", so a test remote is built regardless of BrandID and
        // ACModel.
        if (util.strCmp(TypeID, PridazaTestType) == true) { // create test remote
            TestRemoteCreater creater = new TestRemoteCreater(userIf);
            return creater.execute(new String[]{"0"});
        } else if (util.strCmp(TypeID, PridazaACType) == true) {
            // A null model builds a picker: onIRemotePick receives the model list. A non-null
            // model builds a single remote delivered through onDataReceived.
            if (ACModel == null) // create combine remote
            {
                // The returned task is the version check, not the creator. Cancelling it after it
                // completes does not stop the creator it started.
                return BomWebAPI.checkVersion(6, null, null, new IWebAPICallBack() {
                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onPostExecute(Object arrayObj, int error) {
                        if (error == 0) {
                            VersionItem item = (VersionItem) arrayObj;
                            if (item.getNew.equalsIgnoreCase("true")) {
                                ACCombinCreater create = new ACCombinCreater(userIf, true);
                                create.execute(new String[]{BrandID});
                            } else {
                                ACCombinCreater create = new ACCombinCreater(userIf, false);
                                create.execute(new String[]{BrandID});
                            }
                        } else {
                            ACCombinCreater create = new ACCombinCreater(userIf, false);
                            create.execute(new String[]{BrandID});
                        }
                    }

                    @Override
                    public void onProgressUpdate(Integer... tring) {
                    }

                });
            } else { // create remote
                return BomWebAPI.checkVersion(6, null, null, new IWebAPICallBack() {
                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onPostExecute(Object arrayObj, int error) {
                        if (error == 0) {
                            VersionItem item = (VersionItem) arrayObj;
                            if (item.getNew.equalsIgnoreCase("true")) {
                                ACRemoteCreater acReomoteCreate = new ACRemoteCreater(userIf, true);
                                acReomoteCreate.execute(new String[]{BrandID, ACModel});
                            } else {
                                ACRemoteCreater acReomoteCreate = new ACRemoteCreater(userIf, false);
                                acReomoteCreate.execute(new String[]{BrandID, ACModel});
                            }
                        } else {
                            ACRemoteCreater acReomoteCreate = new ACRemoteCreater(userIf, false);
                            acReomoteCreate.execute(new String[]{BrandID, ACModel});
                        }
                    }

                    @Override
                    public void onProgressUpdate(Integer... tring) {
                    }

                });
            }
        } else { // call TV type to create code
            if (ACModel == null) // create combine remote
            {
                return BomWebAPI.checkVersion(6, null, null, new IWebAPICallBack() {
                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onPostExecute(Object arrayObj, int error) {
                        if (error == 0) {
                            VersionItem item = (VersionItem) arrayObj;
                            if (item.getNew.equalsIgnoreCase("true")) {
                                TVCombineCreater creater = new TVCombineCreater(userIf, true);
                                creater.execute(new String[]{TypeID, BrandID, "NO"});
                            } else {
                                TVCombineCreater creater = new TVCombineCreater(userIf, false);
                                creater.execute(new String[]{TypeID, BrandID, "NO"});
                            }
                        } else {
                            TVCombineCreater creater = new TVCombineCreater(userIf, false);
                            creater.execute(new String[]{TypeID, BrandID, "NO"});
                        }
                    }

                    @Override
                    public void onProgressUpdate(Integer... tring) {
                    }

                });
            } else // create remote
            {
                return BomWebAPI.checkVersion(6, null, null, new IWebAPICallBack() {
                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onPostExecute(Object arrayObj, int error) {
                        if (error == 0) {
                            VersionItem item = (VersionItem) arrayObj;
                            if (item.getNew.equalsIgnoreCase("true")) {
                                TVRemoteCreater creater = new TVRemoteCreater(userIf, true);
                                creater.execute(new String[]{TypeID, BrandID, ACModel});
                            } else {
                                TVRemoteCreater creater = new TVRemoteCreater(userIf, false);
                                creater.execute(new String[]{TypeID, BrandID, ACModel});
                            }
                        } else {
                            TVRemoteCreater creater = new TVRemoteCreater(userIf, false);
                            creater.execute(new String[]{TypeID, BrandID, ACModel});
                        }
                    }

                    @Override
                    public void onProgressUpdate(Integer... tring) {
                    }

                });
            }
        }
    }


    /**
     * [callback function]
     * 產生遙控器函式，當產生下拉選單選擇器時 (AC Model == null), 或 產生單一型號遙控器時　(AC Model != null)<br>
     * 當 ACModel == null 時 userIf.onIRemotePick 會指向 ModelItem[] 被呼叫，此時應該要呼叫 {@link #createRemote(String, String, String, IRemoteCreateCallBack)} 來建立遙控器，
     * 否則或因選到 brand 時, 會指向 userIf.onDataReceived(IRemote irm) 來回傳建立的遙控器，回傳的遙控器數目以及型號必定是 1 個， 多個型號已再選單時挑選
     *
     * @param TypeID   遙控器類別 ID
     * @param BrandID  品牌 ID。可透過 webGetBrandList() 取得
     * @param ACModel  遙控器型號。可透過 webGetModelList() 取得，當這個值為 null 時，就會建立一個遙控器型號的下拉選擇器。
     * @param getNew   true，每次使用網路資料/false，第一次下載以後，重覆使用本地異端資料
     * @param userIf   回調函式的類別物件
     * @return 這個函數會啟動一個背景執行緒，這個回傳值就是回傳這個背景執行緒的 reference，如果有 error 會回傳 null，可透過 {@link #getErrorCode()} 和 {@link #getErrorMsg()} 取得錯誤
     * @see IRemote
     * @see ModelItem
     * @see #getErrorCode()
     * @see #getErrorMsg()
     */
    public static AsyncTask<?, ?, ?> createRemote(String TypeID, String BrandID, String ACModel, boolean getNew, final IRemoteCreateCallBack userIf) {
        if (userIf == null) {
            IRKit.setError(15, "userIf can't be null");
            return null;
        }

        if (util.strCmp(TypeID, PridazaTestType) == true) { // create test remote
            TestRemoteCreater creater = new TestRemoteCreater(userIf);
            return creater.execute(new String[]{"0"});
        } else if (util.strCmp(TypeID, PridazaACType) == true) {
            if (ACModel == null) // create combine remote
            {
                // A cached request (false) still costs one version query before the creator
                // starts. A fresh request (true) starts the creator directly.
                if (getNew == true) {
                    ACCombinCreater create = new ACCombinCreater(userIf, getNew);
                    return create.execute(new String[]{BrandID});
                } else {
                    return BomWebAPI.checkVersion(6, null, null, new IWebAPICallBack() {
                        @Override
                        public void onPreExecute() {
                        }

                        @Override
                        public void onPostExecute(Object arrayObj, int error) {
                            if (error == 0) {
                                VersionItem item = (VersionItem) arrayObj;
                                if (item.getNew.equalsIgnoreCase("true")) {
                                    ACCombinCreater create = new ACCombinCreater(userIf, true);
                                    create.execute(new String[]{BrandID});
                                } else {
                                    ACCombinCreater create = new ACCombinCreater(userIf, false);
                                    create.execute(new String[]{BrandID});
                                }
                            } else {
                                ACCombinCreater create = new ACCombinCreater(userIf, false);
                                create.execute(new String[]{BrandID});
                            }
                        }

                        @Override
                        public void onProgressUpdate(Integer... tring) {
                        }

                    });
                }
            } else { // create remote
                if (getNew == true) {
                    ACRemoteCreater acReomoteCreate = new ACRemoteCreater(userIf, getNew);
                    return acReomoteCreate.execute(new String[]{BrandID, ACModel});
                } else {
                    return BomWebAPI.checkVersion(6, null, null, new IWebAPICallBack() {
                        @Override
                        public void onPreExecute() {
                        }

                        @Override
                        public void onPostExecute(Object arrayObj, int error) {
                            if (error == 0) {
                                VersionItem item = (VersionItem) arrayObj;
                                if (item.getNew.equalsIgnoreCase("true")) {
                                    ACRemoteCreater acReomoteCreate = new ACRemoteCreater(userIf, true);
                                    acReomoteCreate.execute(new String[]{BrandID, ACModel});
                                } else {
                                    ACRemoteCreater acReomoteCreate = new ACRemoteCreater(userIf, false);
                                    acReomoteCreate.execute(new String[]{BrandID, ACModel});
                                }
                            } else {
                                ACRemoteCreater acReomoteCreate = new ACRemoteCreater(userIf, false);
                                acReomoteCreate.execute(new String[]{BrandID, ACModel});
                            }
                        }

                        @Override
                        public void onProgressUpdate(Integer... tring) {
                        }

                    });
                }
            }
        } else { // call TV type to create code
            if (ACModel == null) // create combine remote
            {
                if (getNew == true) {
                    TVCombineCreater creater = new TVCombineCreater(userIf, getNew);
                    return creater.execute(new String[]{TypeID, BrandID, "NO"});
                } else {
                    return BomWebAPI.checkVersion(6, null, null, new IWebAPICallBack() {
                        @Override
                        public void onPreExecute() {
                        }

                        @Override
                        public void onPostExecute(Object arrayObj, int error) {
                            if (error == 0) {
                                VersionItem item = (VersionItem) arrayObj;
                                if (item.getNew.equalsIgnoreCase("true")) {
                                    TVCombineCreater creater = new TVCombineCreater(userIf, true);
                                    creater.execute(new String[]{TypeID, BrandID, "NO"});
                                } else {
                                    // getNew is always false in this branch, so this is the same
                                    // as passing false.
                                    TVCombineCreater creater = new TVCombineCreater(userIf, getNew);
                                    creater.execute(new String[]{TypeID, BrandID, "NO"});
                                }
                            } else {
                                TVCombineCreater creater = new TVCombineCreater(userIf, getNew);
                                creater.execute(new String[]{TypeID, BrandID, "NO"});
                            }
                        }

                        @Override
                        public void onProgressUpdate(Integer... tring) {
                        }

                    });
                }
            } else // create remote
            {
                if (getNew == true) {
                    TVRemoteCreater creater = new TVRemoteCreater(userIf, getNew);
                    return creater.execute(new String[]{TypeID, BrandID, ACModel});
                } else {
                    return BomWebAPI.checkVersion(6, null, null, new IWebAPICallBack() {
                        @Override
                        public void onPreExecute() {
                        }

                        @Override
                        public void onPostExecute(Object arrayObj, int error) {
                            if (error == 0) {
                                VersionItem item = (VersionItem) arrayObj;
                                if (item.getNew.equalsIgnoreCase("true")) {
                                    TVRemoteCreater creater = new TVRemoteCreater(userIf, true);
                                    creater.execute(new String[]{TypeID, BrandID, ACModel});
                                } else {
                                    TVRemoteCreater creater = new TVRemoteCreater(userIf, false);
                                    creater.execute(new String[]{TypeID, BrandID, ACModel});
                                }
                            } else {
                                TVRemoteCreater creater = new TVRemoteCreater(userIf, false);
                                creater.execute(new String[]{TypeID, BrandID, ACModel});
                            }
                        }

                        @Override
                        public void onProgressUpdate(Integer... tring) {
                        }

                    });
                }
            }
        }
    }

    /**
     * [callback function]  <br>
     * 產生空調智慧選單選擇器，只有空調類別才支援<br>
     * getNew 為 true 時會取得型號列表並透過 callback 回傳 ACSmartPicker；否則先檢查版本再建立 ACSmartPicker。
     *
     * @param TypeID   遙控器類別 ID
     * @param BrandID  品牌 ID。可透過 webGetBrandList() 取得
     * @param getNew   true，每次使用網路資料/false，第一次下載以後，重覆使用本地異端資料
     * @param callback 回調函式
     * @return 這個函數會啟動一個背景執行緒，這個回傳值就是回傳這個背景執行緒的 reference
     * @see ACSmartPicker
     * @see ModelItem
     * @see IRemote
     * @see #getErrorCode()
     * @see #getErrorMsg()
     */
    public static AsyncTask<?, ?, ?> createAcSmartPicker(final String TypeID, final String BrandID, boolean getNew, final IRemoteACCreateCallBack callback) {
        // Unlike the other factories, this method does not reject a null callback. Every callback
        // use below is guarded instead, so a null callback just makes the work silent.
        if (getNew == true) {
            return BomWebAPI.getRemoteModelList(TypeID, BrandID, getNew, new IWebAPICallBack() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void onPostExecute(Object arrayObj, int error) {
                    if (error == 0) {
                        List<ModelItem> remoteList = new ArrayList<ModelItem>();
                        ModelItem[] modelItemArray = (ModelItem[]) arrayObj;
                        // Each ModelItem is rebuilt from four fields, so the picker gets its own
                        // list rather than the array returned by the web layer. An empty array
                        // gives the picker an empty list.
                        for (int i = 0; i < modelItemArray.length; i++) {
                            remoteList.add(new ModelItem(modelItemArray[i].model, modelItemArray[i].machineModel,
                                    modelItemArray[i].country, modelItemArray[i].releaseTime));
                        }

                        if (callback != null) {
                            // getNew is true here; it is captured because the anonymous class
                            // needs an effectively final value.
                            ACSmartPicker acSmartPicker = new ACSmartPicker(TypeID, BrandID, getNew, remoteList);
                            callback.onDataReceived(acSmartPicker);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                }

                @Override
                public void onProgressUpdate(Integer... tring) {
                }
            });
        } else {
            // In the cached path the model list is fetched after the version check, which decides
            // whether it is fetched fresh; its errors reach onError.
            return BomWebAPI.checkVersion(6, null, null, new VersionCheckCallBack(TypeID, BrandID, callback));
        }
    }


    /**
     * [callback function]  <br>
     * 產生智慧選單選擇器。
     *
     * @param TypeID   裝置類別 ID：0:全部, 1:電視, 2:空調, ....
     * @param modelId  型號 ID, 可透過 webGetRemoteModelList 或 IRemoteCreateCallBack 的 onIRemotePick 取得。
     * @param getNew   true，每次使用網路資料/false，第一次下載以後，重覆使用本地異端資料
     * @param userIf   Callback function, 如果取得成功, 從 call back 回傳的參數為 TVSmartPicker
     * @return 這個函數會啟動一個背景執行緒，這個回傳值就是回傳這個背景執行緒的 reference，如果有 error 會回傳 null，可透過 {@link #getErrorCode()} 和 {@link #getErrorMsg()} 取得錯誤
     * @see TVSmartPicker
     * @see #getErrorCode()
     * @see #getErrorMsg()
     */
    public static AsyncTask<?, ?, ?> createSmartPicker(String TypeID, String modelId, boolean getNew, final IRemoteCreateCallBack userIf) {
        if (userIf == null) {
            IRKit.setError(15, "userIf can't be null");
            return null;
        }

        if (getNew == true) {
            TVSmartPickerCreater creater = new TVSmartPickerCreater(userIf, getNew);
            return creater.execute(new String[]{TypeID, modelId});
        } else {
            // Smart pickers are checked against a different version column than remote creation.
            return BomWebAPI.checkVersion(5, null, null, new IWebAPICallBack() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void onPostExecute(Object arrayObj, int error) {
                    if (error == 0) {
                        VersionItem item = (VersionItem) arrayObj;
                        if (item.getNew.equalsIgnoreCase("true")) {
                            TVSmartPickerCreater creater = new TVSmartPickerCreater(userIf, true);
                            creater.execute(new String[]{TypeID, modelId});
                        } else {
                            TVSmartPickerCreater creater = new TVSmartPickerCreater(userIf, false);
                            creater.execute(new String[]{TypeID, modelId});
                        }
                    } else {
                        TVSmartPickerCreater creater = new TVSmartPickerCreater(userIf, false);
                        creater.execute(new String[]{TypeID, modelId});
                    }
                }

                @Override
                public void onProgressUpdate(Integer... tring) {
                }

            });
        }
    }

    /**
     * [callback function]  <br>
     * 產生智慧選單選擇器，透過同時指定 KeyIdSequence
     * 和 getNew = true，可以更早的取得 SmartPicker。
     *
     * @param TypeID        裝置類別 ID：0:全部, 1:電視, 2:空調, ....
     * @param modelId       型號 ID, 可透過 webGetRemoteModelList 或 IRemoteCreateCallBack 的 onIRemotePick 取得。
     * @param keyIdSequence 指定已知的 key 排列順序。不指定請設為 null 。
     * @param getNew        true，每次使用網路資料/false，第一次下載以後，重覆使用本地異端資料
     * @param userIf        Callback function, 如果取得成功, 從 call back 回傳的參數為 TVSmartPicker
     * @return 這個函數會啟動一個背景執行緒，這個回傳值就是回傳這個背景執行緒的 reference，如果有 error 會回傳 null，可透過 {@link #getErrorCode()} 和 {@link #getErrorMsg()} 取得錯誤
     * @see TVSmartPicker
     * @see #getErrorCode()
     * @see #getErrorMsg()
     */
    public static AsyncTask<?, ?, ?> createSmartPicker(String TypeID, String modelId, String[] keyIdSequence, boolean getNew, final IRemoteCreateCallBack userIf) {
        if (userIf == null) {
            IRKit.setError(15, "userIf can't be null");
            return null;
        }

        // This copy exists so the anonymous callback below can capture the array. The array itself
        // is shared, not copied.
        final String[] keyIdSequenceArray = keyIdSequence;
        if (getNew == true) {
            TVSmartPickerCreater creater = new TVSmartPickerCreater(userIf, keyIdSequenceArray, getNew);
            return creater.execute(new String[]{TypeID, modelId});
        } else {
            return BomWebAPI.checkVersion(5, null, null, new IWebAPICallBack() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void onPostExecute(Object arrayObj, int error) {
                    if (error == 0) {
                        VersionItem item = (VersionItem) arrayObj;
                        if (item.getNew.equalsIgnoreCase("true")) {
                            TVSmartPickerCreater creater = new TVSmartPickerCreater(userIf, keyIdSequenceArray, true);
                            creater.execute(new String[]{TypeID, modelId});
                        } else {
                            TVSmartPickerCreater creater = new TVSmartPickerCreater(userIf, keyIdSequenceArray, false);
                            creater.execute(new String[]{TypeID, modelId});
                        }
                    } else {
                        TVSmartPickerCreater creater = new TVSmartPickerCreater(userIf, keyIdSequenceArray, false);
                        creater.execute(new String[]{TypeID, modelId});
                    }
                }

                @Override
                public void onProgressUpdate(Integer... tring) {
                }

            });
        }
    }

    /**
     * [callback function]  [WIFI IR]<br>
     * 查詢 WIFI IR 紅外線發射器是否已連上網路，連上後會透過 callback 回應網路 IP Address
     *
     * @param userIf        Callback function, 如果取得成功, 從 call back 回傳的參數為 WIFI IR Address
     * @param timeoutMillis 定時回傳時間
     * @return 這個函數會啟動一個背景執行緒，這個回傳值就是回傳這個背景執行緒的 reference，如果有 error 會回傳 null，可透過 {@link #getErrorCode()} 和 {@link #getErrorMsg()} 取得錯誤
     * @see ISmartLinkCallback
     * @see #getErrorCode()
     * @see #getErrorMsg()
     */
    public static AsyncTask<?, ?, ?> wifi2IrIsConnect(ISmartLinkCallback userIf, int timeoutMillis) {
        if (userIf == null) {
            IRKit.setError(15, "callback can't be null");
            return null;
        }

        // The callback is registered before the query starts, so a connection result cannot be
        // missed.
        _wifiToIr.registerConnectionCallback(userIf);
        AsyncTask<?, ?, ?> temp = _wifiToIr.queryDeviceConnection(timeoutMillis);
        // A null task means the background query could not start. Error 10 is recorded and null is
        // returned.
        if (temp == null) {
            IRKit.setError(10, "query wifiToIR backgroud process create fail");
            return null;
        }

        return temp;
    }

    /**
     * [WIFI IR]<br>
     * 使用 SmartLink 讓 WIFI IR 發射器連上指定的 WIFI Access Point。註冊者必須呼叫 {@link #wifi2IrIsConnect(ISmartLinkCallback, int)} 來得到 Callback 的通知。
     *
     * @param ssid     WIFI 網路名稱 SSID
     * @param passwd   WIFI 連線密碼
     * @param authMode WIFI 連線認證模式
     * @see #wifi2IrIsConnect(ISmartLinkCallback, int)
     */
    public static void startWifiToIRConnectToAP(String ssid, String passwd, byte authMode) {
        // Progress is reported only through a callback registered by wifi2IrIsConnect.
        _wifiToIr.startSmartConnection(ssid, passwd, authMode);
    }

    /**
     * [WIFI IR]<br>
     * 停止連線
     */
    public static void stopWifiToIRConnect() {
        _wifiToIr.stopSmartConnection();
    }

    /**
     * [WIFI IR]<br>
     * 哈螭 LED 的開關
     *
     * @param on_off
     * @return 0=NoError<br>
     * 10=StartBackendFailure<br>
     * 11=NetWorkError<br>
     * 12=NotFound Android Smartlink function, only Android 4.0.3 higher can use<br>
     * 14=InternalError<br>
     * 15=InputParameterWrong<br>
     * 255=No connection with Wifi-To-IR
     */
    public static int wifiIRLed_OnOff(boolean on_off) {
        return _wifiToIr.wifiIRLed_OnOff(on_off);
    }

    /**
     * [WIFI IR]<br>
     * 調整哈螭 LED 的顏色
     *
     * @param red   0%~100%
     * @param green 0%~100%
     * @param blue  0%~100%
     * @return 0=NoError<br>
     * 10=StartBackendFailure<br>
     * 11=NetWorkError<br>
     * 12=NotFound Android Smartlink function, only Android 4.0.3 higher can use<br>
     * 14=InternalError<br>
     * 15=InputParameterWrong<br>
     * 255=No connection with Wifi-To-IR
     */
    public static int wifiIRLed_Color(float red, float green, float blue) {
        return _wifiToIr.wifiIRLed_Color(red, green, blue);
    }

    /**
     * [WIFI IR]<br>
     * 設定目前時間，做為定時開關機的參考。
     *
     * @param hour   0～23
     * @param minute 0～59
     * @param second 0～59
     * @return 0=NoError<br>
     * 10=StartBackendFailure<br>
     * 11=NetWorkError<br>
     * 12=NotFound Android Smartlink function, only Android 4.0.3 higher can use<br>
     * 14=InternalError<br>
     * 15=InputParameterWrong<br>
     * 255=No connection with Wifi-To-IR
     */
    public static int wifiIR_SetNowTime(int hour, int minute, int second) {
        return _wifiToIr.wifiIR_SetNowTime(hour, minute, second);
    }

    /**
     * [WIFI IR]<br>
     * 設定哈螭 LED 定時開。
     *
     * @param on_off 開或關
     * @param hour   0～23
     * @param minute 0～59
     * @param second 0～59
     * @return 0=NoError<br>
     * 10=StartBackendFailure<br>
     * 11=NetWorkError<br>
     * 12=NotFound Android Smartlink function, only Android 4.0.3 higher can use<br>
     * 14=InternalError<br>
     * 15=InputParameterWrong<br>
     * 255=No connection with Wifi-To-IR
     */
    public static int wifiIRLed_SetOnTimer(boolean on_off, int hour, int minute, int second) {
        return _wifiToIr.wifiIRLed_SetOnTimer(on_off, hour, minute, second);
    }

    /**
     * [WIFI IR]<br>
     * 設定哈螭 LED 定時關
     *
     * @param on_off 開或關
     * @param hour   0～23
     * @param minute 0～59
     * @param second 0～59
     * @return 0=NoError<br>
     * 10=StartBackendFailure<br>
     * 11=NetWorkError<br>
     * 12=NotFound Android Smartlink function, only Android 4.0.3 higher can use<br>
     * 14=InternalError<br>
     * 15=InputParameterWrong<br>
     * 255=No connection with Wifi-To-IR
     */
    public static int wifiIRLed_SetOffTimer(boolean on_off, int hour, int minute, int second) {
        return _wifiToIr.wifiIRLed_SetOffTimer(on_off, hour, minute, second);
    }

    /**
     * [WIFI IR]<br>
     * 關閉哈螭紅外線發射器的 WIFI 功能。
     *
     * @return 0=NoError<br>
     * 10=StartBackendFailure<br>
     * 11=NetWorkError<br>
     * 12=NotFound Android Smartlink function, only Android 4.0.3 higher can use<br>
     * 14=InternalError<br>
     * 15=InputParameterWrong<br>
     * 255=No connection with Wifi-To-IR
     */
    public static int wifiIR_TuneOffWifi() {
        return _wifiToIr.wifiIR_TuneOffWifi();
    }

    /**
     * [WIFI IR]<br>
     * 設定發射器定時開機
     *
     * @param on_off 開或關
     * @param hour   0～23
     * @param minute 0～59
     * @param second 0～59
     * @return 0=NoError<br>
     * 10=StartBackendFailure<br>
     * 11=NetWorkError<br>
     * 12=NotFound Android Smartlink function, only Android 4.0.3 higher can use<br>
     * 14=InternalError<br>
     * 15=InputParameterWrong<br>
     * 255=No connection with Wifi-To-IR
     */
    public static int wifiIR_SetOnTimer(boolean on_off, int hour, int minute, int second) {
        return _wifiToIr.wifiIR_SetOnTimer(on_off, hour, minute, second);
    }

    /**
     * [WIFI IR]<br>
     * 設定發射器定時關機
     *
     * @param on_off 開或關
     * @param hour   0～23
     * @param minute 0～59
     * @param second 0～59
     * @return 0=NoError<br>
     * 10=StartBackendFailure<br>
     * 11=NetWorkError<br>
     * 12=NotFound Android Smartlink function, only Android 4.0.3 higher can use<br>
     * 14=InternalError<br>
     * 15=InputParameterWrong<br>
     * 255=No connection with Wifi-To-IR
     */
    public static int wifiIR_SetOffTimer(boolean on_off, int hour, int minute, int second) {
        return _wifiToIr.wifiIR_SetOffTimer(on_off, hour, minute, second);
    }

    /**
     * [WIFI IR]<br>
     * 設定發射器開關
     *
     * @param on_off 開或關
     * @return 0=NoError<br>
     * 10=StartBackendFailure<br>
     * 11=NetWorkError<br>
     * 12=NotFound Android Smartlink function, only Android 4.0.3 higher can use<br>
     * 14=InternalError<br>
     * 15=InputParameterWrong<br>
     * 255=No connection with Wifi-To-IR
     */
    public static int wifiIRSwitch_OnOff(boolean on_off) {
        return _wifiToIr.wifiIRSwitch_OnOff(on_off);
    }

    /**
     * [WIFI IR]<br>
     * 設定發射器開關定時開
     *
     * @param on_off 開或關
     * @param hour   0～23
     * @param minute 0～59
     * @param second 0～59
     * @return 0=NoError<br>
     * 10=StartBackendFailure<br>
     * 11=NetWorkError<br>
     * 12=NotFound Android Smartlink function, only Android 4.0.3 higher can use<br>
     * 14=InternalError<br>
     * 15=InputParameterWrong<br>
     * 255=No connection with Wifi-To-IR
     */
    public static int wifiIRSwitch_SetOnTimer(boolean on_off, int hour, int minute, int second) {
        return _wifiToIr.wifiIRSwitch_SetOnTimer(on_off, hour, minute, second);
    }

    /**
     * [WIFI IR]<br>
     * 設定發射器開關定時關
     *
     * @param on_off 開或關
     * @param hour   0～23
     * @param minute 0～59
     * @param second 0～59
     * @return 0=NoError<br>
     * 10=StartBackendFailure<br>
     * 11=NetWorkError<br>
     * 12=NotFound Android Smartlink function, only Android 4.0.3 higher can use<br>
     * 14=InternalError<br>
     * 15=InputParameterWrong<br>
     * 255=No connection with Wifi-To-IR
     */
    public static int wifiIRSwitch_SetOffTimer(boolean on_off, int hour, int minute, int second) {
        return _wifiToIr.wifiIRSwitch_SetOffTimer(on_off, hour, minute, second);
    }

    /**
     * [WIFI IR]<br>
     * 傳送註冊者自訂的指令
     *
     * @param commandId 用來辨別註冊者所訂指令
     * @param dataBuffer 要傳送的資料
     * @return 0=NoError<br>
     * 10=StartBackendFailure<br>
     * 11=NetWorkError<br>
     * 12=NotFound Android Smartlink function, only Android 4.0.3 higher can use<br>
     * 14=InternalError<br>
     * 15=InputParameterWrong<br>
     * 255=No connection with Wifi-To-IR
     */
    public static int wifiIR_SendUserCommand(byte commandId, byte[] dataBuffer) {
        return _wifiToIr.wifiIR_SendUserCommand(commandId, dataBuffer);
    }

    /**
     * [WIFI IR]<br>
     * 不使用 {@link #wifi2IrIsConnect(ISmartLinkCallback, int)} 的功能，直接設定 WIFI IR 的 IP Address
     *
     * @param ip WIFI IR 的 IP Address
     * @see #wifi2IrIsConnect(ISmartLinkCallback, int)
     */
    public static void SetWifiToIRIp(String ip) {
        // Sets the device address directly, with no discovery step.
        _wifiToIr.setRemoteDeviceAddress(ip);
    }

    /**
     * Writes the shared last-error slot that getErrorCode() and getErrorMsg() read. Each new error
     * overwrites the previous one.
     */
    static void setError(int errorCode, String errorMsg) {
        Global.setError(errorCode, errorMsg);
    }

    /**
     * web api : 取得目前產品支援的所有類型
     *
     * @param countryCode 國別代號，台灣=tw; 中國=cn; 美國=us
     * @param userIf      指定 callback function, 需要 implements IWebAPICallBack
     * @return object of AsyncTask
     * @see IWebAPICallBack
     * @see RemoteType
     * @see #getErrorCode()
     * @see #getErrorMsg()
     */
    public static AsyncTask<?, ?, ?> webGetTypeList(final String countryCode, final IWebAPICallBack userIf) {
        // The overload without getNew always performs the version check first.
        return BomWebAPI.checkVersion(1, null, null, new IWebAPICallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(Object arrayObj, int error) {
                if (error == 0) {
                    VersionItem item = (VersionItem) arrayObj;
                    if (item.getNew.equalsIgnoreCase("true")) {
                        BomWebAPI.getTypeList(countryCode, true, userIf);
                    } else {
                        BomWebAPI.getTypeList(countryCode, false, userIf);
                    }
                } else {
                    BomWebAPI.getTypeList(countryCode, false, userIf);
                }
            }

            @Override
            public void onProgressUpdate(Integer... tring) {
            }

        });
    }

    /**
     * web api : 取得目前產品支援的所有類型
     *
     * @param countryCode 國別代號，台灣=tw; 中國=cn; 美國=us
     * @param getNew      true，每次使用網路資料/false，第一次下載以後，重覆使用本地異端資料
     * @param userIf      指定 callback function, 需要 implements IWebAPICallBack
     * @return object of AsyncTask
     * @see IWebAPICallBack
     * @see RemoteType
     * @see #getErrorCode()
     * @see #getErrorMsg()
     */
    public static AsyncTask<?, ?, ?> webGetTypeList(final String countryCode, boolean getNew, final IWebAPICallBack userIf) {
        // getNew=true goes straight to the web call. The caller's IWebAPICallBack is handed
        // through unchanged in both paths.
        if (getNew == true) {
            return BomWebAPI.getTypeList(countryCode, getNew, userIf);
        } else {
            return BomWebAPI.checkVersion(1, null, null, new IWebAPICallBack() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void onPostExecute(Object arrayObj, int error) {
                    if (error == 0) {
                        VersionItem item = (VersionItem) arrayObj;
                        if (item.getNew.equalsIgnoreCase("true")) {
                            BomWebAPI.getTypeList(countryCode, true, userIf);
                        } else {
                            BomWebAPI.getTypeList(countryCode, false, userIf);
                        }
                    } else {
                        BomWebAPI.getTypeList(countryCode, false, userIf);
                    }
                }

                @Override
                public void onProgressUpdate(Integer... tring) {
                }

            });
        }
    }

    /**
     * web api : 指定類型，取得目前產品有支援的所有品牌或搜尋型號。如果沒給 brandNameSubstring 即為品牌列表，有給 brandNameSubstring 即為型號選單
     *
     * @param typeID              類型，例如: 1 是電視，2 是空調，3 是DVD，4 是機上盒
     * @param brandNameSubstring  品牌相關字串，沒有就是空字串
     * @param firstNthBrand       起始筆數。從 1 開始
     * @param countryCode         國別代號，台灣=tw; 中國=cn; 美國=us
     * @param maxBrandNumToGet    最多取幾筆。
     * @param userIf              指定 callback function, 需要 implements IWebAPICallBack
     * @return object of AsyncTask
     * @see IWebAPICallBack
     * @see ModelItem
     * @see BrandItem
     * @see #getErrorCode()
     * @see #getErrorMsg()
     */
    public static AsyncTask<?, ?, ?> webGetBrandList(final String typeID, final int firstNthBrand, final int maxBrandNumToGet, final String countryCode, final String brandNameSubstring, final IWebAPICallBack userIf) {
        // Brand lists and top-brand lists share the same version column.
        return BomWebAPI.checkVersion(2, null, null, new IWebAPICallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(Object arrayObj, int error) {
                if (error == 0) {
                    VersionItem item = (VersionItem) arrayObj;
                    if (item.getNew.equalsIgnoreCase("true")) {
                        BomWebAPI.getBrandList(typeID, firstNthBrand, maxBrandNumToGet, countryCode, brandNameSubstring, true, userIf);
                    } else {
                        BomWebAPI.getBrandList(typeID, firstNthBrand, maxBrandNumToGet, countryCode, brandNameSubstring, false, userIf);
                    }
                } else {
                    BomWebAPI.getBrandList(typeID, firstNthBrand, maxBrandNumToGet, countryCode, brandNameSubstring, false, userIf);
                }
            }

            @Override
            public void onProgressUpdate(Integer... tring) {
            }

        });
    }

    /**
     * web api : 指定類型，取得目前產品有支援的所有品牌或搜尋型號。如果沒給 brandNameSubstring 即為品牌列表，有給 brandNameSubstring 即為型號選單
     *
     * @param typeID              類型，例如: 1 是電視，2 是空調，3 是DVD，4 是機上盒
     * @param brandNameSubstring  品牌相關字串，沒有就是空字串
     * @param firstNthBrand       起始筆數。從 1 開始
     * @param countryCode         國別代號，台灣=tw; 中國=cn; 美國=us
     * @param maxBrandNumToGet    最多取幾筆。
     * @param getNew              true，每次使用網路資料/false，第一次下載以後，重覆使用本地異端資料
     * @param userIf              指定 callback function, 需要 implements IWebAPICallBack
     * @return object of AsyncTask
     * @see IWebAPICallBack
     * @see ModelItem
     * @see BrandItem
     * @see #getErrorCode()
     * @see #getErrorMsg()
     */
    public static AsyncTask<?, ?, ?> webGetBrandList(final String typeID, final int firstNthBrand, final int maxBrandNumToGet, final String countryCode, final String brandNameSubstring, boolean getNew, final IWebAPICallBack userIf) {
        if (getNew == true) {
            // Arguments are forwarded in this method's order: typeID, first, max, country,
            // substring.
            return BomWebAPI.getBrandList(typeID, firstNthBrand, maxBrandNumToGet, countryCode, brandNameSubstring, true, userIf);
        } else {
            return BomWebAPI.checkVersion(2, null, null, new IWebAPICallBack() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void onPostExecute(Object arrayObj, int error) {
                    if (error == 0) {
                        VersionItem item = (VersionItem) arrayObj;
                        if (item.getNew.equalsIgnoreCase("true")) {
                            BomWebAPI.getBrandList(typeID, firstNthBrand, maxBrandNumToGet, countryCode, brandNameSubstring, true, userIf);
                        } else {
                            BomWebAPI.getBrandList(typeID, firstNthBrand, maxBrandNumToGet, countryCode, brandNameSubstring, false, userIf);
                        }
                    } else {
                        BomWebAPI.getBrandList(typeID, firstNthBrand, maxBrandNumToGet, countryCode, brandNameSubstring, false, userIf);
                    }
                }

                @Override
                public void onProgressUpdate(Integer... tring) {
                }

            });
        }
    }

    /**
     * web api : 指定類型，取得目前產品有支援的熱門品牌排名
     *
     * @param typeID     類型，例如: 1 是電視，2 是空調，3 是DVD，4 是機上盒
     * @param fromNthTop 起始的排名
     * @param endNthTop  結束的排名
     * @param countryTag 國別代號，台灣=tw; 中國=cn; 美國=us
     * @param getNew       true，每次使用網路資料/false，第一次下載以後，重覆使用本地異端資料
     * @param userIf     回調函式的類別物件
     * @return object of AsyncTask
     * @see #getErrorCode()
     * @see #getErrorMsg()
     * @see IWebAPICallBack
     */
    public static AsyncTask<?, ?, ?> webGetTopBrandList(final String typeID, final int fromNthTop, final int endNthTop, final String countryTag, final boolean getNew, final IWebAPICallBack userIf) {
        // Both top-brand paths pass fromNthTop and endNthTop through unchanged. Their range is not
        // validated here.
        if (getNew == true) {
            return BomWebAPI.getTopBrandList(typeID, fromNthTop, endNthTop, countryTag, true, userIf);
        }
        else {
            return BomWebAPI.checkVersion(2, null, null, new IWebAPICallBack() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void onPostExecute(Object arrayObj, int error) {
                    if (error == 0) {
                        VersionItem item = (VersionItem) arrayObj;
                        if (item.getNew.equalsIgnoreCase("true")) {
                            BomWebAPI.getTopBrandList(typeID, fromNthTop, endNthTop, countryTag, true, userIf);
                        } else {
                            BomWebAPI.getTopBrandList(typeID, fromNthTop, endNthTop, countryTag, false, userIf);
                        }
                    }
                    else {
                        BomWebAPI.getTopBrandList(typeID, fromNthTop, endNthTop, countryTag, false, userIf);
                    }
                }

                @Override
                public void onProgressUpdate(Integer... tring) {
                }
            });
        }
    }

    /**
     * web api : 指定類型與品牌，取得遙控器型號列表
     *
     * @param typeID   類型，例如: 1 是電視，2 是空調，3 是DVD，4 是機上盒
     * @param brandID  品牌代號，可以透過 webGetBrandList 取得
     * @param userIf   回調函式的類別物件
     * @return object of AsyncTask
     * @see IRemote
     * @see ModelItem
     * @see #getErrorCode()
     * @see #getErrorMsg()
     */
    public static AsyncTask<?, ?, ?> webGetRemoteModelList(final String typeID, final String brandID, final IWebAPICallBack userIf) {
        // Model lists use their own version column, separate from the brand lists.
        return BomWebAPI.checkVersion(3, null, null, new IWebAPICallBack() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(Object arrayObj, int error) {
                if (error == 0) {
                    VersionItem item = (VersionItem) arrayObj;
                    if (item.getNew.equalsIgnoreCase("true")) {
                        BomWebAPI.getRemoteModelList(typeID, brandID, true, userIf);
                    } else {
                        BomWebAPI.getRemoteModelList(typeID, brandID, false, userIf);
                    }
                } else {
                    BomWebAPI.getRemoteModelList(typeID, brandID, false, userIf);
                }
            }

            @Override
            public void onProgressUpdate(Integer... tring) {
            }

        });
    }

    /**
     * web api : 指定類型與品牌，取得遙控器型號列表
     *
     * @param typeID   類型，例如: 1 是電視，2 是空調，3 是DVD，4 是機上盒
     * @param brandID  品牌代號，可以透過 webGetBrandList 取得
     * @param getNew      true，每次使用網路資料/false，第一次下載以後，重覆使用本地異端資料
     * @param userIf   回調函式的類別物件
     * @return object of AsyncTask
     * @see IRemote
     * @see ModelItem
     * @see #getErrorCode()
     * @see #getErrorMsg()
     */
    public static AsyncTask<?, ?, ?> webGetRemoteModelList(final String typeID, final String brandID, boolean getNew, final IWebAPICallBack userIf) {
        if (getNew == true) {
            return BomWebAPI.getRemoteModelList(typeID, brandID, true, userIf);
        }
        else {
            return BomWebAPI.checkVersion(3, null, null, new IWebAPICallBack() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void onPostExecute(Object arrayObj, int error) {
                    if (error == 0) {
                        VersionItem item = (VersionItem) arrayObj;
                        if (item.getNew.equalsIgnoreCase("true")) {
                            BomWebAPI.getRemoteModelList(typeID, brandID, true, userIf);
                        } else {
                            BomWebAPI.getRemoteModelList(typeID, brandID, false, userIf);
                        }
                    } else {
                        BomWebAPI.getRemoteModelList(typeID, brandID, false, userIf);
                    }
                }

                @Override
                public void onProgressUpdate(Integer... tring) {
                }

            });
        }
    }

    /**
     * web api : 取得指定類型的所有遙控鍵及其名稱
     *
     * @param typeID 類型，例如: 1 是電視，2 是空調，3 是DVD，4 是機上盒
     * @param langtag,  "tw", "cn", "us"
     * @param getNew      true，每次使用網路資料/false，第一次下載以後，重覆使用本地異端資料
     * @param userIf   回調函式的類別物件
     * @return object of AsyncTask
     * @see #getErrorCode()
     * @see #getErrorMsg()
     * @see IWebAPICallBack
     */
    public static AsyncTask<?, ?, ?> webGetKeyName(final String typeID, final String langtag, final boolean getNew, final IWebAPICallBack userIf) {
        if (getNew == true) {
            return BomWebAPI.getKeyName(typeID, langtag, true, userIf);
        } else {
            return BomWebAPI.checkVersion(4, null, null, new IWebAPICallBack() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void onPostExecute(Object arrayObj, int error) {
                    if (error == 0) {
                        VersionItem item = (VersionItem) arrayObj;
                        if (item.getNew.equalsIgnoreCase("true")) {
                            BomWebAPI.getKeyName(typeID, langtag, true, userIf);
                        } else {
                            BomWebAPI.getKeyName(typeID, langtag, false, userIf);
                        }
                    } else {
                        BomWebAPI.getKeyName(typeID, langtag, false, userIf);
                    }
                }

                @Override
                public void onProgressUpdate(Integer... tring) {
                }

            });
        }
    }

    /**
     * web api : 語音搜尋，將語音文字轉換為遙控鍵
     *
     * @param VoiceText 語音辨識取得的文字
     * @param langtag "tw", "cn", "us"
     * @param userIf   回調函式的類別物件
     * @return object of AsyncTask
     * @see SmartPickerKey
     * @see IWebAPICallBack
     */
    public static AsyncTask<?, ?, ?> webVSearch(String VoiceText, String langtag, IWebAPICallBack userIf) {
        // Voice search is never version-checked or cached by this class.
        return BomWebAPI.voiceSearch(VoiceText, langtag, userIf);
    }

    /**
     * web api : 取得指定類型支援的智慧選單按鍵清單
     * @param typeID 類型，例如: 1 是電視，2 是空調，3 是DVD，4 是機上盒
     * @param getNew      true，每次使用網路資料/false，第一次下載以後，重覆使用本地異端資料
     * @param userIf   回調函式的類別物件
     * @return object of AsyncTask
     * @see IWebAPICallBack
     */
    public static AsyncTask<?, ?, ?> webGetSmartPickerKeysByType(final String typeID, final boolean getNew, final IWebAPICallBack userIf) {
        if (getNew == true) {
            return BomWebAPI.getSmartPickerKeyListByType(typeID, true, userIf);
        }
        else
        {
            return BomWebAPI.checkVersion(7, null, null, new IWebAPICallBack() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void onPostExecute(Object arrayObj, int error) {
                    if (error == 0) {
                        VersionItem item = (VersionItem) arrayObj;
                        if (item.getNew.equalsIgnoreCase("true")) {
                            BomWebAPI.getSmartPickerKeyListByType(typeID, true, userIf);
                        } else {
                            BomWebAPI.getSmartPickerKeyListByType(typeID, false, userIf);
                        }
                    } else {
                        BomWebAPI.getSmartPickerKeyListByType(typeID, false, userIf);
                    }
                }

                @Override
                public void onProgressUpdate(Integer... tring) {
                }

            });
        }
    }

    /**
     * web api : check column id's version
     *
     * @param columnID this value is column ID, get the new version info by query
     * @param brandID  品牌代號
     * @param remoteID 型號ID
     * @param userIf   callback function
     * @return object of AsyncTask
     * @see IRemote
     * @see ModelItem
     * @see #getErrorCode()
     * @see #getErrorMsg()
     */
    public static AsyncTask<?, ?, ?> webCheckVersion(int columnID, String brandID, String remoteID, IWebAPICallBack userIf) {
        // Exposes the raw version query. The columnID values used inside this class are 1 through
        // 7.
        return BomWebAPI.checkVersion(columnID, brandID, remoteID, userIf);
    }


    /**
     * 取得錯誤碼
     *
     * @return int
     * @see ErrorCode
     */
    public static int getErrorCode() {
        // Global and not cleared on success, so the value may come from an earlier, unrelated
        // call.
        return Global._lastError;
    }

    /**
     * 取得錯誤訊息
     *
     * @return String 字串
     * @see ErrorCode
     */
    public static String getErrorMsg() {
        return Global._lastErrorMsg;
    }

    /**
     * 建立紅外線訊號讀取器
     *
     * @param noDelay  true:沒有接收超時, false: 有接收超時
     * @param callback 註冊者必須實作 callback 介面，收到訊號會透過這個介面回報
     */
    public static void createIRReader(final Boolean noDelay, final BIRReaderCallback callback) {
        CreateIRReaderTask mCreateIRReaderTask = new CreateIRReaderTask(noDelay, callback);
        // The task receives no arguments. Its configuration comes only through the constructor.
        mCreateIRReaderTask.execute(new String[0]);
    }

    /**
     * 將 IR Blaster 切換到休眠模式或是啟動模式
     *
     * @param callback 註冊者必須實作 callback 介面，如果切到休眠模式，將透過 onSleepModeChanged(true)，如果啟動，將透過 onSleepModeChanged(false)
     */
    public static int toggleSleepMode(final BIRSleepModeCallback callback) {
        // The callback is registered before the command is sent so a fast reply cannot arrive
        // while no handler is installed.
        _irHw.setReceiveDataCallback(new BIRReceiveDataCallback2() {

            @Override
            public void onDataReceived(byte[] receivedData) {
                // The raw reply is parsed as a UART command so its command ID can be compared with
                // the known responses.
                final IRUARTCommand uartCmd = new IRUARTCommand(receivedData);
                if (callback != null) {
                    // Only an ACK reply is reported as "now sleeping". A WAKEUP reply or any other
                    // reply is reported as awake (false).
                    if (uartCmd.getCommandID() == IRUARTCommand.IR_UART_RESPONSE_ACK) {
                        callback.onSleepModeChanged(true);
                    } else if (uartCmd.getCommandID() == IRUARTCommand.IR_UART_RESPONSE_WAKEUP) {
                        callback.onSleepModeChanged(false);
                    } else {
                        callback.onSleepModeChanged(false);
                    }
                }
                // One-shot handler: it unregisters itself after the first reply, so later UART
                // data is not reported again as a sleep-mode change. Registering it also replaces
                // any receive callback already set on _irHw.
                _irHw.setReceiveDataCallback(null);
            }

            @Override
            public void onLearningDataReceived(int carrierFreq, int[] irSignal) {

            }

            @Override
            public void onLearningFailed() {

            }

        });

        IRUARTCommand uartCmd = new IRUARTCommand(IRUARTCommand.IR_UART_COMMAND_MODE_SLEEP, null);
        byte[] uartCommandBytes = uartCmd.getCommandBytes();
        // Returns the send status from the hardware layer. The mode change itself arrives later
        // through the callback above.
        return _irHw.sendUARTCommand(uartCommandBytes);
    }

    /**
     * 取得 IR Blaster 韌體版本
     *
     * @param callback 註冊者必須實作 callback 介面，如果有回傳版本將透過 onFirmwareVersionReceived(version)，version 是字串
     */
    public static int getIrBlasterFirmwareVersion(final BIRReadFirmwareVersionCallback callback) {
        _irHw.setReceiveDataCallback(new BIRReceiveDataCallback2() {

            @Override
            public void onDataReceived(byte[] receivedData) {
                final IRUARTCommand uartCmd = new IRUARTCommand(receivedData);
                if (callback != null) {
                    if (uartCmd.getCommandID() == IRUARTCommand.IR_UART_RESPONSE_FIRMWARE_VERSION) {
                        // The payload bytes are decoded with the platform default charset. Any
                        // reply other than the firmware-version response yields an empty string
                        // instead.
                        callback.onFirmwareVersionReceived(new String(uartCmd.getPayload()));
                    } else {
                        callback.onFirmwareVersionReceived("");
                    }
                }
                // One-shot handler: it unregisters itself after the first reply, so only one
                // version string is ever delivered per call.
                _irHw.setReceiveDataCallback(null);
            }

            @Override
            public void onLearningDataReceived(int carrierFreq, int[] irSignal) {

            }

            @Override
            public void onLearningFailed() {

            }

        });

        IRUARTCommand uartCmd = new IRUARTCommand(IRUARTCommand.IR_UART_COMMAND_READ_VERSION, null);
        byte[] uartCommandBytes = uartCmd.getCommandBytes();
        // Returns the send status only. The version string arrives asynchronously through the
        // callback.
        return _irHw.sendUARTCommand(uartCommandBytes);
    }
}
