package stubserver;

import org.java_websocket.WebSocket;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A stand-in room terminal that a phone casts to: the share code it shows, the picture quality it
 * asks for (sent as QUALITY when a phone connects), and what it has received. Put one in
 * State.terminals under its share code; ShareHandlers answers for it.
 */
public final class CastTerminal {
    public final String shareCode;
    public volatile int width = 1920;
    public volatile int height = 1080;
    public volatile int framerate = 15;
    public volatile int bitrate = 2048;

    /** SDP offers received in CALLS messages, in order. */
    public final List<String> offers = new CopyOnWriteArrayList<>();
    /** SDP answers sent back in ANSWER messages, in order. */
    public final List<String> answers = new CopyOnWriteArrayList<>();
    /** Texts of the DISCONNECT messages received. */
    public final List<String> disconnects = new CopyOnWriteArrayList<>();
    /** Phones connected to the signalling now. */
    final List<WebSocket> connections = new CopyOnWriteArrayList<>();

    public CastTerminal(String shareCode) {
        this.shareCode = shareCode;
    }

    public int connectionCount() {
        return connections.size();
    }

    /** The terminal ends the cast: closes every phone's signalling with this WebSocket close code. */
    public void closeAll(int code, String reason) {
        for (WebSocket c : connections) {
            c.close(code, reason);
        }
    }
}
