/*
 * Shows a splash screen, then moves on to the main player activity. If the launching intent
 * carries a non-empty "url" extra, the screen opens that address with a view intent and closes
 * without showing itself. Otherwise it paints gradient text, waits five seconds and checks the
 * media permissions for the device's Android version. Once the permissions are held, or after the
 * permission dialog returns a result, it starts MusicPlayerBaseActivity and finishes.
 */
package tallenix.indianmusicplayer.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import tallenix.indianmusicplayer.R;

public class SplshScreen extends AppCompatActivity {
    private TextView startButton;
    private TextView companyNameView;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String url = extras.getString("url", "");
            // An empty or missing url falls through to the normal splash, because getString
            // defaults to "".
            if (!TextUtils.isEmpty(url)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                finish();
                return;
            }
        }
        setContentView(R.layout.spleshscreen);
        startButton = (TextView) findViewById(R.id.start_btn);
        companyNameView = (TextView) findViewById(R.id.compny_name);
        // The gradient spans the measured width of the app name and runs diagonally down to the
        // text size, and REPEAT tiles it for any text longer than that width.
        float startTextWidth = startButton.getPaint().measureText(getResources().getString(R.string.app_name));
        Shader startShader = new LinearGradient(0, 0, startTextWidth, startButton.getTextSize(), new int[]{
                Color.parseColor("#e65100"), Color.parseColor("#E4E4E4"), Color.parseColor("#388e3c")}, null,
                Shader.TileMode.REPEAT);
        startButton.getPaint().setShader(startShader);
        float companyTextWidth = companyNameView.getPaint().measureText(getResources().getString(R.string.company_name));
        Shader companyShader = new LinearGradient(0, 0, companyTextWidth, companyNameView.getTextSize(), new int[]{
                Color.parseColor("#e65100"), Color.parseColor("#E4E4E4"), Color.parseColor("#388e3c")}, null,
                Shader.TileMode.REPEAT);
        companyNameView.getPaint().setShader(companyShader);
        // Five seconds after creation the screen either continues to the player or asks for
        // permissions; onDestroy cancels this if the screen closes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasAllPermissions()) {
                    startActivity(new Intent(SplshScreen.this, MusicPlayerBaseActivity.class));
                    finish();
                } else {
                    requestAllPermissions();
                }
            }
        }, 5000);
    }

    /**
     * Below M, permissions are granted at install, so this returns true. From TIRAMISU on, audio
     * and notification permissions are checked. Before TIRAMISU, only storage is checked.
     */
    private boolean hasAllPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Media audio and notifications are asked for from Android 13, storage before it.
        boolean tiramisu = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
        boolean audioGranted = !tiramisu || checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO) ==
                PackageManager.PERMISSION_GRANTED;
        boolean storageGranted = tiramisu || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
        boolean notificationsGranted = !tiramisu || checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED;
        return audioGranted && storageGranted && notificationsGranted;

    }

    private void requestAllPermissions() {
        // All three permissions are requested on every version; request code 10 is the one matched
        // in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS},
                10);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The player is started whatever the user chose, because the grant results are not
        // inspected.
        if (requestCode == 10) {
            startActivity(new Intent(this, MusicPlayerBaseActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null token removes every pending post, including the delayed permission check.
        handler.removeCallbacksAndMessages(null);
    }

}
