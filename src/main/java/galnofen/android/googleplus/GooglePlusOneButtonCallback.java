/*
 * Callback pair for a PlusOneButton: one method receives the button itself, the other an Intent on
 * click.
 */
package galnofen.android.googleplus;

import android.content.Intent;

import com.google.android.gms.plus.PlusOneButton;

import galnofen.android.core.callback.GalnofenCallback;

public interface GooglePlusOneButtonCallback extends GalnofenCallback {
    void onGooglePlusOneButtonLoad(PlusOneButton plusOneButton);

    void onGooglePlusOneButtonClick(Intent intent);
}
