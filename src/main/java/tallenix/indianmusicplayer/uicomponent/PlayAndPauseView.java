package tallenix.indianmusicplayer.uicomponent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Round play/pause button: a circle in the theme's accent colour with the word "pause" while
 * playing and "play" while paused. The state is the view's selected state (selected = playing).
 */
public class PlayAndPauseView extends View {

    private static final int FALLBACK_ACCENT = 0xFFFF4081;
    private static final int DEFAULT_SIZE_DP = 48;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PlayAndPauseView(Context context) {
        this(context, null);
    }

    public PlayAndPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(resolveAccent(context));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        showPaused();
    }

    /** Shows the pause label (the player is playing). */
    public void showPlaying() {
        setSelected(true);
        setContentDescription(label());
    }

    /** Shows the play label (the player is paused). */
    public void showPaused() {
        setSelected(false);
        setContentDescription(label());
    }

    private String label() {
        return isSelected() ? "pause" : "play";
    }

    private static int resolveAccent(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return FALLBACK_ACCENT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, radius, circlePaint);
        textPaint.setTextSize(radius * 0.5f);
        // Centres the text vertically on the circle's centre.
        float baseline = cy - (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.drawText(label(), cx, baseline, textPaint);
    }
}
