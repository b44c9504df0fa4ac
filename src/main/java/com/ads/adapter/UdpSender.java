/*
 * Base for one-way UDP senders. The constructor opens a datagram socket on any free local port
 * with a 500 ms timeout, which in Java applies only to receive calls. send() asks the subclass for
 * payload, host and port on each call and sends one packet. Failures in either step are rethrown
 * unwrapped, so checked exceptions such as IOException escape undeclared, and close() releases the
 * socket.
 */
package com.ads.adapter;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public abstract class UdpSender {
    private byte[] buffer = new byte[1024];
    private DatagramSocket socket;
    private byte[] payload;

    private static final String tag = UdpSender.class.getSimpleName();

    protected UdpSender(){
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(500);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }

    }

    protected void send() {
        try {
            payload = getPayload();
            // The host is resolved on every send, which may need a DNS lookup; an unknown host
            // throws UnknownHostException, rethrown as is.
            DatagramPacket packet = new DatagramPacket(payload, payload.length, InetAddress.getByName(getHost()), getPort());
            socket.send(packet);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    protected void close(){
        if(socket != null){
            socket.close();
        }

    }

    /**
     * 获取远端IP地址
     *
     * @return ip address
     */
    public abstract String getHost();

    /**
     * 获取远端端口
     *
     * @return 远端端口号
     */
    public abstract int getPort();

    /**
     * 获取数据
     *
     * @return 数据
     */
    public abstract byte[] getPayload();

    // Rethrows the original throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged;
        // the RuntimeException return type only lets callers write throw sneakyThrow(...) to end a
        // branch.
        throw (T) throwable;
    }
}
