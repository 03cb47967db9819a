package com.github.shadowsocks.database;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the shadowsocks core's profile database: keeps the profiles in memory. */
public final class ProfileManager {
    public static final ProfileManager INSTANCE = new ProfileManager();

    private final Map<Long, Profile> profiles = new HashMap<>();
    private long lastId;

    private ProfileManager() {
    }

    /** Stores the profile under the next id; the database that this stands in for may throw. */
    public synchronized Profile createProfile(Profile profile) throws SQLException {
        profile.id = ++lastId;
        profiles.put(profile.id, profile);
        return profile;
    }

    public synchronized Profile getProfile(long id) {
        return profiles.get(id);
    }
}
