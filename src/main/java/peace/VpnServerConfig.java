package peace;

import com.github.shadowsocks.database.Profile;

/**
 * One server of the API's server list; shareCode holds the server's ss:// link once decoded, and the
 * Profile is made from it when the server is selected.
 */
public class VpnServerConfig {
    private String name;
    private String countryCode;
    private String shareCode;
    private boolean recommend;
    /**
     * Transient, so serialization skips the Profile; it stays null until setProfile is called.
     */
    private transient Profile profile;

    public String getName() {
        return name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }
}
