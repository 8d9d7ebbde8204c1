// Stand-in for the ad network's banner, an outside service that is not part of this project: it
// shows no ad.
package com.bririvio.virginmarywallpapers;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBanner {

    private AdBanner() {
    }

    public static void load(Activity activity, LinearLayout adLayout) {
    }
}
