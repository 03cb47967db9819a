/*
 * Shows the outcome of a user-started connect or disconnect for the current server: the flag and
 * name come from VpnConnectManager, and the isConnected extra picks the look.
 */
package peace;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.sltz.fastlink.vpn.R;

public class PeaceResultActivity extends AppCompatActivity implements View.OnClickListener {

    private View backBtn;
    private ImageView flagImage;
    private TextView countryTv;
    private TextView stateTv;
    private ImageView stateBtn;
    private ImageView topBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peace_success);

        flagImage = findViewById(R.id.flagImage);
        topBg = findViewById(R.id.topBg);
        stateBtn = findViewById(R.id.stateBtn);
        stateTv = findViewById(R.id.stateTv);
        countryTv = findViewById(R.id.countryTv);

        backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);

        // getCurrentServer must not be null here, since its country code and name are read
        // straight away.
        VpnServerConfig currentServerConfig = VpnConnectManager.getInstance(this).getCurrentServer();
        flagImage.setImageResource(PeaceCommonUtils.getFlagIdByCountryCode(currentServerConfig.getCountryCode()));
        countryTv.setText(currentServerConfig.getName());

        // A missing extra counts as disconnected; when connected, the layout's own background,
        // text and icon are kept.
        boolean isConnected = getIntent().getBooleanExtra("isConnected", false);
        if (!isConnected) {
            topBg.setBackgroundResource(R.drawable.bg_state_1);
            stateTv.setText("Disconnected");
            stateBtn.setImageResource(R.drawable.ic_state_fail);
        }

        showAds();
    }

    private void showAds() {

    }

    @Override
    public void onClick(View view) {
        if (view == backBtn) {
            finish();
        }
    }
}
