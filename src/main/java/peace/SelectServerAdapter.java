/*
 * Feeds the server list screen one row per server plus a leading Fast Smart row, with the list
 * read from VpnConnectManager when the adapter is built. Tapping a row hands the chosen server to
 * the manager's changeServer and finishes the hosting activity, so the context passed in must be
 * an Activity.
 */
package peace;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.sltz.fastlink.vpn.R;

public class SelectServerAdapter extends RecyclerView.Adapter<SelectServerAdapter.SelectServerViewHolder> {

    private Context context;
    private List<VpnServerConfig> serverConfigList;
    public SelectServerAdapter(Context context) {
        this.context = context;
        serverConfigList = VpnConnectManager.getInstance(context).getServerConfigs();
    }

    @NonNull
    @Override
    public SelectServerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectServerViewHolder(LayoutInflater.from(context).inflate(R.layout.peace_select_server_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectServerViewHolder holder, int position) {
        // position 0 is the "smart" entry, the real servers follow it
        if (position > 0) {
            // Rows shift by one: with three servers there are four rows, and row 2 shows server
            // index 1.
            final VpnServerConfig serverConfig = serverConfigList.get(position - 1);
            holder.nameTv.setText(serverConfig.getName());
            holder.icon.setImageResource(PeaceCommonUtils.getFlagIdByCountryCode(serverConfig.getCountryCode()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The hosting activity finishes right after the change, so the list closes.
                    VpnConnectManager.getInstance(context).changeServer(serverConfig);
                    ((Activity) context).finish();
                }
            });
        } else {
            holder.nameTv.setText("Fast Smart");
            holder.icon.setImageResource(R.drawable.smart);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Picks the first server marked as recommended; with none, the tap does
                    // nothing and the list stays open.
                    for (VpnServerConfig vpnServerConfig : serverConfigList) {
                        if (vpnServerConfig.isRecommend()) {
                            VpnConnectManager.getInstance(context).changeServer(vpnServerConfig);
                            ((Activity) context).finish();
                            break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for Fast Smart, so an empty server list still shows one row.
        return serverConfigList.size() + 1;
    }

    /**
     * Caches the icon and name views of one row, so binding does not look them up again.
     */
    class SelectServerViewHolder extends RecyclerView.ViewHolder{

        ImageView icon;
        TextView nameTv;
        View itemView;

        public SelectServerViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            icon = itemView.findViewById(R.id.icon);
            nameTv = itemView.findViewById(R.id.nameTv);
        }
    }
}
