/*
 * Builds a single TV remote for a type, brand and model: it downloads the remote XML, then each IR
 * format the remote names, and wraps the resulting IRTVRemote in a TVRemote. Each step returns an
 * error CreateResult at once on failure: 500 for a malformed URL, 7 for a parse error, 102 for
 * cancellation, or the fetch's own error code.
 */
package com.pridaza.IRKit;

import com.pridaza.remote_nat.irdata.IRRemote;
import com.pridaza.remote_nat.irformat.IRFormat;
import com.pridaza.remote_nat.remote.IRTVRemote;

import java.net.MalformedURLException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

@SuppressWarnings("deprecation")
class TVRemoteCreater extends FileDownLoadTask implements ConstValue , ConstValueInt{
	private boolean _getNew = false;
	public TVRemoteCreater(IRemoteCreateCallBack userIF,boolean getNew){
		super(userIF);
		_getNew = getNew;
	}
	
	@Override
	protected CreateResult doInBackground(String... params) {
		
		// params needs at least three entries: type, brand and model.
		String type = params[0];
		String brand = params[1];
		String model = params[2];
		FileFatchResult fileFatchResult;
		try {
			fileFatchResult = IRXMLManage.fatchRemoteDataFromServer(type, brand, model ,_getNew, this);
		} catch (MalformedURLException e1) {
			return new CreateResult(500);
		}
		if (fileFatchResult.error != 0)
			return new CreateResult(fileFatchResult.error);
		
		IRRemote irRemote;
		try {
			irRemote = new IRRemote();
			irRemote.loadFile(fileFatchResult.path,WebAPIUrl.RemoteAPIVersion() >= 3);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return new CreateResult(7);
		} 
		ArrayList<String> formatIds = irRemote.getRequiredIRFormatIds();
		
		ArrayList<IRFormat> irFormats = new ArrayList<IRFormat>();
		for (String irFormat : formatIds) {
			try {
				// Format files are fetched with false regardless of _getNew.
				fileFatchResult = IRXMLManage.fatchIRFormatFromServer(irFormat, false, this);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return new CreateResult(500);
			}
			if (fileFatchResult.error != 0)
				return new CreateResult(fileFatchResult.error);
			
			IRFormat irFormatData;
			try {
				irFormatData = new IRFormat();
				irFormatData.loadFile(fileFatchResult.path,WebAPIUrl.RemoteAPIVersion() >= 3);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return new CreateResult(7);
			} 
			// Cancellation is checked after each format is parsed, before it is kept.
			if (isCancelled()) return new CreateResult(102);
			irFormats.add(irFormatData);
			
		}
		
		
		IRTVRemote tv = new IRTVRemote(irRemote, irFormats);
		// The remote's ID becomes the module name and its maker the brand.
		return new CreateResult(new TVRemote(irRemote.getID(), irRemote.getMaker(), tv));
	}

}
