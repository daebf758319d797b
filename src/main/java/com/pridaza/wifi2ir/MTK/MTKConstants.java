/*
 * Port numbers for pass-through traffic and device search.
 */
package com.pridaza.wifi2ir.MTK;

class MTKConstants {
	// passthrough information
	public static final int TCP_PASSTHROUGH_REMOTE_PORT 	= 7681;
	public static final int TCP_PASSTHROUGH_LOCAL_PORT 		= 7681;
	public static final int UDP_PASSTHROUGH_REMOTE_PORT 	= 7682;
	public static final int UDP_PASSTHROUGH_LOCAL_PORT 		= 7683;
	
	// device search information
	public static final int UDP_DISCOVER_REMOTE_PORT 		= 7682;
	public static final int UDP_DISCOVER_LOCAL_PORT 		= 7683;
	
}
