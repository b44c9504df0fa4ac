package com.sylelix.innocommon.logger;

/**
 * Gives every tag the default LogConfig.
 */
public class DefaultLogProvider implements LogProvider {

    @Override
    public LogConfig configure(String tag) {
        return new LogConfig();
    }
}
