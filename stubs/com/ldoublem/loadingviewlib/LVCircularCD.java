package com.ldoublem.loadingviewlib;

import android.content.Context;
import android.util.AttributeSet;

import com.ldoublem.loadingviewlib.view.LVCircularRing;

/** Stand-in for the loading-view library's disc: drawn and animated as the ring stand-in. */
public class LVCircularCD extends LVCircularRing {

    public LVCircularCD(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
