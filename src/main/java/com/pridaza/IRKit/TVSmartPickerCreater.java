/*
 * Builds a TVSmartPicker in the background from a type id and a brand id. It first fills the
 * shared Global._smartPickerAllTypeKeys map when that map is empty or a fresh fetch is asked for.
 * It then fetches and parses the remote-set XML, fetches and parses every IR format that set
 * needs, wraps each remote with those formats, and hands the remotes and a key list to the picker.
 * Any failure ends the run at once with a CreateResult holding an error code instead of a picker.
 * _getNew is passed to every fetch, and a non-empty _keyIdList both narrows the XML fetch and
 * replaces the server key list.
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
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public class TVSmartPickerCreater extends FileDownLoadTask implements ConstValue, ConstValueInt{

	/**
	 * Optional key ids; this is null when the two-argument constructor is used.
	 */
	private String[] _keyIdList;
	private boolean _getNew;
	
	public TVSmartPickerCreater(IRemoteCreateCallBack userIf, boolean getNew)
	{
		this(userIf, null, getNew);
	}
	
	public TVSmartPickerCreater(IRemoteCreateCallBack userIf, String[] keyIdList, boolean getNew)
	{
		super(userIf);
		_getNew = getNew;
		_keyIdList = keyIdList;
	}

	@Override
	protected CreateResult doInBackground(String... params) {

		String typeId, brandId;

		typeId = params[0];
		brandId = params[1];

		// The check runs before any network work, so this type id costs no download.
		if (typeId.equals(PridazaACType)) {// the AC type is not supported here
			return new CreateResult(3);
		}

		// 載入 SmartPicker 的 KeyList

		if (Global._smartPickerAllTypeKeys == null || _getNew) {

			// The map is a shared static, so a refetch here replaces it for every later run; the
			// cast expects webResult.obj to map type ids to key id arrays.
			try {

				CreateResultWeb webResult = BomWebAPI.getSmartPickerKeyList(_getNew, this);

				if (webResult.error != 0) {
					return new CreateResult(webResult.error);
				}

				Global._smartPickerAllTypeKeys = (HashMap<String, String[]>) webResult.obj;

			} catch (MalformedURLException e) {
				e.printStackTrace();
				return new CreateResult(500);
			}
		}

		String[] keyList;
		keyList = Global._smartPickerAllTypeKeys.get(typeId);

		// A type with no key list ends with code 3, the same code as the AC case.
		if (keyList == null) {
			return new CreateResult(3);
		}

		// 1. fatch TVRemote XML file
		FileFatchResult fileFatchResult;

		try {
			fileFatchResult = IRXMLManage.fatchTVSmartPickerXML(typeId, brandId, _keyIdList, _getNew, this);
		} catch (MalformedURLException e) {
			return new CreateResult(500);
		}
		if (fileFatchResult.error != 0) {
			return new CreateResult(fileFatchResult.error);
		}

		// 2. Open TVRemote XML
		IRTVRemoteSets tvRemoteSets;
		try {
			tvRemoteSets = new IRTVRemoteSets();

			// The flag is true when RemoteAPIVersion() reports 3 or more, which it does with the
			// current /v4/ base.
			tvRemoteSets.loadFile(fileFatchResult.path, WebAPIUrl.RemoteAPIVersion() >=3);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return new CreateResult(7);
		}

		// 3.Get all format id
		ArrayList<String> irFormatIdList = tvRemoteSets
				.getRequiredIRFormatIds();
		String[] irFormatIDs = irFormatIdList.toArray(new String[irFormatIdList
		                           		.size()]);

		// 4.fetch/cache all ir format XML
		IRFormat[] irFormats = new IRFormat[irFormatIDs.length];
		// irFormats is filled in the order given by getRequiredIRFormatIds, and index only
		// advances after a successful parse.
		int index = 0;
		for (String formatId : irFormatIDs) {
			try {
				fileFatchResult = IRXMLManage.fatchIRFormatFromServer(formatId,
						_getNew, this);

				if (fileFatchResult.error != 0) {
					return new CreateResult(fileFatchResult.error);
				}

				IRFormat irFormat = new IRFormat();
				irFormat.loadFile(fileFatchResult.path, WebAPIUrl.RemoteAPIVersion() >= 3);
				irFormats[index] = irFormat;

				index++;

			} catch (IOException e) {
				return new CreateResult(12);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				// A format file that fails to parse is deleted from its path before code 7 is
				// returned.
				File f = new File(fileFatchResult.path);
				f.delete();
				return new CreateResult(7);
			}

			// Cancellation is only checked between format downloads, and it returns code 102.
			if (isCancelled()) {
				return new CreateResult(102);
			}
		}

		ArrayList<IRRemote> allRemote = tvRemoteSets.getAll();
		IRTVRemote[] tvRemotset = new IRTVRemote[allRemote.size()];
		// Every remote is given the same full list of formats.
		ArrayList<IRFormat> listIrFormats = new ArrayList<IRFormat>(Arrays.asList(irFormats));

		index = 0;
		for (IRRemote irXML : allRemote) {
			IRTVRemote tvRemote = new IRTVRemote(irXML, listIrFormats);
			tvRemotset[index] = tvRemote;

			index++;
		}

		// A non-empty caller key list overrides the server list; a null or empty one falls back to
		// the server list.
		TVSmartPicker picker = new TVSmartPicker(typeId, brandId);
		if (_keyIdList != null && _keyIdList.length > 0)
			keyList = _keyIdList;
		
		// When setupMe returns false, the result is code 500.
		boolean result = picker.setupMe(tvRemotset, keyList);

		if (result)
			return new CreateResult(picker);
		else
			return new CreateResult(500);
	}
	
}
