/*
 * Checks SharePreferrencUtils against the "system_config" preferences: a stored first-use time is
 * kept, the user id stays the same once saved, and reward counts and flags are kept per day under
 * keys ending in the date. It also checks that country codes map to flag drawables whatever their
 * case, that null or unknown codes fall back to the smart flag, and that getVersion gives 1.
 */
package peace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.sltz.fastlink.vpn.R;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @BeforeClass
    public static void api() throws Exception {
        AppRunner.useApiStandIn();
    }

    @Test
    public void preferencesKeepFirstUseAndUserIdAndCountRewardsPerDay() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("system_config", Context.MODE_PRIVATE);
        SharePreferrencUtils utils = SharePreferrencUtils.getInstance(app);
        // Preset to 1000 so the following save has a value to keep: saveFirstUseTime must not
        // overwrite an existing time.
        prefs.edit().putLong("app-first-use-time", 1000).commit();
        utils.saveFirstUseTime();
        assertEquals(1000, (long) utils.getFirstUseTime());

        // An id exists before saveUserId; saving stores that same id under "user-id".
        String userId = utils.getUserId();
        assertFalse(userId.isEmpty());
        utils.saveUserId();
        assertEquals(userId, utils.getUserId());
        assertEquals(userId, prefs.getString("user-id", ""));

        // Yesterday's key suffix, yyyyMMdd of now minus 86400000 ms, one day.
        String yesterday = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L));
        prefs.edit().putInt("adv-reward-used-" + yesterday, 5).putBoolean("adv-reward-played-" + yesterday, true).commit();
        // Yesterday's 5 and true are ignored: the getters read only today's keys.
        assertEquals(0, utils.getRewardFreeUsedCountToday());
        assertFalse(utils.getRewardPlayedToday());
        // Two saves give 2, so each call adds one to today's count.
        utils.saveRewardFreeUsedCountToday();
        utils.saveRewardFreeUsedCountToday();
        utils.saveRewardPlayedToday();
        assertEquals(2, utils.getRewardFreeUsedCountToday());
        assertTrue(utils.getRewardPlayedToday());
        // Yesterday's entry is left as it was.
        assertEquals(5, prefs.getInt("adv-reward-used-" + yesterday, 0));
    }

    @Test
    public void flagsIgnoreCaseAndFallBackToSmartAndVersionIsTheManifests() {
        assertEquals(R.drawable.japan, PeaceCommonUtils.getFlagIdByCountryCode("jp"));
        assertEquals(R.drawable.unitedkingdom, PeaceCommonUtils.getFlagIdByCountryCode("Gb"));
        // Null gives the smart flag instead of an error, as an unknown code does.
        assertEquals(R.drawable.smart, PeaceCommonUtils.getFlagIdByCountryCode(null));
        assertEquals(R.drawable.smart, PeaceCommonUtils.getFlagIdByCountryCode("XX"));
        assertEquals(1, PeaceCommonUtils.getVersion(RuntimeEnvironment.getApplication()));
    }
}
