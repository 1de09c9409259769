package com.app.solodroidmp3json2.utils;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

// SKELETON: to be written (issue 4)
public class RelativePopupWindow extends PopupWindow {

    public RelativePopupWindow(Context context) {
        super(context);
    }

    public void showOnAnchor(View anchor, int vertPos, int horizPos) {
    }

}
