// Stand-in for the AdMob banner view: an ad service is not rebuilt, so this is a plain empty view
// that loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Extends View, where AdMob's AdView is a ViewGroup, and never loads anything.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }
}
