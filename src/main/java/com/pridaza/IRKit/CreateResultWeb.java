package com.pridaza.IRKit;

/**
 * It is return result from cloud.
 */
class CreateResultWeb {
    /**
     * - object thats result by cloud.
     */
    public Object obj;
    /**
     * - if API not success, it will be set to a error number.
     */
    public int error;

	/**
	 * Error-only result; obj stays null.
	 */
	public CreateResultWeb(int err){
        error = err;
    }

	/**
	 * A result carrying obj is always a success, so error is 0.
	 */
	public CreateResultWeb(Object r){
        obj = r;
        error = 0;
    }

	/**
	 * With no argument, obj is null and error is 1000.
	 */
	public CreateResultWeb(){
        error = 1000;
    }
}
