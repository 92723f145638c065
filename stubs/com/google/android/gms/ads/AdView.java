// Stand-in for Google Mobile Ads' banner view: there is no ad network here, so it fetches nothing
// and shows as a plain grey band of a banner's height.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFCCCCCC);
        setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    /**
     * Does nothing, where the real view requests an ad.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
