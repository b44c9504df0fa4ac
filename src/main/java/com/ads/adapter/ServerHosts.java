/*
 * Maps a shared region number to the sdfp and bds server hosts: regions 2 and 3 each select their
 * own host, while 1, the default 255 and any other value yield an empty string.
 */
package com.ads.adapter;

public class ServerHosts {

    public static int region = 0xFF;

    public static String getSdfpHost() {
        String host = "";
        switch (region) {
            case 1:
                host = "";
                break;
            case 2:
                host = "https://sdfp-sg.byteoversea.com";
                break;
            case 3:
                host = "https://sdfp-va.byteoversea.com";
                break;
        }

        return host;
    }

    public static String getBdsHost() {
        String host = "";
        switch (region) {
            case 1:
                host = "";
                break;
            case 2:
                host = "https://bds-sg.byteoversea.com";
                break;
            case 3:
                host = "https://bds-va.byteoversea.com";
                break;
        }

        return host;
    }

    /**
     * The change takes effect on the next getter call, and hosts returned earlier are not updated.
     */
    public static synchronized void setRegion(int region) {
        ServerHosts.region = region;
    }

}
