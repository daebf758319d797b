package com.pridaza.IRKit;

import android.content.Context;
import android.os.AsyncTask;

import com.pridaza.irblaster.command.IRUARTCommand;
import com.pridaza.remote_nat.api.IRRemoteAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * @brief IR Remote API static class
 *
 */
public class IRKit implements ConstValue,ConstValueInt{
    static {
        IRRemoteAPI irAPI = new IRRemoteAPI();
    }
    /**
     * <p>
     * Setup. 
     * <p>
     * Must set context always for create remote.
     * @param apikey - apikey.
     * @param context - Activity Context
     */
    public static void setup(String apikey,Context context){
        // setUseChineseServer(false) below resets the server choice on every setup, so call
        // setUseChineseServer after setup to change it.
        setAPIKey(apikey);
        setContext(context);
        setUseChineseServer(false);
        IRXMLManage.createCacheDir();
        // setup clears any hardware set earlier, so setIRHW must be called after setup, not
        // before.
        _irHw = null;
        // Built only on the first setup; later setup calls keep the existing set.
        if(Global.IRFormatRequestRepeat == null){
            Global.IRFormatRequestRepeat = new HashSet<String>(
             Arrays.asList("UPD6124-D7C13_F_40K","UPD6124-D7C5_F_40K","UPD6124-D7C8_F_40K",
                           "RCA-01_S_56K","RCA_F_38K","RCA_F_56K"           ,
                           "M50462_1_F_38K","M50462_F_36K","M50462_F_38K"   ,
                           "M50560-001P-003P_F_40K","M50560_F_38K"          ,
                           "MIT-C8D8_F_36K","MIT-C8D8_F_38K") );
        }
    }

    /**
     * - Set apikey
     *  <p>
     *  Can be called again to change the apikey.
     * @param apikey
     */
    public static void setAPIKey(String apikey){
        // Can be replaced at any time. Nothing here restores an earlier key.
        WebAPIUrl._apiKey = apikey;
    }

    public static String getAPIKey(){
        return WebAPIUrl._apiKey;
    }
    
    public static void  setUseChineseServer(boolean cn) {
    	WebAPIUrl.setUseChineseServer(cn);
    }
    
    /**
     * <p>
     * @param servernum - Server ID.
     */
    public static void setServer(int servernum){
        WebAPIUrl.setServer(servernum);
    }
    
    
    /** 
	 * @param context    Activity Context
	 */
	public static void setContext(Context context) {
		Global._context = context;
	}
    

    /**
     * @brief Set the IR hardware
     * @param irHW IR blaster, wrapped for internal use
     */
    public static void setIRHW(BIRIRBlaster irHW){
    	// The blaster is wrapped, so _irHw always holds a BIRIrHW.
    	_irHw = new BIR_IRBlaster_warp(irHW);
    }


    public static void setIRHW(BIRIrHW irHW){
    	_irHw = irHW;
    }


    
    /**
     * -  create Three IN ONE remote 
     * 
     * @param type  	Air Condition, TV, or STB.
     * @param brand     Brand ID
     * @param userIf    callback interface
     * @return Async
     */
    public static AsyncTask<?,?,?> createBigCombineRemote(String type,String brand, IRemoteCreateCallBack userIf) {
        /* Air Condition, TV, STB*/
        if(userIf == null){
            // A null userIf returns null, not a task; callers must check for null and read
            // getErrorCode (15).
            setError(15,"userIf can't be null");
			return null;
		}      
        // Type "2" goes through createRemote with a null model, which selects ACCombinCreater
        // there.
        if(util.strCmp(type, PridazaACType)){
            return createRemote(PridazaACType,brand,null,false,userIf);
        } else {
        	TVCombineCreater create = new TVCombineCreater(userIf,false);
            // Passes "YES" as the third argument, where createRemote passes "NO" to the same
            // creator.
            return  create.execute(type,brand,"YES");
        }
    }
    /**
     * -  create Three IN ONE remote 
     * 
     * @param type  	Air Condition, TV, or STB.
     * @param brand     Brand ID
	 * @param getNew    AutoUpdate Brand and Remote and Combine.
     * @param userIf    callback interface
     * @return Async
     */  
    public static AsyncTask<?,?,?> createBigCombineRemote(String type,String brand, boolean getNew, IRemoteCreateCallBack userIf) {


        /* Air Condition, TV, STB*/
    	
        if(userIf == null){
            setError(15,"userIf can't be null");
			return null;
		}       
        if(util.strCmp(type, PridazaACType)){
            // Same routing as the overload above, with getNew passed through.
            return createRemote(PridazaACType,brand,null,getNew,userIf);
        } else {
        	TVCombineCreater create = new TVCombineCreater(userIf,getNew);
            return  create.execute(type,brand,"YES");
        }
    }
    
