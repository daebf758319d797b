/*
 * Wraps a single IRTVRemote as a BIRRemote, with module and brand strings fixed at construction.
 * transmitIR builds one wave from normal, repeat and release frames and sends it once at the key's
 * carrier. beginTransmitIR sends the wave, then starts a thread that resends it every
 * CONTINE_SEND_DELAY until endTransmitIR clears the shared volatile flag. A key without a format
 * returns 16 from both transmit paths.
 */
package com.pridaza.IRKit;

import com.pridaza.remote_nat.irformat.IRFormat;
import com.pridaza.remote_nat.remote.IRTVKey;
import com.pridaza.remote_nat.remote.IRTVRemote;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
class TVRemote implements BIRRemote , ConstValue , ConstValueInt{
	private IRTVRemote _tvRemote;
	private int _repeatCount = 1;
	private String _module;
	private String _brand;
	TVRemote(String module,String brand,IRTVRemote tvRemote){
		_module = module;
		_brand = brand;
		_tvRemote = tvRemote;
	}
	
	@Override
	public String getModuleName() {
		return _module;
	}

	@Override
	public String getBrandName() {
		return _brand;
	}

	@Override
	public String[] getAllKeys() {
		// Names follow the order returned by getAllSupportedKeys.
		ArrayList<IRTVKey> keys = _tvRemote.getAllSupportedKeys();
		String[] sKeys = new String[keys.size()];
		int i = 0;
		for (IRTVKey k : keys) {
			sKeys[i++] = k.getKeyName();
		}
		return sKeys;
	}

	@Override
	public String[] getMachineModels() {
		return _tvRemote.getMachineModels();
	}

	@Override
	public String[] getActiveKeys() {
		return null;
	}

	@Override
	public int transmitIR(String keyID, String option) {
		int[] irWave = IrWaveWithRepeat(keyID);
		if(irWave==null)return 16;
		int carrierFreq = _tvRemote.getCarrierFrequencyByKeyID(keyID);
		// The hardware send result is returned to the caller.
		return IRKit._irHw.SendIR(carrierFreq,irWave);
	}
	
	/**
	 * Same frame layout as the combined remote: normal, then repCount repeats, then release when
	 * present. Example: a count of 0 with a format not in IRFormatRequestRepeat returns just the
	 * normal frame.
	 */
	private int[] IrWaveWithRepeat(String keyID){	
		IRFormat f = _tvRemote.getFormatByKeyID(keyID);
		if(f==null)return null;
		String irFormat = f.getFormatID();
		int repCount = _repeatCount;
		
		// Formats listed in IRFormatRequestRepeat always get at least two repeat frames.
		if(Global.IRFormatRequestRepeat!=null&&Global.IRFormatRequestRepeat.contains(irFormat)&&(repCount < 2)){
			repCount = 2;
		}
		
		int[] normal = _tvRemote.getKeyDataArrayByKeyID(keyID, IRTVRemote.KEY_TYPE_NORMAL);
		if(repCount != 0){
			int[] rep = _tvRemote.getKeyDataArrayByKeyID(keyID, IRTVRemote.KEY_TYPE_REPEAT);
			for(int i=0;i<repCount;i++){
				normal = util.CombineIRWave(normal, rep);
			}
		}
		int[] release =null ;
		if(_tvRemote.hasReleaseFrame(keyID)){
			release = _tvRemote.getKeyDataArrayByKeyID(keyID, IRTVRemote.KEY_TYPE_RELEASE);
			return util.CombineIRWave(normal, release);
		}else{
			return normal;
		}
	}
	/**
	 * volatile so the worker thread sees the write made by endTransmitIR.
	 */
	private volatile boolean _continueSend;
	@Override
	public int beginTransmitIR(String keyId) {
		final int[] irWave = IrWaveWithRepeat(keyId);
		if(irWave==null)return 16;
		final int carrierFreq = _tvRemote.getCarrierFrequencyByKeyID(keyId);
		// The first send happens on the calling thread; the worker sleeps one delay before each
		// later send.
		IRKit._irHw.SendIR(carrierFreq, irWave);
		// Set before the thread starts so its loop runs at least once.
		_continueSend=true;
		new Thread(new Runnable(){
			@Override
			public void run() {
				while(_continueSend){
					try {
						Thread.sleep(CONTINE_SEND_DELAY);
					} catch (InterruptedException e) {
						e.printStackTrace();
						// An interrupt ends resending.
						return;
					}
					IRKit._irHw.SendIR(carrierFreq, irWave);
				}
			}
		}).start();
		return 0;
	}

	@Override
	public void endTransmitIR() {
		// A worker already past its check still sends once after its sleep, so one more frame may
		// go out.
		_continueSend=false;
	}

	@Override
	public int setKeyOption(String keyId, String option) {
		return 3;
	}

	@Override
	public BIRKeyOption getKeyOption(String keyID) {
		return null;
	}

	@Override
	public void setRepeatCount(int count) {
		_repeatCount = count;
		
	}
	@Override
	public int getRepeatCount() {
		return _repeatCount;
	}
	
	@Override
	public void setOnTime(int hour, int min, int sec) {
		
	}

	@Override
	public void setOffTime(int hour, int min, int sec) {
		
	}

	@Override
	public BIRGUIFeature getGuiFeature() {
		return null;
	}

	@Override
	public ACStoreDataItem[] getACStoreDatas() {
		return null;
	}

	@Override
	public boolean restoreACStoreDatas(ACStoreDataItem[] storeDatas) {
		return false;
	}

	@Override
	public String[] getTimerKeys() {
		return null;
	}
}
