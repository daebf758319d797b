/*
 * Reacts to the result of a version check by asking BomWebAPI for the remote model list of the
 * stored type and brand. A flag is chosen from the check, and the same flag goes to both the list
 * request and the resulting ACSmartPicker. Each returned ModelItem array is copied into a list,
 * wrapped in an ACSmartPicker and passed to the stored callback. A failed list request passes its
 * error code to onError instead.
 */
package com.pridaza.IRKit;

import java.util.ArrayList;
import java.util.List;

class VersionCheckCallBack implements IWebAPICallBack {

    /**
     * type, brand and callback are set once and read later by the nested list callbacks when the
     * list request finishes.
     */
    private final String type;
    private final String brand;
    private final IRemoteACCreateCallBack callback;

    VersionCheckCallBack(String type, String brand, IRemoteACCreateCallBack callback) {
        this.type       = type;
        this.brand      = brand;
        this.callback   = callback;
    }

    @Override
    public void onPreExecute() {}

    @Override
    public void onPostExecute(Object arrayObj, int error) {
        // Error 0 means the version check succeeded; any other code still fetches the list, with
        // the flag false.
        if (error == 0) {
            VersionItem      item = (VersionItem) arrayObj;
            // The flag is true only when getNew matches "true" ignoring case, so "TRUE" selects
            // this branch and "false" or "yes" selects the else branch.
            if (item.getNew.equalsIgnoreCase("true")) {
                BomWebAPI.getRemoteModelList(type, brand, true, new IWebAPICallBack() {
                    @Override
                    public void onPreExecute() {}

                    @Override
                    public void onPostExecute(Object arrayObj, int error) {
                        if (error == 0) {

                            List<ModelItem> remoteList = new ArrayList<>();

                            // The cast expects getRemoteModelList to deliver a ModelItem array
                            // when error is 0.
                            ModelItem []modelItemArray = (ModelItem[]) arrayObj;
                            // Each element is copied field by field into a new ModelItem; an empty
                            // array gives an empty list, and a picker is still delivered.
                            for ( int i=0; i<modelItemArray.length; i++)
                                remoteList.add( new ModelItem( modelItemArray[i].model, modelItemArray[i].machineModel, modelItemArray[i].country, modelItemArray[i].releaseTime) );

                            // With a null callback the list is built but not passed on.
                            if ( callback != null ) {

                                ACSmartPicker acSmartPicker = new ACSmartPicker(type, brand, true, remoteList);
                                callback.onDataReceived(acSmartPicker);
                            }
                        } else {

                            // The error code from the model-list request is forwarded unchanged.
                            if (callback != null)
                                callback.onError(error);
                        }
                    }

                    @Override
                    public void onProgressUpdate(Integer... progress) {}
                });
            } else {
                // Same handling as the branch above, but with the flag false for both the request
                // and the picker.
                BomWebAPI.getRemoteModelList(type, brand, false, new IWebAPICallBack() {
                    @Override
                    public void onPreExecute() {}

                    @Override
                    public void onPostExecute(Object arrayObj, int error) {
                        if (error == 0) {

                            List<ModelItem> remoteList = new ArrayList<>();

                            ModelItem []modelItemArray = (ModelItem[]) arrayObj;
                            for ( int i=0; i<modelItemArray.length; i++)
                                remoteList.add( new ModelItem( modelItemArray[i].model, modelItemArray[i].machineModel, modelItemArray[i].country, modelItemArray[i].releaseTime) );

                            if ( callback != null ) {

                                ACSmartPicker acSmartPicker = new ACSmartPicker(type, brand, false, remoteList);
                                callback.onDataReceived(acSmartPicker);
                            }
                        } else {

                            if (callback != null)
                                callback.onError(error);
                        }
                    }

                    @Override
                    public void onProgressUpdate(Integer... progress) {}
                });
            }
        } else {

            // The version-check error code is not forwarded; only a failure of this list request
            // reaches onError.
            BomWebAPI.getRemoteModelList(type, brand, false, new IWebAPICallBack() {
                @Override
                public void onPreExecute() {}

                @Override
                public void onPostExecute(Object arrayObj, int error) {
                    if ( error == 0 ) {

                        List<ModelItem> remoteList = new ArrayList<>();

                        ModelItem []modelItemArray = (ModelItem[]) arrayObj;
                        for ( int i=0; i<modelItemArray.length; i++)
                            remoteList.add( new ModelItem( modelItemArray[i].model, modelItemArray[i].machineModel, modelItemArray[i].country, modelItemArray[i].releaseTime) );

                        if (callback != null) {

                            ACSmartPicker acSmartPicker = new ACSmartPicker(type, brand, false, remoteList);
                            callback.onDataReceived(acSmartPicker);
                        }
                    } else {

                        if ( callback != null )
                            callback.onError(error);
                    }
                }

                @Override
                public void onProgressUpdate(Integer... progress) {}
            });
        }
    }

    /**
     * Progress updates from the version check are ignored.
     */
    @Override
    public void onProgressUpdate(Integer... progress) {}
}
