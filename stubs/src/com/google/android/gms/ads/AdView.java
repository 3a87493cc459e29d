// Stand-in for Google Mobile Ads (play-services-ads): only what the app calls, no ads served.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A plain empty view: no banner is loaded or drawn. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    /** Takes no room, as a banner with no ad loaded. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setAdUnitId(String adUnitId) {}

    public void setAdSize(AdSize adSize) {}

    public void loadAd(AdRequest adRequest) {}
}
