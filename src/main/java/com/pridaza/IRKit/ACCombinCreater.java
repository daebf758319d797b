/*
 * Background task that builds a combined AC remote for a brand. It downloads the brand's model
 * list with ac_combine=1, parses it into ModelItems, downloads each model's AC XML and hands every
 * path to ACCombinRemote.create. A failure returns a CreateResult carrying a numeric error code
 * instead of a remote. A failed list parse or a failed create deletes the cached files, so a later
 * run fetches them again.
 */
package com.pridaza.IRKit;

import com.pridaza.tools.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ACCombinCreater extends FileDownLoadTask
{
    private boolean _getNew;


    public ACCombinCreater(IRemoteCreateCallBack userIf, boolean getNew)
    {
        super(userIf);
        _getNew = getNew;
    }

    @Override
    protected CreateResult doInBackground(String... params)
    {
        String brand = params[0];

        String uri = String.format("%s?type=%s&brand=%s&ac_combine=1", WebAPIUrl.URL_MODEL_API, ConstValueInt.PridazaACType, brand);
        // The cache path is derived from the bare URI, before getURL rewrites it.
        String localPath = IRXMLManage.RemotItemLocalPath(uri);
        uri = WebAPIUrl.getURL(uri, true);

        try
        {
            URL getUrl = new URL(uri);
            FileFatchResult result = IRXMLManage.fatchDataFromServer(getUrl, localPath, _getNew, this);
            if (result.error != 0)
                return new CreateResult(result.error);
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
            return new CreateResult(500);
        }

        FileInputStream in = null;
        String jsonString;
        try
        {
            in = new FileInputStream(new File(localPath));
            jsonString = Utils.inputStreamToString(in);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return new CreateResult(12);
        }
        finally
        {
            // A return in this finally replaces the catch's 12, so a failed close reports 500.
            try
            {
                if (in != null)
                {
                    in.close();
                    in = null;
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return new CreateResult(500);
            }
        }

        boolean bOK = false;
        JSONObject jsonObj = null;
        try
        {
            if (jsonString == null)
                return new CreateResult(8);

            jsonObj = new JSONObject(jsonString);
            bOK = jsonObj.getBoolean("status");

            if (!bOK)
                return new CreateResult(9);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return new CreateResult(8);
        }
        finally
        {
            // Runs on every exit from the try, including the null-string and parse-error returns,
            // so only a list whose status is true stays cached.
            if (!bOK)
            {
                File local = new File(localPath);
                local.delete();
            }
        }

        ModelItem[] items;
        try
        {
            JSONArray jsonCategoryArray = jsonObj.getJSONArray("data");
            items = new ModelItem[jsonCategoryArray.length()];

            for (int i = 0; i < jsonCategoryArray.length(); i++)
            {
                JSONObject jsonCategoryObj = jsonCategoryArray.getJSONObject(i);
                // A missing key raises JSONException and returns 8; the cached list is not deleted
                // at this point, because bOK is already true.
                items[i] = new ModelItem(jsonCategoryObj.getString("MODEL"),
                        jsonCategoryObj.getString("MACHINE_MODEL"),
                        jsonCategoryObj.getString("CONUTRY"),
                        jsonCategoryObj.getString("RELEASE_TIME"));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return new CreateResult(8);
        }

        String[] filePaths = new String[items.length];
        int index = 0;
        for (ModelItem item : items)
        {
            FileFatchResult fileFatchResult;
            try
            {
                // Models are fetched in list order and the first failure aborts with its error;
                // files already fetched stay on disk.
                fileFatchResult = IRXMLManage.fatchACXMLDataFromServer(brand, item.model, _getNew, this);
            }
            catch (MalformedURLException e)
            {
                return new CreateResult(500);
            }

            if (fileFatchResult.error != 0)
            {
                return new CreateResult(fileFatchResult.error);
            }
            filePaths[index] = fileFatchResult.path;
            index++;
        }

        ACCombinRemote remote = new ACCombinRemote(brand, items);
        // The boolean passed is true when RemoteAPIVersion() is 3 or more, the same flag
        // ACRemoteCreater passes to loadFile.
        if (remote.create(filePaths, WebAPIUrl.RemoteAPIVersion() >= 3))
            return new CreateResult(remote);
        else
        {
            // On a create failure, every model file and the list file are deleted before error 7
            // is returned.
            for (String p : filePaths)
            {
                File f = new File(p);
                f.delete();
            }
            File f = new File(localPath);
            f.delete();
            return new CreateResult(7);
        }
    }
}
