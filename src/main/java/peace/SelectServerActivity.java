/*
 * Lists the servers to choose from. The list gets its adapter only when VpnConnectManager reports
 * the servers loaded, and the adapter handles a picked row. The listener is kept in a field, so
 * onDestroy unregisters the very object that was registered.
 */
package peace;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.shadowsocks.bg.BaseService;

import java.util.List;

import org.sltz.fastlink.vpn.R;

public class SelectServerActivity extends AppCompatActivity implements View.OnClickListener {

    private View backBtn;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peace_select_server);

        recyclerView = findViewById(R.id.recyclerView);
        backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The assignment inside the call stores the same instance that is registered.
        VpnConnectManager.getInstance(this).registerListener(listener = new VpnConnectManager.ConnectManagerListener() {
            @Override
            public void onServersLoading() {

            }

            @Override
            public void onServersLoadFail(String msg) {
                // One retry per screen; a second failure leaves the list without an adapter.
                if (!reloadServer) {
                    VpnConnectManager.getInstance(SelectServerActivity.this).loadVpnServers();
                    reloadServer = true;
                }
            }

            @Override
            public void onServersLoaded(List<VpnServerConfig> serverConfigList) {
                // A fresh adapter reads the manager's server list when it is created, so each load
                // replaces the rows.
                recyclerView.setAdapter(new SelectServerAdapter(SelectServerActivity.this));
            }

            @Override
            public void onSelectServer(VpnServerConfig currentServer, boolean autoReconnect) {

            }

            @Override
            public void onVpnStateChange(BaseService.State state, VpnServerConfig currentServer, boolean showNotice) {

            }
        });
    }

    boolean reloadServer = false;
    private VpnConnectManager.ConnectManagerListener listener;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same listener object that was stored when registering.
        VpnConnectManager.getInstance(this).unRegisterListener(listener);
    }

    @Override
    public void onClick(View view) {
        if (view == backBtn) {
            finish();
        }
    }
}
