/*
 * Acts as one remote over many TV remotes of one brand: a key press builds a wave from each remote
 * that defines the key, drops exact duplicates, and sends every distinct wave in one multi-send
 * call. Brand, key IDs and models come from the IRTVRemoteSets, not from the individual remotes.
 * One repeat count applies to all remotes. The option, timer, AC-store and continuous-send methods
 * return fixed values and do nothing.
 */
package com.pridaza.IRKit;

import com.pridaza.remote_nat.irdata.IRRemote;
import com.pridaza.remote_nat.irformat.IRFormat;
import com.pridaza.remote_nat.remote.IRTVRemote;
import com.pridaza.remote_nat.remotesets.IRTVRemoteSets;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class TVCombineRemote implements BIRRemote , ConstValue , ConstValueInt{
	/**
	 * Number of repeat frames appended after the normal frame; the default 1 gives normal+repeat.
	 */
	private int _repeatCount = 1;
	private IRTVRemote[] _tvRemoteSet;
	private IRTVRemoteSets _tvRemoteFormats;
	TVCombineRemote(IRTVRemote[] tvRemoteSet, IRTVRemoteSets tvRemoteFormats){
		_tvRemoteSet = tvRemoteSet;
		_tvRemoteFormats = tvRemoteFormats;
	}
	
	@Override
	public String getModuleName() {
		return null;
	}

	@Override
	public String getBrandName() {
		return _tvRemoteFormats.getBrandName();
	}

	@Override
	public String[] getAllKeys() {
		return _tvRemoteFormats.getKeyIDs();
	}

	@Override
	public String[] getMachineModels() {
		// Models of every remote are concatenated in set order; a model shared by two remotes
		// appears twice.
		ArrayList<IRRemote> allRemotes = _tvRemoteFormats.getAll();
		ArrayList<String> allMachineModelList = new ArrayList<String>();
		for (IRRemote remote : allRemotes) {
			String [] tmpMachineModelArray =  remote.getModels();
			 for (String modelId : tmpMachineModelArray) {
				 allMachineModelList.add(modelId);
			}
		}
		return allMachineModelList.toArray(new String[allMachineModelList.size()]);
	}
	
	@Override
	public String[] getActiveKeys() {
		return null;
	}

	@Override
	public int transmitIR(String keyID, String option) {
		// irWaves and freqs are parallel lists: index k holds a kept wave and its carrier
		// frequency.
		ArrayList<int[]> irWaves = new ArrayList<int[]>();
		ArrayList<Integer> freqs = new  ArrayList<Integer>();
		for (IRTVRemote tvRemote : _tvRemoteSet) {
			// Remotes whose format lacks the key yield null and add nothing to the send.
			int[] irWave = IrWaveWithRepeat(keyID, tvRemote);
			if (irWave != null)
			{
				int carrierFreq = tvRemote.getCarrierFrequencyByKeyID(keyID);
				Boolean bDuplicated = false;
				// A wave counts as a duplicate only when length, carrier and every element match
				// one already kept; the same wave at two carriers is sent twice.
				for (int k = 0; k < freqs.size(); k++) {
					if (irWaves.get(k).length == irWave.length && freqs.get(k) == carrierFreq)
					{
						Boolean bMatched = true;
						for (int j = 0; j < irWaves.get(k).length; j++) {
							if (irWaves.get(k)[j] != irWave[j])
							{
								bMatched = false;
								break;
							}
						}
						if (bMatched)
						{
							bDuplicated = true;
							break;
						}
					}
				}
				if (!bDuplicated)
				{
					irWaves.add(irWave);
					freqs.add(carrierFreq);
				}
			}
		}
		int newFreqs[] = new int[freqs.size()];
		for (int i = 0; i < freqs.size(); i++) {
			newFreqs[i] = freqs.get(i);
		}
		// The hardware result is not checked; the method always returns 0.
		IRKit._irHw.sendMultipIR(newFreqs, irWaves);
		
		return 0;
	}
	
	/**
	 * Builds normal frame + repeat frame × repCount + release frame when the key has one. Example:
	 * repeat count 1 and a format listed in IRFormatRequestRepeat raises repCount to 2, giving
	 * normal+rep+rep(+release); null means the key has no format on this remote.
	 */
	private int[] IrWaveWithRepeat(String keyID,IRTVRemote tvRemote){
		
		IRFormat format = tvRemote.getFormatByKeyID(keyID);
		if (format == null)
			return null;
		String formatId = tvRemote.getFormatByKeyID(keyID).getFormatID();
		// keep user repeat times
		int repCount = _repeatCount;
		int[] normal = tvRemote.getKeyDataArrayByKeyID(keyID,IRTVRemote.KEY_TYPE_NORMAL);
		
		// The format list only raises counts below 2; a user count of 3 stays 3.
		if(Global.IRFormatRequestRepeat!=null&&Global.IRFormatRequestRepeat.contains(formatId)&&(repCount < 2)){
			repCount = 2;
		}
		
		
		// A count of 0 or below adds no repeat frames.
		if(repCount > 0){
			int[] rep = tvRemote.getKeyDataArrayByKeyID(keyID,IRTVRemote.KEY_TYPE_REPEAT);
			for(int i=0;i<repCount;i++){
				normal = util.CombineIRWave(normal, rep);
			}
		}
		if(tvRemote.hasReleaseFrame(keyID)){
			int[] release = tvRemote.getKeyDataArrayByKeyID(keyID,IRTVRemote.KEY_TYPE_RELEASE);
			return util.CombineIRWave(normal, release);	
		} else {
			return normal;
		}
	}
	@Override
	public int beginTransmitIR(String keyId) {
		// Returns 3 without sending anything.
		return 3;
		
	}

	@Override
	public void endTransmitIR() {
		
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
		// Stored without checks and read on the next transmit.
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
