/*
 * Steps through a list of candidate air-conditioner models, sending the power, mode and
 * temperature keys in turn so a user can find the model a unit answers to. Each model's remote is
 * created asynchronously by IRKit.createRemote, and transmitIR holds its send until the create
 * callback stores that remote. Callers either step by hand (begin, transmitIR, keyResult, then
 * getNextKey, or getNextModel followed by getNextKey) or call beginAutoPicker, which sends every 3
 * seconds and moves to the next model between sends.
 */
package com.pridaza.IRKit;

import android.os.Handler;

import java.util.List;

public class ACSmartPicker implements BIRACPicker, ConstValue {

	/**
	 * Index of the current model in RemoteList; getNowModelNum reports it one-based.
	 */
	private int num = 0;
	/**
	 * Index into keylist, kept at most maxnum-1 by getNextKey; getNextModel sets it to -1 so the
	 * next getNextKey returns the first key again.
	 */
	private int keynum = 1;
	/**
	 * Status from the last create callback, or 0x0E once setNextModel runs past the end of the
	 * list.
	 */
	private int errornum;
	private int maxnum = 3;
	private String remoteId;
	private String typeId;
	private String brandId;
	private BIRRemote remotedata;
	private Boolean getNewdata;
	private List<ModelItem> RemoteList =null;  
	private int statue;
	private ACSmartInfo smartinfo;
	private ModelItem RemoteInfo;
	private Handler handler = new Handler();
	private Runnable runnable;
	private Runnable delayrunnable;
	String[] keylist = {"IR_ACKEY_POWER","IR_ACKEY_MODE", "IR_ACKEY_TEMP"};
	
	private String mCurrentKey = null;
	private boolean mSendPending = false;
	
	RemoteUID mResults=null;
	
	public ACSmartPicker(String type, String brand, Boolean getNew, List<ModelItem> remoteList)
	{
		RemoteList = remoteList;
		typeId = type;
		brandId = brand;
		getNewdata = getNew;
	}
	
	public ModelItem getNextModel()
	{
		keynum = -1;
		setNextModel();
		return RemoteInfo;
	}
	
	public String getNextKey()
	{
		if (keynum < (maxnum-1))
			keynum = keynum + 1;
		
		mCurrentKey = keylist[keynum];
		return mCurrentKey;		
	}
	
	public int transmitIR()
	{		
		// Until the current model's remote arrives, the send is kept and made by the create callback;
		// a remote that could not be created gives its error code instead of 1.
		mSendPending = remotedata == null;
		if (remotedata != null)
		{			
			if ( mCurrentKey == "IR_ACKEY_POWER")
				remotedata.transmitIR(mCurrentKey, "IR_ACOPT_POWER_ON");
			else
			{							
				remotedata.setKeyOption("IR_ACKEY_POWER", "IR_ACOPT_POWER_ON");		
				remotedata.transmitIR(mCurrentKey, null);
			}
		}
	
		
		return remotedata == null && errornum != 0 ? errornum : 1;		
	}


	/**
	 * remotedata is cleared before the create starts, so a send made before the callback is held
	 * rather than going out through the previous model's remote.
	 */
	void setBegin() {
		num=0;
		RemoteInfo = RemoteList.get(num);
		remoteId = RemoteList.get(num).model;
		remotedata = null;
		IRKit.createRemote(typeId, brandId, remoteId, getNewdata,new IRemoteCreateCallBack() {
			
			@Override
			public void onPreCreate() {
				
			}
			
			@Override
			public void onProgressUpdate(Integer... values) {
				
			}
			
			@Override
			public void onCreateResult(Object remote, int statue) {
				ACSmartPicker.this.remotedata = (BIRRemote) remote;
				errornum = statue;
				if (mSendPending)
					transmitIR();
				
			}
		});	
		
		mResults = new RemoteUID(typeId,brandId,remoteId);
		
	}
	
