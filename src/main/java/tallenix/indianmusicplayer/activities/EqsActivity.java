/*
 * Builds a vertical list in code with a frequency label and a slider for each equalizer band, and
 * releases the Equalizer when the screen is destroyed.
 */
package tallenix.indianmusicplayer.activities;

import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The in-app equalizer: a slider per band of the output mix's Equalizer, setting that band's level.
 */
public class EqsActivity extends AppCompatActivity {
    private Equalizer equalizer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Priority 0 on audio session 0, the global output mix.
        equalizer = new Equalizer(0, 0);
        equalizer.setEnabled(true);
        short minLevel = equalizer.getBandLevelRange()[0];
        short maxLevel = equalizer.getBandLevelRange()[1];
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            final short bandIndex = band;
            TextView label = new TextView(this);
            // getCenterFreq gives milliHertz, so dividing by 1000 shows Hz.
            label.setText(equalizer.getCenterFreq(band) / 1000 + " Hz");
            SeekBar seekBar = new SeekBar(this);
            // A SeekBar runs from 0, so the level range is shifted by minLevel: with a range of
            // -1500 to 1500 the bar runs from 0 to 3000, and level 0 sits at 1500.
            seekBar.setMax(maxLevel - minLevel);
            seekBar.setProgress(equalizer.getBandLevel(band) - minLevel);
            // The listener is attached after setProgress, so setting the initial position does not
            // write a level back.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    equalizer.setBandLevel(bandIndex, (short) (progress + minLevel));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(label);
            layout.addView(seekBar);
        }
        setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        equalizer.release();
        super.onDestroy();
    }
}
