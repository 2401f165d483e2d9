package tallenix.indianmusicplayer.slidinguppanelhelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import tallenix.indianmusicplayer.R;

/**
 * Layout with two children from XML: child 0 is the main content, child 1 the player panel.
 * Collapsed, only the panel's top strip (R.dimen.panel_strip_height) shows at the bottom and the
 * content fills the space above it; expanded, the panel covers the whole layout. State changes
 * animate the panel; there is no dragging.
 */
public class SlidUpPanelLayoutActivity extends ViewGroup {

    public enum PanelState {
        EXPANDED, COLLAPSED
    }

    /** Told about panel movement. onPanelAnchored and onPanelHidden are never called here. */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }

    private static final long ANIMATION_MS = 300;

    private final int stripHeight;
    private PanelState panelState = PanelState.COLLAPSED;
    /** 0 when collapsed, 1 when expanded. */
    private float slideOffset;
    private ValueAnimator animator;
    private PanelSlideListener listener;

    public SlidUpPanelLayoutActivity(Context context) {
        this(context, null);
    }

    public SlidUpPanelLayoutActivity(Context context, AttributeSet attrs) {
        super(context, attrs);
        stripHeight = getResources().getDimensionPixelSize(R.dimen.panel_strip_height);
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    /**
     * Animates the panel to the given state, reporting each frame to onPanelSlide and the end to
     * onPanelExpanded or onPanelCollapsed. Before the first layout the panel moves at once and the
     * listener hears the final offset and state straight away. The current state does nothing.
     */
    public void setPanelState(PanelState state) {
        if (state == panelState) {
            return;
        }
        panelState = state;
        if (animator != null) {
            animator.cancel();
        }
        final float target = state == PanelState.EXPANDED ? 1f : 0f;
        if (!isLaidOut()) {
            setSlideOffset(target);
            notifySettled();
            return;
        }
        animator = ValueAnimator.ofFloat(slideOffset, target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(animation -> setSlideOffset((float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                // Makes sure the listener ends on exactly 0 or 1.
                if (slideOffset != target) {
                    setSlideOffset(target);
                }
                notifySettled();
            }
        });
        animator.start();
    }

    private void notifySettled() {
        if (listener == null) {
            return;
        }
        if (panelState == PanelState.EXPANDED) {
            listener.onPanelExpanded(getChildAt(1));
        } else {
            listener.onPanelCollapsed(getChildAt(1));
        }
    }

    private void setSlideOffset(float offset) {
        slideOffset = offset;
        View panel = getChildAt(1);
        if (isLaidOut()) {
            panel.offsetTopAndBottom(panelTop(getHeight()) - panel.getTop());
            invalidate();
        }
        if (listener != null) {
            listener.onPanelSlide(panel, offset);
        }
    }

    /** The panel's top edge for the current offset in a layout of the given height. */
    private int panelTop(int height) {
        return Math.round((1f - slideOffset) * (height - stripHeight));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int contentHeight = Math.max(0, height - stripHeight);
        getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        getChildAt(1).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        getChildAt(0).layout(0, 0, width, Math.max(0, height - stripHeight));
        int top = panelTop(height);
        getChildAt(1).layout(0, top, width, top + height);
    }
}
