// Plain stand-in for the Facebook Audience Network SDK so the project's code runs; no network.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/** A small "AdChoices" label. */
public class AdChoicesView extends TextView {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setTextSize(10);
        setText("AdChoices");
    }
}
