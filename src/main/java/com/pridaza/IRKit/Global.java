/*
 * Static state shared across the package: the context, the last error code and message (always set
 * together by setError), and shared lookup tables.
 */
package com.pridaza.IRKit;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;

class Global {
    static Context _context;
    static int _lastError;
    static String _lastErrorMsg;

    static HashSet<String> IRFormatRequestRepeat;
    
    static HashMap<String,String[]> _smartPickerAllTypeKeys;

    static void setError(int err,String msg){
        _lastError    = err;
        _lastErrorMsg = msg;
    }
}
