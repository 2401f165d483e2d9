package tallenix.indianmusicplayer.uicomponent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal seek slider showing a value from 0 to 100 as a white fill and thumb on a
 * semi-transparent white track, so it stays visible on a coloured background. Touching or
 * dragging along its width sets the value and reports it to the listener.
 */
public class SliderComponant extends View {

    /** Receives the new 0..100 value when the user moves the slider. */
    public interface SliderListener {
        void onVolumeChanged(int value);
    }

    private static final int DEFAULT_HEIGHT_DP = 24;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int value;
    private SliderListener listener;

    public SliderComponant(Context context) {
        this(context, null);
    }

    public SliderComponant(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        trackPaint.setColor(0x66FFFFFF);
        fillPaint.setColor(0xFFFFFFFF);
    }

    /** Sets the shown value (clamped to 0..100) without calling the listener. */
    public void setValue(int value) {
        this.value = Math.max(0, Math.min(100, value));
        invalidate();
    }

    public void setOnValueChangedListener(SliderListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(DEFAULT_HEIGHT_DP * density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float thumbRadius() {
        return Math.min(6 * density, getHeight() / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = thumbRadius();
        float left = radius;
        float right = getWidth() - radius;
        float cy = getHeight() / 2f;
        float half = Math.max(1f, radius / 3f);
        float thumbX = left + (right - left) * value / 100f;
        canvas.drawRect(left, cy - half, right, cy + half, trackPaint);
        canvas.drawRect(left, cy - half, thumbX, cy + half, fillPaint);
        canvas.drawCircle(thumbX, cy, radius, fillPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float radius = thumbRadius();
                float span = getWidth() - 2 * radius;
                int newValue = span <= 0 ? 0 : Math.round((event.getX() - radius) * 100f / span);
                newValue = Math.max(0, Math.min(100, newValue));
                if (newValue != value) {
                    setValue(newValue);
                    if (listener != null) {
                        listener.onVolumeChanged(newValue);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
