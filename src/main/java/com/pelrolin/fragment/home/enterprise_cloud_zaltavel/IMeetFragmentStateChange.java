/*
 * Callback contract letting the room-choosing pages close or report the chosen room.
 */
package com.pelrolin.fragment.home.enterprise_cloud_zaltavel;

public interface IMeetFragmentStateChange
{
    void close();

    void finishZaltaVelChoose(ZaltaVelBean selZaltaVel);
}