    /**
     * -  
     *  Create Condition/TV/STB Remote or Condition/TV/STB Combine Remote .
	 * <p>
	 * @param type  	Air Condition, TV, or STB.
     * @param brand     Brand ID
     * @param model     If don't not setting model(null) will create Combine Remote. otherwise will create a remote.
     * @param userIf    callback interface
     * @return Async
     */
    public static AsyncTask<?,?,?> createRemote(String type,String brand, String model, IRemoteCreateCallBack userIf){
        if(userIf == null){
            setError(15,"userIf can't be null");
			return null;
		}
        
        // "TEST" is checked first, so brand and model are ignored for it.
        if(util.strCmp(type, PridazaTestType)){
           TestRemoteCreater create = new TestRemoteCreater(userIf);
           return  create.execute("0");
        } else if(util.strCmp(type, PridazaACType)){
            // A null model builds a combine remote; otherwise a single model is built.
            if(model == null){
                ACCombinCreater create = new ACCombinCreater(userIf,false);
				return  create.execute(brand);
            } else {
                ACRemoteCreater create = new ACRemoteCreater(userIf,false);
				return  create.execute(brand,model);
            }  
        } else if(model == null){
        	TVCombineCreater create = new TVCombineCreater(userIf,false);
            return  create.execute(type,brand,"NO");            
        } else {
        	TVRemoteCreater create = new TVRemoteCreater(userIf,false);
        	return  create.execute(type,brand,model);            
        }
    }

	/**
	 * -  
	 *  Create Condition/TV/STB Remote or Condition/TV/STB Combine Remote .
	 * <p>
	 * @param type  	Air Condition, TV, or STB.
	 * @param brand     Brand ID  or brand ID List str.  by split str by ','
	 * @param model     If don't not setting model(null) will create Combine Remote. otherwise will create a remote.
	 * @param getNew  	AutoUpdate Brand and Remote and Combine.
	 * @param userIf    callback interface
	 * @return 
	 */
	public static AsyncTask<?,?,?> createRemote(String type , String brand, String model, boolean getNew, IRemoteCreateCallBack userIf){
			

		// Same checks and routing as the four-argument overload, with getNew passed on to each
		// creator.
		if(userIf == null){
			setError(15,"userIf can't be null");
			return null;
		}
		
		if(util.strCmp(type, PridazaTestType)){
			TestRemoteCreater create = new TestRemoteCreater(userIf);
			return  create.execute("0");
		} else if(util.strCmp(type, PridazaACType)){
			if(model == null){
				ACCombinCreater create = new ACCombinCreater(userIf,getNew);
				return  create.execute(brand);
			} else {
				ACRemoteCreater create = new ACRemoteCreater(userIf,getNew);
				return  create.execute(brand,model);
			}  
		} else if(model == null){
			TVCombineCreater create = new TVCombineCreater(userIf,getNew);
			return  create.execute(type,brand,"NO");            
		} else {
			TVRemoteCreater create = new TVRemoteCreater(userIf,getNew);
			return  create.execute(type,brand,model);            
		}
	}

