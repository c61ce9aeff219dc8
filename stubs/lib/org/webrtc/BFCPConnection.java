// Stand-in for the WebRTC fork's class org.webrtc.BFCPConnection (not to be had here): one BFCP (RFC 8855,
// over UDP) floor of a SIP call with its peer. In client mode the peer is the floor control server: we
// say Hello, send FloorRequest/FloorRelease and learn the outcome from FloorRequestStatus, and the peer's
// own floor use from FloorStatus. In server mode we answer Hello, hear the peer's FloorRequest (granted
// with grantFloor) and FloorRelease, and tell the peer of our own floor with FloorStatus.
package org.webrtc;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

public class BFCPConnection {
    private static final int OVER_UDP = 2;

    private static final int FLOOR_REQUEST = 1;
    private static final int FLOOR_RELEASE = 2;
    private static final int FLOOR_REQUEST_STATUS = 4;
    private static final int FLOOR_STATUS = 8;
    private static final int HELLO = 11;
    private static final int HELLO_ACK = 12;
    private static final int FLOOR_REQUEST_STATUS_ACK = 14;
    private static final int FLOOR_STATUS_ACK = 15;

    private static final int ATTR_FLOOR_ID = 2;
    private static final int ATTR_FLOOR_REQUEST_ID = 3;
    private static final int ATTR_REQUEST_STATUS = 5;
    private static final int ATTR_FLOOR_REQUEST_INFORMATION = 15;
    private static final int ATTR_FLOOR_REQUEST_STATUS = 17;
    private static final int ATTR_OVERALL_REQUEST_STATUS = 18;

    private static final int PENDING = 1;
    private static final int ACCEPTED = 2;
    private static final int GRANTED = 3;
    private static final int DENIED = 4;
    private static final int CANCELLED = 5;
    private static final int RELEASED = 6;
    private static final int REVOKED = 7;

    private final int userId;
    private final int confId;
    private final int floorId;
    private final boolean server;
    private final BFCPCallback callback;
    private final BFCPServerCallback serverCallback;

    private DatagramSocket socket;
    private InetSocketAddress remote;
    private volatile boolean open;
    private int transactionId;
    private int floorRequestId;
    /** Server mode: the peer's request waiting for grantFloor, and who holds the floor. */
    private int peerTransactionId = -1;
    private int peerUserId;
    private boolean peerHolds;
    private boolean weHold;

    public BFCPConnection(int userid, int confid, int floorid, int mstrm, boolean isServer,
                          BFCPCallback callback, BFCPServerCallback serverCallback) {
        this.userId = userid;
        this.confId = confid;
        this.floorId = floorid;
        this.server = isServer;
        this.callback = callback;
        this.serverCallback = serverCallback;
    }

    /** Binds the local port and starts reading the peer; only BFCP over UDP is carried. */
    public boolean createBFCPConnection(String localIp, int localPort, String remoteIp, int remotePort, int transport) {
        if (transport != OVER_UDP) {
            return false;
        }
        try {
            socket = new DatagramSocket(new InetSocketAddress(localIp, localPort));
            remote = new InetSocketAddress(remoteIp, remotePort);
        } catch (Exception e) {
            Logging.e("BFCPConnection", "cannot bind " + localIp + ":" + localPort + ": " + e);
            return false;
        }
        open = true;
        Thread reader = new Thread(this::read, "BFCP-" + localPort);
        reader.setDaemon(true);
        reader.start();
        if (!server) {
            send(HELLO, nextTransaction(), false, userId, new byte[0]);
        }
        return true;
    }

    /** Asks for the floor (client) or takes it (server); returns the transaction id, -1 when refused. */
    public synchronized int requestFloor() {
        if (server) {
            if (peerHolds) {
                serverCallback.remoteRefuseFloorRequestServer();
                return -1;
            }
            weHold = true;
            sendFloorStatus(GRANTED);
            serverCallback.remoteFloorTakenServer();
            return 0;
        }
        int tid = nextTransaction();
        send(FLOOR_REQUEST, tid, false, userId, attr(ATTR_FLOOR_ID, u16(floorId)));
        return tid;
    }

    /** Gives the floor back (client: FloorRelease; server: FloorStatus released). */
    public synchronized int releaseFloor() {
        if (server) {
            weHold = false;
            sendFloorStatus(RELEASED);
            serverCallback.remoteFloorReleasedServer(false);
            return 0;
        }
        int tid = nextTransaction();
        send(FLOOR_RELEASE, tid, false, userId, attr(ATTR_FLOOR_REQUEST_ID, u16(floorRequestId)));
        return tid;
    }

    /** Server mode: grants the peer's pending floor request; a floor we held passes to the peer. */
    public synchronized void grantFloor() {
        if (peerTransactionId < 0) {
            return;
        }
        send(FLOOR_REQUEST_STATUS, peerTransactionId, true, peerUserId, requestInformation(++floorRequestId, GRANTED));
        peerTransactionId = -1;
        peerHolds = true;
        if (weHold) {
            weHold = false;
            serverCallback.remoteFloorReleasedServer(true);
        }
    }

    public void Release() {
        open = false;
        if (socket != null) {
            socket.close();
        }
    }

