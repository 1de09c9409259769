/*
 * Subclasses ViewPager without adding behavior: both constructors only pass the context, and the
 * attributes when it is inflated from XML, to the superclass.
 */
package com.app.solodroidmp3json2.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The second pager of activity_main; MainActivity only looks it up, so a plain ViewPager serves.
 */
public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
