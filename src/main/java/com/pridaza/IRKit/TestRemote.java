package com.pridaza.IRKit;

/**
 * Remote of type "TEST": a few keys with fixed test waves, so the IR hardware can be tried without
 * the cloud.
 */
class TestRemote implements BIRRemote, ConstValue, ConstValueInt {
	/**
	 * The carrier passed to SendIR for every test key.
	 */
	static final int TEST_FREQUENCY = 38000;
	private static final String[] TEST_KEYS = {
		"IR_KEY_POWER_TOGGLE",
		"IR_KEY_VOLUME_UP",
		"IR_KEY_VOLUME_DOWN",
		"IR_KEY_CHANNEL_UP",
		"IR_KEY_CHANNEL_DOWN",
	};
	private int _repeatCount = 1;
	private volatile boolean _continueSend;

	/**
	 * The test wave of a key: a 9 ms lead, then one pulse whose space grows with the key's index,
	 * so each key sends a wave of its own. Null for a key this remote lacks.
	 */
	static int[] testWave(String keyID) {
		for (int i = 0; i < TEST_KEYS.length; i++) {
			if (TEST_KEYS[i].equals(keyID)) {
				// For IR_KEY_VOLUME_DOWN, at index 2, the wave is {9000, 4500, 560, 1680, 560,
				// 40000}.
				return new int[] {9000, 4500, 560, 560 * (i + 1), 560, 40000};
			}
		}
		return null;
	}

	@Override
	public String getModuleName() {
		// Module and brand both report PridazaTestType.
		return PridazaTestType;
	}

	@Override
	public String getBrandName() {
		return PridazaTestType;
	}

	@Override
	public String[] getAllKeys() {
		// Returns a copy, so callers cannot change TEST_KEYS.
		return TEST_KEYS.clone();
	}

	@Override
	public String[] getMachineModels() {
		return new String[0];
	}

	@Override
	public String[] getActiveKeys() {
		return null;
	}

	@Override
	public int transmitIR(String keyID, String option) {
		int[] irWave = testWave(keyID);
		if (irWave == null) return 16;
		return IRKit._irHw.SendIR(TEST_FREQUENCY, irWave);
	}

	@Override
	public int beginTransmitIR(String keyId) {
		final int[] irWave = testWave(keyId);
		if (irWave == null) return 16;
		IRKit._irHw.SendIR(TEST_FREQUENCY, irWave);
		_continueSend = true;
		// Each call starts a new thread, as in TVRemote, so a second begin without an end leaves
		// two threads sending.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (_continueSend) {
					try {
						Thread.sleep(CONTINE_SEND_DELAY);
					} catch (InterruptedException e) {
						// An interrupt ends the thread quietly and leaves _continueSend true.
						return;
					}
					IRKit._irHw.SendIR(TEST_FREQUENCY, irWave);
				}
			}
		}).start();
		return 0;
	}

	@Override
	public void endTransmitIR() {
		_continueSend = false;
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
