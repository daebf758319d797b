/*
 * Wraps an IRTVRemote and indexes its supported keys by key ID as TVKeyValue entries. Each entry
 * is paired with the format ID that the remote returns for that key's name, and keys whose code
 * count is not exactly one are skipped.
 */
package com.pridaza.IRKit;

import com.pridaza.remote_nat.remote.IRTVKey;
import com.pridaza.remote_nat.remote.IRTVRemote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class STVRemote {
	IRTVRemote tvRemote;
	Map<String, TVKeyValue> smKeys;

	STVRemote(IRTVRemote remote) {

		// enum the remote
		this.tvRemote = remote;
		ArrayList<IRTVKey> keys = remote.getAllSupportedKeys();

		this.smKeys = new HashMap<String, TVKeyValue>();

		for (IRTVKey k : keys) {
			if (k.getKeyCodeCount() != 1) {
				continue;
			}
			String format = remote.getFormatByKeyID(k.getKeyName())
					.getFormatID();

			TVKeyValue tvKey = new TVKeyValue(k, format);
			// HashMap.put replaces an earlier entry that has the same keyId.
			this.smKeys.put(tvKey.keyId, tvKey);
		}
	}
}
