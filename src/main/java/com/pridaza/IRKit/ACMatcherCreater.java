/*
 * Builds an ACMatcher from every AC IR format the web API lists, fetching each format file and
 * adding it by path. Any fetch, parse or URL failure, or a cancellation, records a code through
 * Global.setError and returns null, so a partly built matcher is never returned.
 */
package com.pridaza.IRKit;

import com.pridaza.remote_nat.ac.matcher.ACMatcher;

import java.net.MalformedURLException;

public class ACMatcherCreater implements ConstValue
{
    /**
     * create an AC-matcher
     * @param getNew force to get latest data from web
     * @param userIf progress callback
     * @return  the created ACMatcher, null if failed
     */
    public static ACMatcher Create(boolean getNew, IWebAPIProgress userIf)
    {
        String[] formatList = BomWebAPIS.getAllACFormatIDs(getNew, userIf);
        if (formatList == null)
            return null;

        if (userIf != null && userIf.isCancelled())
        {
            Global.setError(102, null);
            return null;
        }

        ACMatcher matcher = new ACMatcher();
        for (String f : formatList)
        {
            try
            {
                // The per-file fetch gets no progress callback; progress is posted once per format
                // instead.
                FileFatchResult r = IRXMLManage.fatchIRFormatFromServer(f, getNew, null);
                if (r.error != 0)
                {
                    Global.setError(r.error, String.format("can't get %s", f));
                    return null;
                }

                if (userIf != null && userIf.isCancelled())
                {
                    Global.setError(102, "User cancal");
                    return null;
                }

                // postProgress receives -1 after each format file is fetched.
                if (userIf != null)
                    userIf.postProgress(0 - 1);

                if (!matcher.addFormatByPath(r.path))
                {
                    Global.setError(7, r.path);
                    return null;
                }
            }
            catch (MalformedURLException e)
            {
                Global.setError(500, null);
                return null;
            }
        }

        return matcher;
    }
}
