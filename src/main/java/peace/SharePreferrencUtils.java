/*
 * Stores app-wide settings and counters in one private SharedPreferences file named
 * "system_config", reached through a single lazily created instance. Each setter opens an editor,
 * writes one key and commits it synchronously. Each getter reads that key with a default. The
 * first use time and the user id are written once and then kept. The daily reward entries use keys
 * ending in the current local date, so their values start over each day.
 */
package peace;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class SharePreferrencUtils {
    private Context context;
    private SharedPreferences systemConfigShare;
    /**
     * The first context passed to getInstance is kept for the life of the process, and later calls
     * ignore their argument.
     */
    private static SharePreferrencUtils instance;
    private SharePreferrencUtils(Context context){
        this.context = context;
        systemConfigShare = context.getSharedPreferences("system_config", Context.MODE_PRIVATE);
    }
    public static SharePreferrencUtils getInstance(Context context){
        if(instance == null){
            instance = new SharePreferrencUtils(context);
        }
        return instance;
    }

    public boolean getIsPrivacyAccepted(){
        return systemConfigShare.getBoolean("privacy-accept",false);
    }

    public void setPrivacyAccepted(){
        SharedPreferences.Editor editor = systemConfigShare.edit();
        editor.putBoolean("privacy-accept",true);
        editor.commit();
    }

    public boolean getIsPrivacyLoginAccepted(){
        return systemConfigShare.getBoolean("privacy-login-accept",false);
    }

    /**
     * The value is stored as given, so passing false clears the flag rather than leaving it
     * unchanged.
     */
    public void setPrivacyLoginAccepted(boolean noInteract){
        SharedPreferences.Editor editor = systemConfigShare.edit();
        editor.putBoolean("privacy-login-accept",noInteract);
        editor.commit();
    }


    public void saveFirstUseTime(){
        // A missing key also reads as 0, so only the first call writes, and later calls keep the
        // recorded time.
        if(systemConfigShare.getLong("app-first-use-time",0) == 0){
            //没有
            SharedPreferences.Editor editor = systemConfigShare.edit();
            editor.putLong("app-first-use-time",new Date().getTime());
            editor.commit();
        }
    }

    public Long getFirstUseTime(){
        // If nothing was saved, the current time is returned, so an elapsed time computed from it
        // comes out near zero.
        return systemConfigShare.getLong("app-first-use-time",new Date().getTime());
    }

    public void saveUserId(){
        // A random UUID is generated only while no non-empty id is stored, so after the first save
        // the id stays the same.
        if(TextUtils.isEmpty(systemConfigShare.getString("user-id",""))){
            SharedPreferences.Editor editor = systemConfigShare.edit();
            editor.putString("user-id", UUID.randomUUID().toString());
            editor.commit();
        }
    }

    public String getUserId(){
        // Reading creates the id on demand, so callers need not call saveUserId first.
        if(TextUtils.isEmpty(systemConfigShare.getString("user-id",""))){
            saveUserId();
        }
        return systemConfigShare.getString("user-id","");
    }

    public void saveLastSplashTime(){
        SharedPreferences.Editor editor = systemConfigShare.edit();
        editor.putLong("last-splash-time",new Date().getTime());
        editor.commit();
    }

    public Long getLastSplashTime(){
        // Returns 0 when no splash time was ever recorded.
        return systemConfigShare.getLong("last-splash-time",0);
    }

    public void saveAdvConfig(String config){
        SharedPreferences.Editor editor = systemConfigShare.edit();
        editor.putString("adv-position-config",config);
        editor.commit();
    }

    public String getAdvConfig(){
        return systemConfigShare.getString("adv-position-config","");
    }

    public int getRewardFreeUsedCountToday(){
        // The key is the prefix plus today's eight-digit yyyyMMdd string in the default time zone,
        // so a new day reads 0 until something is saved under the new key.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String today = format.format(new Date());
        return systemConfigShare.getInt("adv-reward-used-"+today,0);
    }


    public void saveRewardFreeUsedCountToday(){
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String today = format.format(new Date());
        // This is a read, increment and write: a stored count of 2 becomes 3 under today's key.
        int count = getRewardFreeUsedCountToday()+1;
        SharedPreferences.Editor editor = systemConfigShare.edit();
        editor.putInt("adv-reward-used-"+today,count);
        editor.commit();
    }

    public boolean getRewardPlayedToday(){
        // The flag is per day, so it reads false again once the date string changes.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String today = format.format(new Date());
        return systemConfigShare.getBoolean("adv-reward-played-"+today,false);
    }


    public void saveRewardPlayedToday(){
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String today = format.format(new Date());
        SharedPreferences.Editor editor = systemConfigShare.edit();
        editor.putBoolean("adv-reward-played-"+today,true);
        editor.commit();
    }

    public void saveSdPath(String path){
        SharedPreferences.Editor editor = systemConfigShare.edit();
        editor.putString("sd-root-path",path);
        editor.commit();
    }

    public String getSdPath(){
        // Unlike the other string getters, this one defaults to null, so callers must handle null
        // rather than an empty string.
        return systemConfigShare.getString("sd-root-path",null);
    }

}
