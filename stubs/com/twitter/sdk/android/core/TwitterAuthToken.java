// Stand-in for Twitter Kit (twitter-core; not served here): an OAuth token and its secret.
package com.twitter.sdk.android.core;

import com.google.gson.annotations.SerializedName;

/**
 * Keeps only token and secret; Twitter Kit's class also keeps a creation time and is Parcelable.
 */
public class TwitterAuthToken {
    @SerializedName("token")
    public final String token;

    @SerializedName("secret")
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TwitterAuthToken)) {
            return false;
        }
        TwitterAuthToken that = (TwitterAuthToken) o;
        return (token != null ? token.equals(that.token) : that.token == null)
                && (secret != null ? secret.equals(that.secret) : that.secret == null);
    }

    @Override
    public int hashCode() {
        int result = token != null ? token.hashCode() : 0;
        return 31 * result + (secret != null ? secret.hashCode() : 0);
    }
}
