// Stand-in for the Fyber offer wall SDK (the offer wall screen): it shows no offers and
// closes at once. Declared in the manifest.
package com.fyber.requesters;

import android.app.Activity;
import android.os.Bundle;

public class OfferWallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
