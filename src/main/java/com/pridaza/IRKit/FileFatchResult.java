/*
 * Holds a fetched file path with error 0, or an error code with the path left null.
 */
package com.pridaza.IRKit;

class FileFatchResult {
    public String path;
    public int error;
    FileFatchResult() {}
    FileFatchResult(String a_path){
        error = 0;
        path = a_path;
    }
    FileFatchResult(int a_error){
        error = a_error;
    }
}
