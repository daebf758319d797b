/*
 * Builds one combined TV remote for a type and brand by downloading a remote-set XML, then each IR
 * format the set names, then wrapping one IRTVRemote per remote of the set in a TVCombineRemote.
 * The three request strings come in through doInBackground, and steps run strictly in that order
 * because the set decides which formats to fetch. Any fetch, parse or cancel failure returns a
 * CreateResult carrying an error code at once, so a partial remote is never built.
 */
package com.pridaza.IRKit;

import com.pridaza.remote_nat.irdata.IRRemote;
import com.pridaza.remote_nat.irformat.IRFormat;
import com.pridaza.remote_nat.remote.IRTVRemote;
import com.pridaza.remote_nat.remotesets.IRTVRemoteSets;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParserException;

@SuppressWarnings("deprecation")
public class TVCombineCreater extends FileDownLoadTask implements ConstValue , ConstValueInt{
	/**
	 * Passed unchanged to the set fetch and to every format fetch.
	 */
	private boolean _getNew = false;
	public TVCombineCreater(IRemoteCreateCallBack userIF,boolean getNew){
		super(userIF);
		_getNew = getNew;
	}
	
	@Override
	protected CreateResult doInBackground(String... params) {
		
		// params needs at least three entries: type, brand, and a flag string where "YES" (any
		// case) sets big and anything else leaves it false.
		String type = params[0];
		String brand = params[1];
		String sbig = params[2];
		boolean big = false;
		if(sbig.equalsIgnoreCase("YES")){
			big = true;
		}
		FileFatchResult fileFatchResult;
		try {
			// A malformed URL ends the task with code 500 before anything is parsed.
			fileFatchResult = IRXMLManage.fatchRCombineFromServer(type, brand, big,_getNew,this);
		} catch (MalformedURLException e1) {
			return new CreateResult(500);
		}
		if (fileFatchResult.error != 0)
			return new CreateResult(fileFatchResult.error);
		IRTVRemoteSets tvRemoteSets;
		try {
			tvRemoteSets = new IRTVRemoteSets();
			tvRemoteSets.loadFile(fileFatchResult.path,WebAPIUrl.RemoteAPIVersion() >= 3);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return new CreateResult(7);
		} 
		
		ArrayList<String> requiredIds = tvRemoteSets.getRequiredIRFormatIds();
		String[] irFormatIDs = requiredIds.toArray(new String[requiredIds.size()]);
		int goodIndex = 0;
		// Slots fill in ID order through goodIndex; since every failure returns early, the array
		// is full whenever the loop finishes.
		IRFormat[] irFormats = new IRFormat[irFormatIDs.length];
		for (String formatId : irFormatIDs) {
			try {
				fileFatchResult = IRXMLManage.fatchIRFormatFromServer(formatId,_getNew , this);
				if (fileFatchResult.error != 0)
					return new CreateResult(fileFatchResult.error);
				IRFormat irFormat = new IRFormat();
				irFormat.loadFile(fileFatchResult.path,WebAPIUrl.RemoteAPIVersion() >= 3);
				irFormats[goodIndex++] = irFormat;
				// Cancellation is checked after each format is loaded, so a cancel takes effect
				// between downloads.
				if (isCancelled())return new CreateResult(102);
			} catch (IOException e1) {
				return new CreateResult(12);
			}catch (XmlPullParserException e) {
				e.printStackTrace();
				// A file that fails to parse is deleted from its path before code 7 is returned.
				File f = new File(fileFatchResult.path);
				f.delete();
				return new CreateResult(7);
			}
		}
		
		ArrayList<IRRemote> allRemote = tvRemoteSets.getAll();
		IRTVRemote[] tvRemotes = new IRTVRemote[allRemote.size()];
		// Every IRTVRemote gets the same list holding all formats the whole set requires.
		ArrayList<IRFormat> listIrFormats = new ArrayList<IRFormat>(Arrays.asList(irFormats));
		goodIndex = 0;
		for (IRRemote irXML : allRemote) {
			IRTVRemote tvRemote = new IRTVRemote(irXML, listIrFormats);
			tvRemotes[goodIndex++] = tvRemote;
		}
		// The set is kept alongside the remotes for brand, key ID and model lookups.
		TVCombineRemote tvRemote = new TVCombineRemote(tvRemotes, tvRemoteSets);
		return new CreateResult(tvRemote);
	}
	
}
