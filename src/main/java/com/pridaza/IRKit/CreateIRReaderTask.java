/*
 * Builds an IRReader off the main thread and hands it to a callback. doInBackground fetches the TV
 * format map and then the AC format map through BomWebAPIS. It writes each format's XML to a file
 * and passes the two path lists to IRReader.init. A null or empty map, or any exception, makes the
 * task return false. onPostExecute then calls onReaderCreated with the reader, or
 * onReaderCreateFailed.
 */
package com.pridaza.IRKit;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Map;

public class CreateIRReaderTask extends AsyncTask<String, Integer, Boolean> {
    private BIRReaderCallback mCallback = null;
    private IRReader mIrReader = null;
    private boolean mRefresh = false;

    public CreateIRReaderTask(boolean refresh, BIRReaderCallback callback) {
        mCallback = callback;
        mRefresh = refresh;
    }

    @Override
    protected Boolean doInBackground(final String... params) {
        try {
            mIrReader = new IRReader();

            ArrayList<String> tvXmlPathList = new ArrayList<String>();

            // mRefresh becomes getNew: true forces a download, false reuses an existing cached
            // file. The null progress callback means the download cannot be cancelled.
            Map<String, String> tvFormatXmlMap = BomWebAPIS.getAllTVFormatContents(mRefresh, null);
            if (tvFormatXmlMap == null || tvFormatXmlMap.size() == 0)
                return false;

            for (Map.Entry<String, String> entry : tvFormatXmlMap.entrySet()) {
                String filePath = IRXMLManage.saveCodedFormatXmlToFile(entry.getKey(), entry.getValue());
                // A format whose file could not be saved is skipped rather than failing the task.
                if (filePath != null)
                    tvXmlPathList.add(filePath);
            }

            ArrayList<String> acXmlPathList = new ArrayList<String>();
            Map<String, String> acFormatXmlMap = BomWebAPIS.getAllACFormatContents(mRefresh, null);
            if (acFormatXmlMap == null || acFormatXmlMap.size() == 0)
                return false;

            for (Map.Entry<String, String> entry : acFormatXmlMap.entrySet()) {
                String filePath = IRXMLManage.saveCodedFormatXmlToFile(entry.getKey(), entry.getValue());
                if (filePath != null)
                    acXmlPathList.add(filePath);
            }
            mIrReader.init(tvXmlPathList, acXmlPathList);

            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // With no callback the result is silently dropped.
        if (mCallback != null) {
            if (result)
                mCallback.onReaderCreated(mIrReader);
            else
                mCallback.onReaderCreateFailed();
        }
        super.onPostExecute(result);
    }
}