	/**
	 * -  Create Condition/TV/STB Remote or Condition/TV/STB Combine Remote .
	 * 
	 * @param type  	Air Condition, TV, or STB.
	 * @param brand     Brand ID
	 * @param getNew    download model automatically
	 * @param callback    get the error when create with or create a async AcSmartPikcer.
	 * @return
	 */
	public static AsyncTask<?,?,?> createAcSmartPicker(final String type,
	                                                   final String brand,
	                                                   final boolean getNew,
	                                                   final IRemoteACCreateCallBack callback){
	    // There is no null check here: a null callback starts the request but drops both the
	    // result and the error.
	    return BomWebAPI.getRemoteModelList(type, brand, getNew, new IWebAPICallBack(){
            public void onPostExecute(Object obj,int err){
                // Only err == 0 lets obj be cast to ModelItem[].
                if(err == 0){
                    List<ModelItem> irRemote = new ArrayList<ModelItem>();
                    ModelItem[] modelList = (ModelItem[])obj;
                    // Each item is copied into a new ModelItem holding these four fields, and the
                    // copies form the picker's list.
                    for(int i = 0; i < modelList.length; i++){
                        irRemote.add(new ModelItem(modelList[i].model ,
                                                   modelList[i].machineModel,
                                                   modelList[i].country  ,
                                                   modelList[i].releaseTime));
                    }
                    if(callback != null) {
                        ACSmartPicker smartPick = new ACSmartPicker(type, brand, getNew, irRemote);
                        callback.onDataReceived(smartPick);
                    }
                }else {
                    if(callback != null)
                        callback.onError(err);
                }
            }
            public void onPreExecute(){};
            public void onProgressUpdate(Integer...progress){};
        });
    }

    /**
     * -  Create Condition/TV/STB Remote or Condition/TV/STB Combine Remote .
	 * 
	 * @param type  type ID (TV, STB...)
	 * @param brand brand ID
	 * @param getNew download model automatically
	 * @param userIf callback interface
	 * @return
	 */
	public static AsyncTask<?,?,?> createSmartPicker(String type , String brand, boolean getNew, IRemoteCreateCallBack userIf){
		if(userIf == null){
			setError(15,"userIf can't be null");
			return null;
		}
		// No key sequence is given here; the overload below takes keyIdSeqArray.
		TVSmartPickerCreater create = new TVSmartPickerCreater(userIf,getNew);
		return  create.execute(type,brand);            
	}
	
	public static AsyncTask<?,?,?> createSmartPicker(String type,String brand,String[] keyIdSeqArray,boolean getNew,IRemoteCreateCallBack userIf){
        if(userIf == null){
            setError(15,"userIf can't be null");
			return null;
		}
        TVSmartPickerCreater create = new TVSmartPickerCreater(userIf,keyIdSeqArray,getNew);
        return  create.execute(type,brand);            
	}
	
	/**
	 * Errors go to process-wide state, so a later failure from any caller overwrites this one.
	 */
	static void setError(int err,String msg){
		Global.setError(err,msg);
	}
	
    /**
     * - get TV,AC, STB ... type list.
     * @param  lang TW, CN
     * @param  userIf Callback Interface
     * @return Async
     */  
	public static AsyncTask<?,?,?> webGetTypeList(String lang,IWebAPICallBack userIf){
		return BomWebAPI.getTypeList(lang,false,userIf);
	}

	/**
     * - get TV,AC,STB, ... type list.
	 *  
	 * @param  lang TW, CN
	 * @param  getNew AutoUpdate Brand and Remote and Combine.
	 * @param  userIf Callback Interface
	 * @return Async
	 */  
	public static AsyncTask<?,?,?> webGetTypeList(String lang,boolean getNew,IWebAPICallBack userIf){
		return BomWebAPI.getTypeList(lang,getNew,userIf);
	}

