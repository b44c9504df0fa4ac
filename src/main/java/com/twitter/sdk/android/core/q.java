/*
 * Adds a user name, serialized under the JSON key user_name, to the token and user id passed to
 * superclass j. equals and hashCode extend the superclass result with the name. Nested class a
 * converts instances to and from JSON with Gson, turning null, empty or failing input into "" or
 * null instead of throwing.
 */
package com.twitter.sdk.android.core;

import android.text.TextUtils;

import com.ads.adapter.ObjectSerializer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class q extends j<TwitterAuthToken> {

    @SerializedName("user_name")
    private final String userName;

    public q(TwitterAuthToken authToken, long userId, String userName) {
        super(authToken, userId);
        this.userName = userName;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else if (!super.equals(o)) {
            result = false;
        } else {
            q that = (q) o;
            // Two null names count as equal, while a null name never equals a non-null one.
            result = userName != null ? userName.equals(that.userName) : that.userName == null;
        }

        return result;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null name contributes 0, matching equals, so equal objects always produce equal hash
        // codes.
        result = 31 * result + (userName != null ? userName.hashCode() : 0);
        return result;
    }

    static class a implements ObjectSerializer {

        private final Gson gson = new Gson();

        @Override
        public String serialize(Object object) {
            return a((q) object);
        }

        @Override
        public Object deserialize(String objectStr) {
            return a(objectStr);
        }

        public String a(q object) {
            // The empty string stands for "nothing to store" both here and after a Gson failure
            // below.
            if (object == null || object.a() == null) {
                return "";
            }
            try {
                return gson.toJson(object);
            } catch (Exception e) {
                l.g().a("Twitter", e.getMessage());
            }
            return "";
        }

        public q a(String objectStr) {
            // Null, empty or unparsable input all yield null, so the "" written by the serializer
            // reads back as null.
            if (!TextUtils.isEmpty(objectStr)) {
                try {
                    return gson.fromJson(objectStr, q.class);
                } catch (Exception e) {
                    l.g().a("Twitter", e.getMessage());
                }
            }
            return null;
        }
    }
}
