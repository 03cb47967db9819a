package com.github.shadowsocks.database;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the shadowsocks core's server profile: parses ss:// links of the form
 * ss://base64url(method:password)@host:port#name.
 */
public class Profile {
    public static final Companion Companion = new Companion();

    /**
     * Only links whose user info is one base64url run are matched, with no bracketed IPv6 host and
     * no query. The shadowsocks core's Profile also reads such hosts and a plugin query parameter.
     */
    private static final Pattern URL = Pattern.compile("ss://([A-Za-z0-9_=-]+)@([^:/?#\\s]+):(\\d+)(?:#(\\S*))?");

    long id;
    private String name;
    private String host;
    private int remotePort;
    private String method;
    private String password;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static final class Companion {
        /** Each ss:// link in text, as a profile; feature, a profile to copy settings from, is unused. */
        public List<Profile> findAllUrls(CharSequence text, Profile feature) {
            List<Profile> profiles = new ArrayList<>();
            Matcher m = URL.matcher(text);
            while (m.find()) {
                String userInfo = new String(Base64.getUrlDecoder().decode(m.group(1)), StandardCharsets.UTF_8);
                int colon = userInfo.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                Profile profile = new Profile();
                profile.method = userInfo.substring(0, colon);
                profile.password = userInfo.substring(colon + 1);
                profile.host = m.group(2);
                profile.remotePort = Integer.parseInt(m.group(3));
                profile.name = m.group(4) == null ? null : Uri.decode(m.group(4));
                profiles.add(profile);
            }
            return profiles;
        }
    }
}