	/**
	 * - get brand list by Condition/TV/STB/... typeID 
	 * 
	 * @param typeID  id of TV,AC, STB...
	 * @param startIndex     start brand.
	 * @param count      number of return
	 * @param  lang       zh_TW/zh_CN
	 * @param  filter       input filter
	 * @param  userIf       callback interface
	 * @return Async
	 */  
	public static AsyncTask<?,?,?> webGetBrandList(String typeID, int startIndex,int count,String lang,String filter, IWebAPICallBack userIf){
		return BomWebAPI.getBrandList(typeID,startIndex,count,lang,filter,false,userIf);
	}
	
	/**
	 * - get brand list by Condition/TV/STB/... typeID 
	 * 
	 * @param typeID       brand type id  (TV,AC, STB...)
	 * @param startIndex   start brand.
	 * @param count        number of return
	 * @param lang         zh_TW/zh_CN
	 * @param filter   	   input filter
	 * @param getNew       AutoUpdate Brand and Remote and Combine.
	 * @param userIf       callback interface
	 * @return Async
	 */  
	public static AsyncTask<?,?,?> webGetBrandList(String typeID, int startIndex,int count, String lang,String filter,boolean getNew, IWebAPICallBack userIf){
		return BomWebAPI.getBrandList(typeID,startIndex,count,lang,filter,getNew,userIf);
	}
	
	/**
	 * - get top brand list by Condition/TV/STB/... typeID 
	 * 
	 * @param typeID      brand type id  (TV,AC, STB...)
	 * @param startIndex  start brand.
	 * @param count       number of return
	 * @param lang        zh_TW/zh_CN
	 * @param getNew      AutoUpdate Brand and Remote and Combine.
	 * @param userIf      callback interface
	 * @return AsyncTask
	 */  
	public static AsyncTask<?,?,?> webGetTopBrandList(String typeID, int startIndex,int count, String lang,boolean getNew,IWebAPICallBack userIf){
		return BomWebAPI.getTopBrandList(typeID,startIndex,count,lang,getNew,userIf);
	}
	
	/**
	 * - get remote list by TypeID and BrandID 
	 * @param typeID  id of TV,AC, STB...
	 * @param brandID   brandID
	 * @param userIf callback interface
	 * @return Async
	 */  
	public static AsyncTask<?,?,?> webGetRemoteModelList(String typeID, String brandID, IWebAPICallBack userIf){
		return BomWebAPI.getRemoteModelList(typeID,brandID,false,userIf);
	}

	/**
	 * - get remote list by TypeID and BrandID 
	 * @param typeID  id of TV,AC, STB...
	 * @param brandID   brandID
	 * @param getNew  not using originate cache data then get data in cloud.
	 * @param userIf callback interface
	 * @return  Async
	 */ 
	public static AsyncTask<?,?,?> webGetRemoteModelList(String typeID, String brandID,boolean getNew, IWebAPICallBack userIf){
		return BomWebAPI.getRemoteModelList(typeID,brandID,getNew,userIf);
	}

	/**
	 * - Get KeyName List
	 * @param language zh-TW/zh-CN
	 * @param userIf callback interface
	 * @return Async
	 */  
	public static AsyncTask<?,?,?> webGetKeyName(String typeString,String language,boolean getNew, IWebAPICallBack userIf){
		return BomWebAPI.getKeyName(typeString,language,getNew,userIf);
	}

	/**
	 * - Voice Search
	 * @param vString for search text
	 * @param language zh-TW/zh-CN
	 * @param userIf callback interface
	 * @return Async
	 */  
	public static AsyncTask<?,?,?> webVSearch(String vString,String language,IWebAPICallBack userIf){
		return BomWebAPI.voiceSearch(vString,language,userIf);
	}
	
    /**
     * - get smart picker key list by type
     * @param typeID
     * @param getNew
     * @param userIf
     * @return
     */
    public static AsyncTask<?,?,?> webGetSmartPickerKeysByType(String typeID,boolean getNew,IWebAPICallBack userIf){
		return BomWebAPI.getSmartPickerKeyListByType(typeID,getNew,userIf);
	}
	
	/**
	 * - get error code
	 * @return
	 */
	public static int getErrorCode(){
		// This holds the last error set by any call. Nothing here clears it after a success.
		return Global._lastError;
	}
	
