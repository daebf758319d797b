package com.pridaza.IRKit;

/**
 * Answer of the version check: getNew is "true" when the server holds data newer than the cached
 * time, and updateTime is the server's time of that data (null when nothing is newer).
 */
public class VersionItem {
    public String getNew;
    public String updateTime;

    /**
     * Both values are kept as given, with no check or conversion.
     */
    public VersionItem(String getNew, String updateTime) {
        this.getNew = getNew;
        this.updateTime = updateTime;
    }
}
