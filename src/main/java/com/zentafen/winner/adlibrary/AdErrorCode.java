package com.zentafen.winner.adlibrary;

/**
 * Error codes for ad failures.
 */
public enum AdErrorCode {

    /** Error caused by invalid or incomplete ad configuration. */
    CONFIG_ERROR("CONFIG_ERROR"),

    /** No ad was returned. */
    NO_FILL("NO_FILL"),

    /** Internal SDK error. */
    INTERNAL_ERROR("INTERNAL_ERROR"),

    /** Network failure. */
    NETWORK_ERROR("NETWORK_ERROR"),

    /** Ad server returned an error response. */
    SERVER_ERROR("SERVER_ERROR"),

    /** Ads requested too frequently. */
    LOAD_TOO_FREQUENTLY("LOAD_TOO_FREQUENTLY"),

    /** Error related to ad mediation. */
    MEDIATION_ERROR("MEDIATION_ERROR"),

    /** Catch-all for unspecified errors. */
    UNSPECIFIED_ERROR("UNSPECIFIED_ERROR"),

    AD_PROTECTED("AD_PROTECTED"),

    AD_CACHE_BANNER("AD_CACHE_BANNER");

    // The string message associated with this error code
    private final String message;

    /**
     * Constructor to assign the error message.
     *
     * @param message the string representation of the error.
     */
    AdErrorCode(String message) {
        this.message = message;
    }

    /**
     * Returns the error message as a string.
     *
     * @return the error message.
     */
    @Override
    public String toString() {
        return message;
    }
}
