/*
 * Shows a progress bar that fills over about two seconds, then opens the main screen and closes
 * itself.
 */
package peace;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.sltz.fastlink.vpn.R;

public class PeaceSplashActivity extends AppCompatActivity {
    private static final long TIMEOUT = 2000;

    private ProgressBar progressBar;

    int time;

    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peace_splash);
        progressBar = findViewById(R.id.progressBar);

        timer = new Timer();
        // Ticks every 30 ms on the Timer's own thread; time passes TIMEOUT on the 67th tick (2010
        // ms), where progress is 2010 * 100 / 2000 = 100.5, cast to 100.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                time += 30;
                progressBar.setProgress((int)(time * 100.0 / TIMEOUT));
                if (time > TIMEOUT) {
                    startActivity(new Intent(PeaceSplashActivity.this, PeaceMainActivity.class));
                    finish();
                    // Cancelling stops further ticks, so the main screen is opened only once.
                    timer.cancel();
                }
            }
        }, 30, 30);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A user who leaves before the two seconds pass gets no main screen.
        timer.cancel();
    }
}
