/*
 * Identifies what a key actually sends so that remotes can be grouped by it: two values are equal
 * when custom code, key code and format ID all match. keyId and CustomCodeBit are filled but
 * ignored by equals and hashCode, so differently named keys with the same codes compare equal.
 */
package com.pridaza.IRKit;

import com.pridaza.remote_nat.remote.IRTVKey;

class TVKeyValue {
    int CustomCode;
    int KeyCode;
    String keyId;
    String formatId;
    int  CustomCodeBit;
    TVKeyValue(){}
    TVKeyValue(IRTVKey tvRemote, String format){
    	formatId = format;
    	keyId = tvRemote.getKeyName();
    	CustomCode  = tvRemote.getCustomCode();
    	CustomCodeBit  =tvRemote.getCustomCodeBitCount();
    	// Every key with more than one key code is stored as -1, so such keys with the same custom
    	// code and format compare equal.
    	if(tvRemote.getKeyCodeCount()>1){
    		KeyCode  =-1;
    	}else{
    		KeyCode  = tvRemote.getKeyCode(false);
    	}
    }
	/**
	 * Uses the same three fields as equals, keeping HashMap grouping consistent.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + CustomCode;
		result = prime * result + KeyCode;
		result = prime * result
				+ ((formatId == null) ? 0 : formatId.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TVKeyValue other = (TVKeyValue) obj;
		if (CustomCode != other.CustomCode)
			return false;
		if (KeyCode != other.KeyCode)
			return false;
		if (formatId == null) {
			if (other.formatId != null)
				return false;
		} else if (!formatId.equals(other.formatId))
			return false;
		return true;
	}
    
    
}
