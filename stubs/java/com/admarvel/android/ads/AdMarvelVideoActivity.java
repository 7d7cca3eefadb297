// Stand-in for the AdMarvel SDK (an ad service, not served by the registries): the activity a video
// ad would play in; nothing opens it here.
package com.admarvel.android.ads;

import android.app.Activity;

public class AdMarvelVideoActivity extends Activity {
}