    private void read() {
        byte[] buf = new byte[1500];
        while (open) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                socket.receive(packet);
                handle(buf, packet.getLength());
            } catch (Exception e) {
                if (open) {
                    Logging.e("BFCPConnection", "read failed: " + e);
                }
            }
        }
    }

    private synchronized void handle(byte[] m, int length) {
        if (length < 12) {
            return;
        }
        boolean response = (m[0] & 0x10) != 0;
        int primitive = m[1] & 0xff;
        int tid = ((m[8] & 0xff) << 8) | (m[9] & 0xff);
        int user = ((m[10] & 0xff) << 8) | (m[11] & 0xff);
        int status = find(m, 12, length, ATTR_REQUEST_STATUS);
        switch (primitive) {
            case HELLO:
                send(HELLO_ACK, tid, true, user, new byte[0]);
                callback.BFCPHelloAck();
                break;
            case HELLO_ACK:
                callback.BFCPHelloAck();
                break;
            case FLOOR_REQUEST:
                peerTransactionId = tid;
                peerUserId = user;
                serverCallback.localFloorRequestedServer(false);
                break;
            case FLOOR_RELEASE:
                send(FLOOR_REQUEST_STATUS, tid, true, user, requestInformation(floorRequestId, RELEASED));
                peerHolds = false;
                serverCallback.localFloorReleasedServer();
                break;
            case FLOOR_REQUEST_STATUS:
                if (!response) {
                    send(FLOOR_REQUEST_STATUS_ACK, tid, true, user, new byte[0]);
                }
                int id = find(m, 12, length, ATTR_FLOOR_REQUEST_INFORMATION);
                if (id >= 0) {
                    floorRequestId = id;
                }
                if (status == GRANTED) {
                    callback.remoteFloorTaken();
                } else if (status == DENIED || status == CANCELLED) {
                    callback.remoteRefuseFloorRequest();
                } else if (status == RELEASED || status == REVOKED) {
                    callback.remoteFloorReleased(status == REVOKED);
                }
                break;
            case FLOOR_STATUS:
                if (!response) {
                    send(FLOOR_STATUS_ACK, tid, true, user, new byte[0]);
                }
                if (status == GRANTED) {
                    callback.localFloorTaken();
                } else if (status == PENDING || status == ACCEPTED) {
                    callback.localFloorRequested(false);
                } else if (status == RELEASED || status == REVOKED) {
                    callback.localFloorReleased();
                }
                break;
            default:
                break;
        }
    }

    private void sendFloorStatus(int status) {
        byte[] info = requestInformation(status == GRANTED ? ++floorRequestId : floorRequestId, status);
        send(FLOOR_STATUS, nextTransaction(), false, userId, concat(attr(ATTR_FLOOR_ID, u16(floorId)), info));
    }

    /** FLOOR-REQUEST-INFORMATION { OVERALL-REQUEST-STATUS { REQUEST-STATUS }, FLOOR-REQUEST-STATUS }. */
    private byte[] requestInformation(int requestId, int status) {
        byte[] overall = attr(ATTR_OVERALL_REQUEST_STATUS, concat(u16(requestId), attr(ATTR_REQUEST_STATUS, new byte[]{(byte) status, 0})));
        byte[] floor = attr(ATTR_FLOOR_REQUEST_STATUS, u16(floorId));
        return attr(ATTR_FLOOR_REQUEST_INFORMATION, concat(u16(requestId), concat(overall, floor)));
    }

    private void send(int primitive, int tid, boolean response, int user, byte[] payload) {
        byte[] m = new byte[12 + payload.length];
        m[0] = (byte) (0x40 | (response ? 0x10 : 0));
        m[1] = (byte) primitive;
        m[2] = (byte) (payload.length / 4 >> 8);
        m[3] = (byte) (payload.length / 4);
        m[4] = (byte) (confId >> 24);
        m[5] = (byte) (confId >> 16);
        m[6] = (byte) (confId >> 8);
        m[7] = (byte) confId;
        m[8] = (byte) (tid >> 8);
        m[9] = (byte) tid;
        m[10] = (byte) (user >> 8);
        m[11] = (byte) user;
        System.arraycopy(payload, 0, m, 12, payload.length);
        try {
            socket.send(new DatagramPacket(m, m.length, remote));
        } catch (Exception e) {
            Logging.e("BFCPConnection", "send failed: " + e);
        }
    }

    /**
     * The first 16-bit value (REQUEST-STATUS: its status byte) of the first attribute of the type, searched
     * through grouped attributes too; -1 when absent.
     */
    private static int find(byte[] m, int from, int to, int type) {
        int i = from;
        while (i + 2 <= to) {
            int t = (m[i] & 0xff) >> 1;
            int len = m[i + 1] & 0xff;
            if (len < 2 || i + len > to) {
                return -1;
            }
            if (t == type) {
                return t == ATTR_REQUEST_STATUS ? m[i + 2] & 0xff : ((m[i + 2] & 0xff) << 8) | (m[i + 3] & 0xff);
            }
            if (t == ATTR_FLOOR_REQUEST_INFORMATION || t == ATTR_OVERALL_REQUEST_STATUS || t == ATTR_FLOOR_REQUEST_STATUS) {
                int inner = find(m, i + 4, i + len, type);
                if (inner >= 0) {
                    return inner;
                }
            }
            i += (len + 3) & ~3;
        }
        return -1;
    }

    private int nextTransaction() {
        transactionId = transactionId % 0xffff + 1;
        return transactionId;
    }

    private static byte[] attr(int type, byte[] contents) {
        int len = 2 + contents.length;
        byte[] a = new byte[(len + 3) & ~3];
        a[0] = (byte) (type << 1 | 1);
        a[1] = (byte) len;
        System.arraycopy(contents, 0, a, 2, contents.length);
        return a;
    }

    private static byte[] u16(int v) {
        return new byte[]{(byte) (v >> 8), (byte) v};
    }

    private static byte[] concat(byte[] a, byte[] b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(a, 0, a.length);
        out.write(b, 0, b.length);
        return out.toByteArray();
    }
}
