// Stand-in for Google's banner view: a plain text banner that fetches nothing and, once an ad is
// loaded, shows the id that MobileAds was initialised with.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        setText("Ad: " + MobileAds.sAdUnitId);
    }
}
