// Stand-in for the Facebook Login SDK (facebook-core; not built here): a failed Facebook call.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
