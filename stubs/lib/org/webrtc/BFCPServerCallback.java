// Stand-in for the WebRTC fork's interface org.webrtc.BFCPServerCallback (not to be had here): floor events
// of a BFCPConnection in server mode, where this side grants the floor.
package org.webrtc;

public interface BFCPServerCallback {
    /** The peer released its floor. */
    void localFloorReleasedServer();

    /** The peer asks for the floor; grantFloor gives it. */
    void localFloorRequestedServer(boolean isMute);

    /** The peer holds the floor. */
    void localFloorTakenServer();

    /** Our floor was released (isServer: taken over by the peer's granted request). */
    void remoteFloorReleasedServer(boolean isServer);

    /** We took the floor. */
    void remoteFloorTakenServer();

    /** We could not take the floor: the peer holds it. */
    void remoteRefuseFloorRequestServer();
}
