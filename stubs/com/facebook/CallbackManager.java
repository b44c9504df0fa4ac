// Stand-in for the Facebook Login SDK (facebook-core; not built here): routes activity results to
// the login that waits for them.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            // The stand-in login starts no activity, so no result is ever its own.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
