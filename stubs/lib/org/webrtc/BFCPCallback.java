// Stand-in for the WebRTC fork's interface org.webrtc.BFCPCallback (not to be had here): floor events of a
// BFCPConnection in client mode, where the peer is the floor control server.
package org.webrtc;

public interface BFCPCallback {
    /** The peer answered our Hello (or said Hello itself): the BFCP path works. */
    void BFCPHelloAck();

    /** The peer released the floor it held. */
    void localFloorReleased();

    /** The peer asked for the floor. */
    void localFloorRequested(boolean isMute);

    /** The peer holds the floor. */
    void localFloorTaken();

    /** Our floor was released (isServer: revoked by the floor control server). */
    void remoteFloorReleased(boolean isServer);

    /** Our floor request was granted. */
    void remoteFloorTaken();

    /** Our floor request was denied. */
    void remoteRefuseFloorRequest();
}
