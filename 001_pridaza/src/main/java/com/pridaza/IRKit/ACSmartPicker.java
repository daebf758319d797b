/*
 * Finds which of several candidate AC models controls the device. Each model's remote is created
 * asynchronously through IRKit, then up to maxnum test keys (power, mode, temperature) are tried
 * in turn. The caller runs begin, then transmitIR for the current key and keyResult with whether
 * the device reacted. Success moves to the next key until maxnum keys have passed; failure moves
 * to the next model and back to the first key. getPickerResult gives the type, brand and model id
 * currently selected.
 */
package com.pridaza.IRKit;

import java.util.List;

public class ACSmartPicker implements BIRACPicker, ConstValue
{

    private List<ModelItem> RemoteList = null;// 存放list数据源
    private String typeId, brandId, remoteId;
    private int num = 0;//modelnum
    /**
     * 1-based index into keylist; bounded by maxnum, which setTryKeyNum keeps within 1..3, so
     * keylist[keynum-1] stays in range.
     */
    private int keynum=1;//nextkeynum
    /**
     * Set by the create callback, or to 14 when setNextModel runs past the list; transmitIR
     * returns it, when non-zero, while no remote exists.
     */
    private int errornum;//errorcode
    private int maxnum=3;//maxtrykeynum
    private BIRRemote remotedata;//createRemotedata
    private Boolean getNewdata;//getnewdata
    private int statue;//Remotestatue
    private ACSmartInfo ACSmartInfo;
    private ModelItem RemoteInfo;
    private Boolean mCompleted = false;
    String[] keylist = {"IR_ACKEY_POWER", "IR_ACKEY_MODE", "IR_ACKEY_TEMP"};
    private String mCurrentKey = null;
    private boolean mSendPending = false;

    RemoteUID mResults = null;

    public ACSmartPicker(String type, String brand, Boolean getNew, List<ModelItem> remoteList){

        RemoteList = remoteList;
        typeId = type ;
        brandId = brand;
        getNewdata = getNew;




    }

    @Override
    public ModelItem getNextModel(){
        return RemoteInfo;
    }


    @Override
    public String getNextKey(){

        // Keys 1..3 map to keylist[0..2]; any other keynum leaves the previous key in place.
        if(keynum == 1){
            mCurrentKey = keylist[keynum-1];
        }
        else if(keynum == 2){
            mCurrentKey = keylist[keynum-1];
        }
        else if(keynum ==3){
            mCurrentKey = keylist[keynum-1];
        }

        return mCurrentKey;


    }
    @Override
    public int transmitIR() {
        // Until the current model's remote arrives, the send is kept and made by the create callback;
        // a remote that could not be created gives its error code instead of 1.
        mSendPending = remotedata == null;
        if(remotedata != null) {

            if (mCurrentKey == "IR_ACKEY_POWER") {
                remotedata.transmitIR(mCurrentKey, "IR_ACOPT_POWER_ON");
            } else {

                remotedata.transmitIR(mCurrentKey, null);

            }
        }
        // A present remote always yields 1, whatever its own transmit result; with no remote, 1
        // comes back only while errornum is 0.
        return remotedata == null && errornum != 0 ? errornum : 1;
    }



    void setBegin(){
        RemoteInfo = RemoteList.get(0);
        remoteId = RemoteList.get(0).model;//得到新model
        remotedata = null;
        IRKit.createRemote(typeId, brandId, remoteId, getNewdata, new IRemoteCreateCallBack() {
            @Override
            public void onProgressUpdate(Integer... values) {

            }

            @Override
            public void onPreCreate() {


            }

            @Override
            public void onCreateResult(Object object, int error) {

                BIRRemote newDataRemote = (BIRRemote)object;
                ACSmartPicker.this.remotedata = newDataRemote;
                errornum = error;
                if (mSendPending)
                    transmitIR();

            }
        });

        mResults = new RemoteUID(typeId, brandId, remoteId);



    }
    void setNextModel(){
        num++;
        if( num < RemoteList.size()){
            RemoteInfo = RemoteList.get(num);//得到新model
            remoteId = RemoteList.get(num).model;
            // Cleared before the new request so a send issued before this model's callback is
            // deferred, not made through the previous model's remote.
            remotedata = null;
            IRKit.createRemote(typeId, brandId, remoteId, getNewdata, new IRemoteCreateCallBack() {
                @Override
                public void onProgressUpdate(Integer... values) {

                }

                @Override
                public void onPreCreate() {


                }

                @Override
                public void onCreateResult(Object object, int error) {

                    BIRRemote newDataRemote = (BIRRemote)object;
                    ACSmartPicker.this.remotedata = newDataRemote;
                    errornum = error;
                    if (mSendPending)
                        transmitIR();
                }
            });

            mResults = new RemoteUID(typeId, brandId, remoteId);
        }

        else{
            // Past the end remoteId is unchanged, so mResults is rebuilt with the last model's id.
            errornum = 14;
            mResults = new RemoteUID(typeId, brandId, remoteId);
        }

    }
    @Override
    public int keyResult(boolean haveWork){

        if ( haveWork == true){
            // With maxnum 3, success on power and then on mode each return 1 and advance keynum to
            // 2, then 3; success on temperature returns 0.
            if(keynum == maxnum){
                statue = 0;
                mCompleted = true;
                return 0;
            }
            else if (keynum != maxnum){
                statue = 1;
                keynum++;
                getNextKey();
                return  1;
            }
        }
        else{
            // With two models, failure on model 0 moves to model 1 and returns 1; failure on model
            // 1 returns 2.
            if(num < RemoteList.size()-1){
                statue = 1;
                keynum = 1;
                getNextKey();
                setNextModel();
                return 1;
            }
            else {
                return 2;
            }

        }
        return statue;

    }
    @Override
    public ACSmartInfo begin(){
        setBegin();
        keynum = 1;
        getNextKey();
        ACSmartInfo = new ACSmartInfo(mCurrentKey,RemoteInfo);
        return ACSmartInfo;
    }

    @Override
    public void setTryKeyNum(int number) {
        Boolean isOne = number == 1;
        Boolean isTwo = number == 2;
        Boolean isThree = number == 3;
        // Any count other than 1, 2 or 3 falls back to 3, the length of keylist.
        if (isOne|isTwo|isThree){
            maxnum = number ;
        }

        else {
            maxnum = 3;
        }
    }

    @Override
    public RemoteUID getPickerResult(){

        return mResults;
    }

}
