// Stand-in for the Facebook Login SDK (facebook-core; not built here): the public profile of the
// signed-in user, kept in memory for this process.
package com.facebook;

public final class Profile {
    private static Profile current;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static synchronized Profile getCurrentProfile() {
        return current;
    }

    public static synchronized void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The stand-in has no picture service: the address names the profile and the size asked for. */
    public android.net.Uri getProfilePictureUri(int width, int height) {
        return android.net.Uri.parse("profile://" + id + "/picture?width=" + width + "&height=" + height);
    }
}
