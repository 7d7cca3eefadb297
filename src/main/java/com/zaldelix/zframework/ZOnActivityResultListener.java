/*
 * A callback for the activity results the game receives; returning true means the result was
 * consumed.
 */
package com.zaldelix.zframework;

import android.content.Intent;

/**
 * Receives the results that the game's activity is handed, and returns true when it handled one.
 */
public interface ZOnActivityResultListener {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
