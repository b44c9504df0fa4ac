// Stand-in for Firebase Instance ID (firebase-iid; push stand-in): the registration token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
