// Stand-in for Twitter Kit (twitter-core; not served here): the session base class, an auth token
// with the user id it belongs to.
package com.twitter.sdk.android.core;

import com.google.gson.annotations.SerializedName;

public class j<T> {
    @SerializedName("auth_token")
    private final T authToken;

    @SerializedName("id")
    private final long id;

    public j(T authToken, long id) {
        this.authToken = authToken;
        this.id = id;
    }

    public T a() {
        return authToken;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        j<?> that = (j<?>) o;
        return id == that.id && (authToken != null ? authToken.equals(that.authToken) : that.authToken == null);
    }

    @Override
    public int hashCode() {
        int result = authToken != null ? authToken.hashCode() : 0;
        return 31 * result + (int) (id ^ (id >>> 32));
    }
}
