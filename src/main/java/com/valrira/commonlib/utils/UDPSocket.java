package com.valrira.commonlib.utils;

import android.util.Log;

import com.valrira.commonlib.interfaces.UdpListener;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * UDP client with one receive thread and a fixed pool for sends. Received payloads are reported as
 * lowercase hex strings.
 */
public class UDPSocket {
    private static final String TAG = "UDPSocket";//用于标示打印的log
    private DatagramSocket client;//UDPsocket  Client
    private DatagramPacket receivePacket;//接收的数据包
    /**
     * Holds one datagram; bytes past 1024 in a larger datagram are dropped.
     */
    private byte receiveByte[] = new byte[BUFFER_LENGTH];//接收数据的缓冲区
    private Thread clientThread;//接收数据包的线程
    private boolean isThreadRunning = false;//标志当前线程是否开启

    private UdpListener listener;

    private String ip;
    private Integer port;

    private static final int BUFFER_LENGTH = 1024;

    public UDPSocket(String ip, Integer port, UdpListener listener) {
        this.ip = ip;
        this.port = port;
        this.listener = listener;
        // On an 8-core device this gives up to 8 * 5 = 40 send threads. POOL_SIZE is declared below,
        // but as a static constant it is already set here. Idle send threads end after a minute, so
        // a stopped socket leaves none behind.
        int nThread = Runtime.getRuntime().availableProcessors() * POOL_SIZE;//线程数为CPU核心数乘以单核线程池大小
        ThreadPoolExecutor pool = new ThreadPoolExecutor(nThread, nThread, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        mThreadPool = pool;//创建线程池
    }

    public synchronized void startUDPSocket() {

        // A second start while the socket is open does nothing.
        if (client != null) {
            return;
        }

        try {
            // Bound to an ephemeral local port; replies arrive on this same socket.
            client = new DatagramSocket();
            // stopUDPSocket nulls receivePacket, so a restart builds a fresh one.
            if (receivePacket == null) {
                //首先创建一个暂用存储器（字节）
                receivePacket = new DatagramPacket(receiveByte, BUFFER_LENGTH);
            }
            startSocketThread();
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    private void startSocketThread() {
        //接收数据需要开启子线程完成客户端接受服务器发送的信息
        clientThread = new Thread(new Runnable() {
            //复写线程中的run方法
            public void run() {
                LogUtils.d(TAG, "clientThread is running...");
                //开启接收数据的方法
                receiveMessage();
            }
        });
        isThreadRunning = true;
        //开启线程
        clientThread.start();
    }

    //接受消息的方法
    private void receiveMessage() {
        // Also stops on any receive IOException, including the one caused when stopUDPSocket
        // closes the socket. The thread keeps its own socket and packet, so a stop on another
        // thread can't null them while a datagram is handled.
        DatagramSocket client = this.client;
        DatagramPacket receivePacket = this.receivePacket;
        while (isThreadRunning) {//循环
            try {
                if (client != null) {
                    client.receive(receivePacket);
                }
                LogUtils.d(TAG, "receive packet success...");
            } catch (IOException e) {
                LogUtils.e(TAG, e);
                listener.udpError(e.getMessage(), ip, port);
                // Stopping here also calls udpStop, so listeners get udpError then udpStop. A thread
                // left over from before a restart does not stop the new session.
                synchronized (this) {
                    if (Thread.currentThread() == clientThread) {
                        stopUDPSocket();
                    }
                }
                e.printStackTrace();
                break;
            }

            //如果接收到的数据不是为空
            if (receivePacket != null && receivePacket.getLength() != 0) {
                String receiveMsg = byteToHex(receivePacket.getData(), receivePacket.getLength());//获取接受到的数据
                //打印收到的地址
                LogUtils.d(TAG, receiveMsg + " from " + receivePacket.getAddress().getHostAddress() + ":" + receivePacket.getPort());
                listener.recevieMsg(receiveMsg, receivePacket.getAddress().getHostAddress(), receivePacket.getPort());

                if (receivePacket != null) {
                    // receive shrinks the packet length to the last datagram; without the reset
                    // later datagrams would be truncated to that size.
                    receivePacket.setLength(BUFFER_LENGTH);
                }
            } else {
                LogUtils.d(TAG, "无法接收UDP数据或者接收到的UDP数据为空");
            }
        }
    }

    public synchronized void stopUDPSocket() {
        // Fires every time it is called, even if already stopped.
        listener.udpStop(ip, port);
        isThreadRunning = false;
        receivePacket = null;
        if (clientThread != null) {
            clientThread.interrupt();
        }
        if (client != null) {
            client.close(); //关闭socket
            client = null;
        }
    }

    private static final int POOL_SIZE = 5;//单个CPU线程池大小
    private ExecutorService mThreadPool;//发送数据用的线程池

    //发送十六进制字符串表示的数据
    public void sendMessage(final String message, final int length, final int offset) {
        mThreadPool.execute(new Runnable() {
            public void run() {

                try {
                    InetAddress address = InetAddress.getByName(ip);//目标主机的地址
                    byte[] sendData = hexToByte(message);

                    // If offset plus length goes beyond the decoded bytes, this constructor throws
                    // IllegalArgumentException, which the catch blocks do not handle.
                    DatagramPacket sendPacket = new DatagramPacket(sendData, offset, length, address, port);//封装数据、目标地址和端口

                    send(sendPacket);//发送数据
                    Log.d(TAG, "数据发送成功");
                } catch (UnknownHostException e) {//主机地址无法解析
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * client is null before startUDPSocket and after stopUDPSocket; such a send fails as an
     * IOException, which the send tasks catch.
     */
    private void send(DatagramPacket packet) throws IOException {
        DatagramSocket client = this.client;
        if (client == null) {
            throw new SocketException("socket is not open");
        }
        client.send(packet);
    }

    /**
     * Sends the whole array unchanged.
     */
    public void sendByte(final byte[] buf) {
        mThreadPool.execute(new Runnable() {
            public void run() {

                try {
                    InetAddress address = InetAddress.getByName(ip);//目标主机的地址
                    DatagramPacket sendPacket = new DatagramPacket(buf, buf.length, address, port);//封装数据、目标地址和端口

                    send(sendPacket);//发送数据
                    Log.d(TAG, "数据发送成功");
                } catch (UnknownHostException e) {//主机地址无法解析
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads two characters per byte; an odd trailing character is ignored. "0aff" gives {0x0a,
     * (byte)0xff}. A non-hex character makes Integer.decode throw NumberFormatException.
     */
    public byte[] hexToByte(String inHex) {
        int hexLen = inHex.length();
        byte[] result;

        result = new byte[hexLen / 2];
        for (int i = 0; i < hexLen / 2; i++) {
            String high = inHex.substring(i * 2, i * 2 + 1);
            String low = inHex.substring(i * 2 + 1, i * 2 + 2);
            result[i] = (byte) (Integer.decode("0x" + high + low) & 0xFF);
        }

        return result;
    }

    /**
     * Only the first packetLen bytes are encoded, each as two lowercase digits, so {0x0a,
     * (byte)0xff} gives "0aff".
     */
    public String byteToHex(byte[] b, int packetLen) {
        String hs = "";
        String stmp = "";

        for (int n = 0; n < packetLen; n++) {
            stmp = (Integer.toHexString(b[n] & 0XFF));

            // Pads single-digit values so every byte takes exactly two characters and hexToByte
            // can reverse it.
            if (stmp.length() == 1) {
                hs = hs + "0" + stmp;
            } else {
                hs = hs + stmp;
            }
        }

        return hs.trim();
    }
}
