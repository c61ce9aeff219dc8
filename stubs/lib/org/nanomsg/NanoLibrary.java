// Stand-in for the nanomsg Java binding org.nanomsg.NanoLibrary (JNI over libnanomsg): PAIR sockets
// over TCP written in Java, with the SP protocol header and 64-bit length-prefixed messages.
package org.nanomsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class NanoLibrary {
  public final int AF_SP = 1;
  public final int NN_PAIR = 16;
  private static final int EINVAL = 22;
  private static final int ECONNREFUSED = 111;
  private static final int EBADF = 9;

  private static final AtomicInteger NEXT = new AtomicInteger(0);
  private static final Map<Integer, Socket> SOCKETS = new ConcurrentHashMap<>();
  private static final Map<Integer, Integer> PROTOCOLS = new ConcurrentHashMap<>();
  private final ThreadLocal<Integer> errno = ThreadLocal.withInitial(() -> 0);

  public int nn_socket(int domain, int protocol) {
    if (domain != AF_SP || protocol != NN_PAIR) {
      errno.set(EINVAL);
      return -1;
    }
    int s = NEXT.getAndIncrement();
    PROTOCOLS.put(s, protocol);
    return s;
  }

  /** addr is "tcp://host:port". */
  public int nn_connect(int socket, String addr) {
    Integer protocol = PROTOCOLS.get(socket);
    if (protocol == null || addr == null || !addr.startsWith("tcp://")) {
      errno.set(protocol == null ? EBADF : EINVAL);
      return -1;
    }
    String hostPort = addr.substring(6);
    int colon = hostPort.lastIndexOf(':');
    try {
      Socket tcp = new Socket(hostPort.substring(0, colon), Integer.parseInt(hostPort.substring(colon + 1)));
      DataOutputStream out = new DataOutputStream(tcp.getOutputStream());
      out.write(new byte[] {0, 'S', 'P', 0});
      out.writeShort(protocol);
      out.writeShort(0);
      out.flush();
      byte[] header = new byte[8];
      new DataInputStream(tcp.getInputStream()).readFully(header);
      if (header[1] != 'S' || header[2] != 'P') {
        tcp.close();
        errno.set(ECONNREFUSED);
        return -1;
      }
      SOCKETS.put(socket, tcp);
      return 1;
    } catch (IOException | RuntimeException e) {
      errno.set(ECONNREFUSED);
      return -1;
    }
  }

  public int nn_sendbyte(int socket, byte[] data, int flags) {
    Socket tcp = SOCKETS.get(socket);
    if (tcp == null) {
      errno.set(EBADF);
      return -1;
    }
    try {
      synchronized (tcp) {
        DataOutputStream out = new DataOutputStream(tcp.getOutputStream());
        out.writeLong(data.length);
        out.write(data);
        out.flush();
      }
      return data.length;
    } catch (IOException e) {
      errno.set(EBADF);
      return -1;
    }
  }

  /** The next message, or null when the link is broken. */
  public byte[] nn_recvbyte(int socket, int flags) {
    Socket tcp = SOCKETS.get(socket);
    if (tcp == null) {
      errno.set(EBADF);
      return null;
    }
    try {
      DataInputStream in = new DataInputStream(tcp.getInputStream());
      long length = in.readLong();
      byte[] data = new byte[(int) length];
      in.readFully(data);
      return data;
    } catch (IOException e) {
      errno.set(EBADF);
      return null;
    }
  }

  public int nn_close(int socket) {
    PROTOCOLS.remove(socket);
    Socket tcp = SOCKETS.remove(socket);
    if (tcp == null) {
      errno.set(EBADF);
      return -1;
    }
    try {
      tcp.close();
    } catch (IOException ignored) {
      // already gone
    }
    return 0;
  }

  public int nn_errno() {
    return errno.get();
  }

  public String nn_strerror(int errnum) {
    switch (errnum) {
      case 0: return "No error";
      case EINVAL: return "Invalid argument";
      case EBADF: return "Bad file descriptor";
      case ECONNREFUSED: return "Connection refused";
      default: return "Unknown error " + errnum;
    }
  }
}