	void setNextModel()
	{
		// Past the last model nothing is created, remotedata keeps the previous remote and
		// mResults still names the last model.
		num = num + 1;
		if (num < RemoteList.size())
		{
			RemoteInfo = RemoteList.get(num);
			remoteId = RemoteList.get(num).model;
			remotedata = null;
			IRKit.createRemote(typeId, brandId, remoteId, getNewdata,new IRemoteCreateCallBack() {
				
				@Override
				public void onPreCreate() {
					
				}
				
				@Override
				public void onProgressUpdate(Integer... values) {
					
				}
				
				@Override
				public void onCreateResult(Object remote, int statue) {
					ACSmartPicker.this.remotedata = (BIRRemote) remote;
					errornum = statue;
					if (mSendPending)
						transmitIR();
					
				}
			});	
			
			mResults = new RemoteUID(typeId,brandId,remoteId);
		}
		else
		{
			errornum = 0x0E;
			mResults = new RemoteUID(typeId,brandId,remoteId);
		}	
		
	}
	
	/**
	 * Returns 0 when a key worked and it was the last key tried (keynum at maxnum-1), 1 to go on,
	 * and 2 when a key failed on the last model. With 3 models, a failure at num 1 gives 1 (1 < 2)
	 * and at num 2 gives 2.
	 */
	public int keyResult(boolean HaveWork)
	{
		if (HaveWork)
		{
			if (keynum == (maxnum-1))
			{
				statue = 0;
				return 0;
			}
			else if (keynum != maxnum)
			{
				statue = 1;
				return 1;
			}		
		}
		else if (!HaveWork)
		{
			if (num <(RemoteList.size()-1))
			{
				statue =1;
				return 1;
			}
			else
				return 2;
		}
		
		return statue;
	}
	
	
	public ACSmartInfo begin()
	{
		setBegin();
		
		keynum = 0;	
		mCurrentKey = keylist[keynum];		
		smartinfo = new ACSmartInfo(mCurrentKey, RemoteInfo);		
		
		return smartinfo;
	}
	
	public Boolean setTryKeyNum(int number)
	{	
		// Bounded by the three entries of keylist.
		if (number < 1 || number > 3)
		{
			maxnum = 3;//if input num is < 1 or > 3, then let maxnum be 3
			return false;
		}
		else
		{
			maxnum = number;
			return true;
		}
		
	}
	
	public RemoteUID getPickerResult()
	{
		return mResults;
	}
	
	
	public int getModelCount()
	{
		return RemoteList.size();
	}
	
	
	public int getNowModelNum()
	{
		return num+1;
	}
	
	
	public void beginAutoPicker(final BIRACSmartPickerCallback callback)
	{	
		// Drops posts left by an earlier run so two loops never share the handler.
		handler.removeCallbacks(runnable);
		handler.removeCallbacks(delayrunnable);
		
		begin();
		
		delayrunnable = new Runnable(){
			@Override
			public void run() {
				if (keyResult(false) == 1)
				{
					getNextModel();
					getNextKey();
					callback.giveRemoteNum(getNowModelNum(), RemoteList.get(num));
				}
				else
				{
					callback.NoMatches();
					endAutoPicker();
				}
			}
		};
		
		
		runnable = new Runnable() {
		@Override 
		public void run() {	
			// delayrunnable is posted before the next send, so it is due no later than that send
			// and advances the model first; the send then waits in transmitIR until the new remote
			// arrives.
			handler.postDelayed(delayrunnable, 3000);
			handler.postDelayed(runnable, 3000);
			transmitIR();
		   }
		};
		
		callback.giveRemoteNum(this.getNowModelNum(), RemoteList.get(num));
		handler.postDelayed(runnable, 0);	
	}
	
	public void endAutoPicker()
	{
		handler.removeCallbacks(runnable); 
		handler.removeCallbacks(delayrunnable); 
	}
	
}
