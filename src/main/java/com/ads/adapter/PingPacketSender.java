/*
 * A UdpSender whose target host and port come from setters and whose payload is a fixed 50-byte
 * query, built anew on every getPayload() call. Host and port must be set before send(), because
 * UdpSender reads getHost() and getPort() at send time.
 */
package com.ads.adapter;

public class PingPacketSender extends UdpSender {
    private static final String tag = PingPacketSender
            .class.getSimpleName();

    private String host;
    private int port;

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public int getPort() {
        return port;
    }

    // NetBIOS node status (NBSTAT) request for the wildcard name
    @Override
    public byte[] getPayload() {
        // A new array is built on each call, so changes a caller makes to a returned array do not
        // reach later sends.
        byte [] pp =new byte[50];
        pp[0]=(byte)0x00;
        pp[1]=(byte)0x00;
        pp[2]=(byte)0x00;
        pp[3]=(byte)0x10;
        pp[4]=(byte)0x00;
        pp[5]=(byte)0x01;
        pp[6]=(byte)0x00;
        pp[7]=(byte)0x00;
        pp[8]=(byte)0x00;
        pp[9]=(byte)0x00;
        pp[10]=(byte)0x00;
        pp[11]=(byte)0x00;
        pp[12]=(byte)0x20;
        pp[13]=(byte)0x43;
        pp[14]=(byte)0x4B;

        // Fills the thirty bytes at indices 15 through 44 with one repeated value.
        for (int i = 15; i < 45; i++) {
            pp[i] = (byte) 0x41;
        }

        pp[45]=(byte)0x00;
        pp[46]=(byte)0x00;
        pp[47]=(byte)0x21;
        pp[48]=(byte)0x00;
        pp[49]=(byte)0x01;

        return pp;
    }

}
