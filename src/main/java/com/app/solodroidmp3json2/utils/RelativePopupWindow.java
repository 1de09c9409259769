/*
 * showOnAnchor measures the content view with no size limit to learn its natural size. It then
 * derives the x and y offsets for showAsDropDown from that size and the anchor's size.
 */
package com.app.solodroidmp3json2.utils;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow placed against its anchor by showOnAnchor.
 */
public class RelativePopupWindow extends PopupWindow {

    public static final int VERTICAL_ABOVE = 1;
    public static final int HORIZONTAL_CENTER = 0;

    public RelativePopupWindow(Context context) {
        super(context);
    }

    /**
     * vertPos VERTICAL_ABOVE puts the popup above the anchor, any other value below it.
     * horizPos HORIZONTAL_CENTER centres it on the anchor, any other value aligns their left edges.
     */
    public void showOnAnchor(View anchor, int vertPos, int horizPos) {
        View content = getContentView();
        // UNSPECIFIED lets the content take its natural size. The content view must already be
        // set, or getContentView returns null here.
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Example: an anchor 200 px wide and content 120 px wide give x = 40, centring the popup.
        // Content wider than the anchor gives a negative x.
        int x = horizPos == HORIZONTAL_CENTER ? (anchor.getWidth() - content.getMeasuredWidth()) / 2 : 0;
        // showAsDropDown offsets are relative to the anchor's bottom left corner
        int y = vertPos == VERTICAL_ABOVE ? -(anchor.getHeight() + content.getMeasuredHeight()) : 0;
        // Example with VERTICAL_ABOVE: an anchor 48 px high and content 100 px tall give y = -148,
        // so the popup's bottom meets the anchor's top.
        showAsDropDown(anchor, x, y);
    }

}