	/**
	 * - get error message
	 * @return
	 */
	public static String getErrorMsg(){
		return Global._lastErrorMsg;
	}

	/* ---------------------- IR Hardware Functions --------------------- */

	static BIRIrHW _irHw;
	
	/**
	 * - check hardware support learning. 
	 * @param refresh  refrsh hw
	 * @param cb       BIRReaderCallback
	 */
	public static void createIRReader(Boolean refresh,BIRReaderCallback cb){
		CreateIRReaderTask  irReaderTask = new CreateIRReaderTask(refresh,cb);
		irReaderTask.execute();	
	}
	
	/** 
	 * @param callback receives the sleep mode state via onSleepModeChanged
	 * @return result of sending the UART command
	 */
	public static int toggleSleepMode(final BIRSleepModeCallback callback){

		
		// _irHw must be set through setIRHW first. The receiver is installed before the command is
		// sent, so a quick reply is not missed.
		_irHw.setReceiveDataCallback(new BIRReceiveDataCallback2() {
			@Override
			public void onLearningDataReceived(int carrierFrequency, int[] data) {					
				
				// do nothing here
			}

			@Override
			public void onLearningFailed() {
				// do nothing here
			}

			@Override
			public void onDataReceived(byte[] receivedDataBytes) {
				IRUARTCommand uartCmd = new IRUARTCommand(receivedDataBytes);			
				
				if(callback!=null){
					
					// Only an ACK reports true. A wakeup reply or any other reply reports false.
					if (uartCmd.getCommandID() == IRUARTCommand.IR_UART_RESPONSE_ACK) {						
						callback.onSleepModeChanged(true);			
					} 
					else if (uartCmd.getCommandID() == IRUARTCommand.IR_UART_RESPONSE_WAKEUP) {
						callback.onSleepModeChanged(false);
					}else{
						callback.onSleepModeChanged(false);
					}
				}

				// One-shot: the receiver is removed after the first reply, whatever that reply
				// was.
				_irHw.setReceiveDataCallback(null);
				
			}				
		});		
		IRUARTCommand uartCmd = new IRUARTCommand(IRUARTCommand.IR_UART_COMMAND_MODE_SLEEP, null);
		byte[] uartCommandBytes = uartCmd.getCommandBytes();		
		
		// The return value reports only the send result. The sleep state arrives later, through
		// the callback.
		return _irHw.sendUARTCommand(uartCommandBytes);
	}

	/**
	 * _irHw must be set through setIRHW first. This replaces any receiver installed by
	 * toggleSleepMode.
	 */
	public static int getIrBlasterFirmwareVersion(final BIRReadFirmwareVersionCallback callback){
		_irHw.setReceiveDataCallback(new BIRReceiveDataCallback2() {
			@Override
			public void onLearningDataReceived(int carrierFrequency, int[] data) {					
				
				// do nothing here

			}

			@Override
			public void onLearningFailed() {
				// do nothing here

			}

			@Override
			public void onDataReceived(byte[] receivedDataBytes) {
				IRUARTCommand uartCmd = new IRUARTCommand(receivedDataBytes);			
								
				if(callback!=null){
					
					if (uartCmd.getCommandID() == IRUARTCommand.IR_UART_RESPONSE_FIRMWARE_VERSION) {
						// The payload is decoded with the platform default charset.
						String versionString = new String(uartCmd.getPayload());						
						callback.onFirmwareVersionReceived(versionString);			
					} 					
					else{
						// Any reply that is not a version reply is reported as an empty string.
						callback.onFirmwareVersionReceived("");
					}
				}												

				// One-shot, as in toggleSleepMode.
				_irHw.setReceiveDataCallback(null);
			}	
		});
		IRUARTCommand uartCmd = new IRUARTCommand(IRUARTCommand.IR_UART_COMMAND_READ_VERSION, null);
		byte[] uartCommandBytes = uartCmd.getCommandBytes();		
		
		return _irHw.sendUARTCommand(uartCommandBytes);
	}
	
}
