/*
 * Data holder that Gson fills from the remote ad config, with one field for each AdUtil static
 * that init overwrites. Gson matches JSON keys to these field names. Missing keys keep Java
 * defaults, so limits and interval are zero, switches are false, and fbId and closeVersions are
 * null. refreshTime is the exception: its initializer sets it to 30.
 */
package peace.ad;

public class VpnSetting {
    private String fbId;
    private int clickLimit;
    private int showLimit;
    private int interval;
    private boolean closeAd;
    /**
     * AdUtil compares each entry for equality with PeaceCommonUtils.getVersion to block ads for
     * matching values.
     */
    private int[] closeVersions;
    private boolean closeInter;
    /**
     * In seconds; it stays 30 when the JSON leaves it out, because Gson builds the object through
     * its no-argument constructor.
     */
    private int refreshTime = 30;

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public int getClickLimit() {
        return clickLimit;
    }

    public void setClickLimit(int clickLimit) {
        this.clickLimit = clickLimit;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getShowLimit() {
        return showLimit;
    }

    public void setShowLimit(int showLimit) {
        this.showLimit = showLimit;
    }

    public boolean isCloseAd() {
        return closeAd;
    }

    public void setCloseAd(boolean closeAd) {
        this.closeAd = closeAd;
    }

    public int[] getCloseVersions() {
        return closeVersions;
    }

    public void setCloseVersions(int[] closeVersions) {
        this.closeVersions = closeVersions;
    }

    public boolean isCloseInter() {
        return closeInter;
    }

    public void setCloseInter(boolean closeInter) {
        this.closeInter = closeInter;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(int refreshTime) {
        this.refreshTime = refreshTime;
    }
}
