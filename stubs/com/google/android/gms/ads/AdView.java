// Stand-in for the ad library's banner view, which can't be had here: an empty view that keeps the
// layout's place. It shows no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain View that loads and draws nothing, while the library's AdView is a ViewGroup that shows
 * a banner.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
