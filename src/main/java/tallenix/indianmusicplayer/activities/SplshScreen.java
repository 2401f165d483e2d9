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
            String mFileName = extras.getString("url", "");
            if (!TextUtils.isEmpty(mFileName)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mFileName)));
                finish();
                return;
            }
        }
        setContentView(R.layout.spleshscreen);
        startButton = (TextView) findViewById(R.id.start_btn);
        companyNameView = (TextView) findViewById(R.id.compny_name);
        float tSize = startButton.getPaint().measureText(getResources().getString(R.string.app_name));
        Shader txtShader = new LinearGradient(0, 0, tSize, startButton.getTextSize(), new int[]{
                Color.parseColor("#e65100"), Color.parseColor("#E4E4E4"), Color.parseColor("#388e3c")}, null,
                Shader.TileMode.REPEAT);
        startButton.getPaint().setShader(txtShader);
        float tSize1 = companyNameView.getPaint().measureText(getResources().getString(R.string.company_name));
        Shader txtShader2 = new LinearGradient(0, 0, tSize1, companyNameView.getTextSize(), new int[]{
                Color.parseColor("#e65100"), Color.parseColor("#E4E4E4"), Color.parseColor("#388e3c")}, null,
                Shader.TileMode.REPEAT);
        companyNameView.getPaint().setShader(txtShader2);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasAllPermissions()) {
                    Intent it = new Intent(SplshScreen.this, MusicPlayerBaseActivity.class);
                    startActivity(it);
                    finish();
                } else {
                    requestAllPermissions();
                }
            }
        }, 5000);
    }

    private boolean hasAllPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Media audio and notifications are asked for from Android 13, storage before it.
        boolean tiramisu = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
        boolean boolAudio = !tiramisu || checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO) ==
                PackageManager.PERMISSION_GRANTED;
        boolean boolStorage = tiramisu || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
        boolean boolPostNotification = !tiramisu || checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED;
        return boolAudio && boolStorage && boolPostNotification;

    }

    private void requestAllPermissions() {
        ActivityCompat.requestPermissions(SplshScreen.this, new String[]{Manifest.permission.READ_MEDIA_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS},
                10);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10) {
            startActivity(new Intent(this, MusicPlayerBaseActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

}
