/*
 * Background task that downloads one AC model's XML for a brand and model, parses it into
 * ACRemoteData, and returns an ACRemote over an ACEng built from it. Failures return a
 * CreateResult with a code: 500 for a bad URL, the fetch's own code, or 7 for a parse error.
 */
package com.pridaza.IRKit;

import com.pridaza.remote_nat.ac.engine.ACEng;
import com.pridaza.remote_nat.ac.irdata.ACRemoteData;

import java.net.MalformedURLException;

import org.xmlpull.v1.XmlPullParserException;

class ACRemoteCreater extends FileDownLoadTask implements ConstValue, ConstValueInt
{
    private boolean _getNew;


    public ACRemoteCreater(IRemoteCreateCallBack userIF, boolean getNew)
    {
        super(userIF);
        _getNew = getNew;
    }

    @Override
    protected CreateResult doInBackground(String... params)
    {
        String brand = params[0];
        String model = params[1];

        FileFatchResult fileFatchResult;
        try
        {
            fileFatchResult = IRXMLManage.fatchACXMLDataFromServer(brand, model, _getNew, this);
        }
        catch (MalformedURLException e)
        {
            return new CreateResult(500);
        }

        if (fileFatchResult.error != 0)
        {
            return new CreateResult(fileFatchResult.error);
        }

        ACRemoteData acRemoteData = null;
        try
        {
            acRemoteData = new ACRemoteData();
            // The second argument is true for remote API version 3 or later; a parse failure
            // leaves the file cached.
            acRemoteData.loadFile(fileFatchResult.path, WebAPIUrl.RemoteAPIVersion() >= 3);
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
            return new CreateResult(7);
        }

        ACEng acEng = new ACEng(acRemoteData);
        ACRemote acRemote = new ACRemote(acEng);

        return new CreateResult(acRemote);
    }
}
