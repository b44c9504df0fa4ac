// Stand-in for the Fyber offer wall SDK (the offer wall request callback, shrunk names):
// a(Intent) receives the intent that opens the offer wall, a(RequestError) a failed request.
package com.fyber.requesters;

import android.content.Intent;

public abstract class c {
    public abstract void a(Intent offerWallIntent);

    public abstract void a(RequestError error);
}
