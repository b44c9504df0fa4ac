package com.ads.adapter;

/**
 * appId and securityToken are fixed once constructed, and this class offers no setter for userId.
 */
public final class Credentials {
    private final String appId;
    private final String securityToken;
    private String userId;

    /**
     * The byte argument is ignored. It only gives this package-private constructor a signature
     * distinct from the private builder constructor.
     */
    Credentials(Builder builder, byte b) {
        this(builder);
    }

    /**
     * Empty app id and user id with a null security token.
     */
    public static Credentials EMPTY = new Credentials("", "");

    /**
     * Constructor with only app id and user id
     *
     * @param appId  App id
     * @param userId User id
     */
    private Credentials(String appId, String userId) {
        this.appId = appId;
        this.userId = userId;
        this.securityToken = null;
    }

    /**
     * Private constructor from the builder
     *
     * @param builder {@link Builder} to use
     */
    private Credentials(final Builder builder) {
        appId = builder.appId;
        userId = builder.userId;
        securityToken = builder.securityToken;
    }

    /**
     * Get the application id
     *
     * @return The application id
     */
    public final String getAppId() {
        return appId;
    }

    /**
     * Get the user id
     *
     * @return The user id
     */
    public final String getUserId() {
        return userId;
    }

    /**
     * Get the security token
     *
     * @return The security token
     */
    public final String getSecurityToken() {
        return securityToken;
    }

    /**
     * Validate the credentials
     *
     * @param credentials The credentials
     * @return true if is valid
     */
    public static boolean isValid(final String credentials) {
        // The helper check must pass and the string must have at least 17 characters.
        return com.fyber.utils.b.b(credentials) && credentials.length() > 16;
    }

    /**
     * Build credentials
     */
    public static final class Builder {
        // The user id
        private String userId;
        // The security token
        private String securityToken;
        // The application id
        private String appId;

        /**
         * Constructor for the Fyber Credentials, with only one parameter.
         *
         * @param appId App id to use
         */
        public Builder(final String appId) {
            // appId goes through the same helper as setAppId and setSecurityToken, while userId is
            // stored as given.
            this.appId = com.fyber.utils.b.c(appId);
        }

        /**
         * Set the application id.
         *
         * @param appId The application id
         * @return Current builder
         */
        public final Builder setAppId(final String appId) {
            this.appId = com.fyber.utils.b.c(appId);
            return this;
        }

        /**
         * Set the userId
         *
         * @param userId The userId
         * @return Current builder
         */
        public final Builder setUserId(final String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Set the security token
         *
         * @param securityToken The security token
         * @return Current builder
         */
        public final Builder setSecurityToken(final String securityToken) {
            this.securityToken = com.fyber.utils.b.c(securityToken);
            return this;
        }

        /**
         * Build the Fyber Credentials object
         *
         * @return Built {@link Credentials} object
         */
        public final Credentials build() {
            // Values are copied at build time, so later builder changes do not affect a built
            // object.
            return new Credentials(this);
        }

    }

    /**
     * Method used for convert the credentials to the string format
     *
     * @return Currents credentials as a string
     */
    @Override
    public final String toString() {

        // userId and token print as N/A when they fail the helper check. appId is printed as
        // stored, and a null prints as "null".
        return String.format("AppId - %s\nUserId - %s\nSecurityToken - %s",
                appId,
                com.fyber.utils.b.b(userId) ? userId : "N/A",
                com.fyber.utils.b.b(securityToken) ? securityToken : "N/A");

    }
}
