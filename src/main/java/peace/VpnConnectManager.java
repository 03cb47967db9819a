/*
 * Keeps the VPN server list, the selected server and the last state reported by the shadowsocks
 * service, and broadcasts changes to registered listeners. Construction starts loadVpnServers. It
 * fetches a JSON list on a background thread and posts the parsing back through a Handler, so the
 * list, the selection and the listener callbacks are all handled on the Handler's thread. Each
 * loaded entry's share code is decoded, and a recommended entry gets a Profile and becomes the
 * current server. Service state arrives through stateChanged and goes out through changeState, and
 * registerListener replays the load status, selection and state to listeners that register late.
 */
package peace;

import android.content.Context;
import android.os.Handler;

import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.ShadowsocksConnection;
import com.github.shadowsocks.aidl.TrafficStats;
import com.github.shadowsocks.bg.BaseService;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.database.ProfileManager;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VpnConnectManager implements ShadowsocksConnection.Callback {
    
    private static VpnConnectManager instance;

    private BaseService.State state = BaseService.State.Idle;
    private VpnServerConfig currentServer;
    private List<VpnServerConfig> serverConfigs = new ArrayList<>();
    private Context context;
    private static final int API_STATE_NOTLOAD = 0;
    private static final int API_STATE_LOADING = 1;
    private static final int API_STATE_SUCCESS = 2;
    private static final int API_STATE_FAIL = 3;
    /**
     * Mirrors the last load outcome so registerListener can tell a new listener what has already
     * happened.
     */
    private int apiState = API_STATE_NOTLOAD;
    /**
     * Field initializers run before this body, so handler and listeners already exist when the
     * load starts; listeners is still empty at that point.
     */
    public VpnConnectManager(Context context) {
        this.context = context;
        loadVpnServers();
    }

    public static synchronized VpnConnectManager getInstance(Context context){
        if(instance == null){
            instance = new VpnConnectManager(context);
        }
        return instance;
    }

    public List<VpnServerConfig> getServerConfigs() {
        return serverConfigs;
    }

    public VpnServerConfig getCurrentServer() {
        return currentServer;
    }

    public BaseService.State getState() {
        return state;
    }

    /**
     * A Profile is created only the first time a config is selected and is reused afterwards;
     * listeners are told the selection came from the user.
     */
    public void changeServer(VpnServerConfig serverConfig){
        currentServer = serverConfig;
        if(currentServer.getProfile() == null){
            currentServer.setProfile(createProfileByServerConfig(currentServer));
        }
        for(ConnectManagerListener listener:listeners){
            listener.onSelectServer(serverConfig,true);
        }
    }

    /**
     * Can be called again to reload; each call marks the state as loading and notifies listeners
     * before the request starts.
     */
    public void loadVpnServers(){
        apiState = API_STATE_LOADING;
        for(ConnectManagerListener listener:listeners){
            listener.onServersLoading();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                long first = SharePreferrencUtils.getInstance(context).getFirstUseTime();
                long usetime = new Date().getTime() - first;
                // The query carries the first use time, the milliseconds elapsed since then and
                // the persisted user id.
                final String apiResult = NetUtils.getUrlContent(Constants.API_URL+"&first="+first+"&usetime="+usetime
                        +"&id="+ SharePreferrencUtils.getInstance(context).getUserId());
                // Parsing and every field change are posted to the Handler, which belongs to the
                // thread that built this object, so they never run on the network thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<VpnServerConfig> loaded = null;
                        try {
                            // A parse error is caught and leaves loaded null, and a null response
                            // gives null too, so both end in the failure branch.
                            loaded = new Gson().fromJson(apiResult,new TypeToken<List<VpnServerConfig>>(){}.getType());
                        } catch (JsonParseException e) {
                            // Not a server list, such as an error page: a failed load.
                            e.printStackTrace();
                        }
                        if(loaded != null){
                            // The existing list is cleared and refilled rather than replaced, so a
                            // reference obtained from getServerConfigs sees the new entries.
                            serverConfigs.clear();
                            serverConfigs.addAll(loaded);
                            for(VpnServerConfig config:serverConfigs){
                                //解密
                                config.setShareCode(decryptKaiser(config.getShareCode(),912));
                                // If several entries are recommended, each gets a Profile and the
                                // last one becomes current. If none is, currentServer keeps its
                                // earlier value, which is null on the first load, and listeners
                                // receive that value.
                                if(config.isRecommend()){
                                    //选中recommend的server
                                    config.setProfile(createProfileByServerConfig(config));
                                    currentServer = config;

                                }
                            }
                            apiState = API_STATE_SUCCESS;
                            for(ConnectManagerListener listener:listeners){
                                listener.onServersLoaded(serverConfigs);
                                listener.onSelectServer(currentServer,false);
                            }
                        }else{
                            apiState = API_STATE_FAIL;
                            for(ConnectManagerListener listener:listeners){
                                // Failures always report an empty reason.
                                listener.onServersLoadFail("");
                            }
                        }
                    }
                });
            }
        }).start();
    }

    public interface ConnectManagerListener {
        void onVpnStateChange(BaseService.State state,VpnServerConfig config,boolean fromUser);
        void onSelectServer(VpnServerConfig server,boolean fromUser);
        void onServersLoading();
        void onServersLoadFail(String reason);
        void onServersLoaded(List<VpnServerConfig> configs);
    }
    private Handler handler = new Handler();
    private List<ConnectManagerListener> listeners = new ArrayList<>();

    public void registerListener(ConnectManagerListener listener){
        // Duplicate registration is ignored, but the replay below still runs for a listener that
        // was already registered.
        if(!listeners.contains(listener)){
            listeners.add(listener);
        }
        // In the not-loaded state nothing is replayed. Selection and VPN state are replayed with
        // fromUser false, and only once a server is selected.
        if(apiState == API_STATE_LOADING){
            listener.onServersLoading();
        }else if(apiState == API_STATE_SUCCESS){
            listener.onServersLoaded(serverConfigs);
        }else if(apiState == API_STATE_FAIL){
            listener.onServersLoadFail("");
        }
        if(currentServer != null){
            listener.onSelectServer(currentServer,false);
            listener.onVpnStateChange(state,currentServer,false);
        }
    }
    public  boolean unRegisterListener(ConnectManagerListener listener){
        // Returns true only if the listener was registered.
        return listeners.remove(listener);
    }
    
    private Profile createProfileByServerConfig(VpnServerConfig serverConfig){
        // The first Profile parsed from the decoded share code is used; iterator().next() throws
        // NoSuchElementException if no URL is found.
        Profile profile = Profile.Companion.findAllUrls(serverConfig.getShareCode(), null).iterator().next();
        profile.setName(serverConfig.getName());
        try {
            // If saving fails, the SQLException is printed and the profile is still returned
            // unsaved.
            ProfileManager.INSTANCE.createProfile(profile);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return profile;
    }

    private void changeState(BaseService.State state) {
        this.state = state;
        for(ConnectManagerListener l:listeners){
            // Every service-driven state change reaches listeners with fromUser true and the
            // current server.
            l.onVpnStateChange(state,currentServer,true);
        }
    }

    @Override
    public void onServiceConnected(IShadowsocksService service) {

    }

    @Override
    public void stateChanged(BaseService.State state, String profileName, String msg) {
        // The profile name and message from the service are not used.
        changeState(state);
    }

    @Override
    public void onServiceDisconnected() {

    }

    @Override
    public void onBinderDied() {

    }

    @Override
    public void trafficPersisted(long profileId) {

    }

    @Override
    public void trafficUpdated(long profileId, TrafficStats stats) {

    }

    /**
     * Subtracts num from each UTF-16 code unit, and the char cast wraps the result modulo 65536.
     * For example, with num 3, 'd' becomes 'a'.
     */
    private static String decryptKaiser(String msg, int num) {
        //将该密文字符串分割为字符数组
        char[] arr = msg.toCharArray();
        //对密文数组遍历
        for (int i = 0; i < arr.length; i++) {
            //对数组中每个字符的码值进行移位
            arr[i] = (char) (arr[i] - num);
        }
        StringBuilder result = new StringBuilder();
        for (char ss : arr) {
            result.append(ss);
        }
        return result.toString();
    }
}
