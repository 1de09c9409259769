package es.claucookie.miniequalizerlibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the mini equalizer library's view (es.claucookie.miniequalizerlibrary, not served by
 * any registry): three bars in the theme's accent colour; animateBars moves them, stopBars stills
 * them.
 */
public class EqualizerView extends LinearLayout {

    // bar heights (fraction of the view) per animation step
    private static final float[][] STEPS = {{0.3f, 0.9f, 0.5f}, {0.8f, 0.4f, 1f}, {0.5f, 1f, 0.3f}, {1f, 0.6f, 0.7f}};
    private static final float STILL = 0.3f;
    private static final long STEP_MILLIS = 180;

    private final View[] bars = new View[3];
    private int step = 0;

    private final Runnable nextStep = new Runnable() {
        @Override
        public void run() {
            step = (step + 1) % STEPS.length;
            for (int i = 0; i < bars.length; i++) {
                bars[i].setScaleY(STEPS[step][i]);
            }
            postDelayed(this, STEP_MILLIS);
        }
    };

    /**
     * Only the two-argument constructor exists here, and colour comes from the theme's
     * colorAccent; the library's view also reads its own foregroundColor and animDuration
     * attributes, which this stub ignores.
     */
    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedValue accent = new TypedValue();
        int color = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true) ? accent.data : Color.GRAY;
        int gap = Math.round(2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new View(context);
            bars[i].setBackgroundColor(color);
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(gap, 0, gap, 0);
            addView(bars[i], params);
        }
        stopBars();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // bars grow from the bottom
        for (View bar : bars) {
            bar.setPivotY(h);
        }
    }

    public void animateBars() {
        removeCallbacks(nextStep);
        post(nextStep);
    }

    public void stopBars() {
        removeCallbacks(nextStep);
        for (View bar : bars) {
            bar.setScaleY(STILL);
        }
    }

}
