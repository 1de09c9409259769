package es.claucookie.miniequalizerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// SKELETON: stand-in (issue 4)
public class EqualizerView extends LinearLayout {

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateBars() {
    }

    public void stopBars() {
    }

}
