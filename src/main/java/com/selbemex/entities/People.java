/*
 * Serializable model of one person in a call: identity, stream addresses, status flags and the
 * View that shows them. The View is transient, so a People object that goes through Java
 * serialization comes back with peopleView null and every other field restored, and the receiving
 * side has to attach a View again. Flag fields named isX are reached through isX() and setX(), and
 * no method here ties one field to another.
 */
package com.selbemex.entities;

import android.view.View;

import java.io.Serializable;

public class People implements Serializable {
   private String uuid;
   private String name;
   private String streamURL;
   private String streamURL1;
   private String streamURL2;
   /**
    * Left out of the serialized form; android.view.View does not implement Serializable, so
    * writing it would throw NotSerializableException.
    */
   private transient View peopleView;
   private boolean isMute;
   private boolean isSpeaking;
   private boolean isHost;
   private double fractionLost;
   private boolean isBig;
   private boolean isSpotlight;
   private boolean localCamera;
   private boolean localMic;
   private boolean localAudioModel;
   private String fullName;
   private int rotation;

    /**
     * Leaves every String and the View null, every flag false and the numbers zero.
     */
    public People() {
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public boolean isLocalCamera() {
        return localCamera;
    }

    public void setLocalCamera(boolean localCamera) {
        this.localCamera = localCamera;
    }

    public boolean isLocalMic() {
        return localMic;
    }

    public void setLocalMic(boolean localMic) {
        this.localMic = localMic;
    }

    public boolean isLocalAudioModel() {
        return localAudioModel;
    }

    public void setLocalAudioModel(boolean localAudioModel) {
        this.localAudioModel = localAudioModel;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public boolean isSpotlight() {
        return isSpotlight;
    }

    public boolean isBig() {
        return isBig;
    }

    /**
     * setBig and setSpotlight write isBig and isSpotlight; the parameter drops the is prefix, so
     * the field needs no this. qualifier.
     */
    public void setBig(boolean big) {
        isBig = big;
    }

    public void setSpotlight(boolean spotlight) {
        isSpotlight = spotlight;
    }

    public double getFractionLost() {
        return fractionLost;
    }

    public void setFractionLost(double fractionLost) {
        this.fractionLost = fractionLost;
    }

    public boolean isHost() {
        return isHost;
    }

    public void setHost(boolean host) {
        isHost = host;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public boolean isSpeaking() {
        return isSpeaking;
    }

    public void setSpeaking(boolean speaking) {
        isSpeaking = speaking;
    }

    public View getPeopleView() {
        return peopleView;
    }

    public void setPeopleView(View peopleView) {
        this.peopleView = peopleView;
    }

    public String getStreamURL1() {
        return streamURL1;
    }

    public void setStreamURL1(String streamURL1) {
        this.streamURL1 = streamURL1;
    }

    public String getStreamURL2() {
        return streamURL2;
    }

    public void setStreamURL2(String streamURL2) {
        this.streamURL2 = streamURL2;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreamURL() {
        return streamURL;
    }

    public void setStreamURL(String streamURL) {
        this.streamURL = streamURL;
    }

    /**
     * Sets only uuid, name, streamURL, peopleView and isBig; streamURL1, streamURL2, fullName and
     * the other flags keep their defaults until their setters run.
     */
    public People(String uuid, String name, String streamURL,View peopleView, boolean isBig) {
        this.uuid = uuid;
        this.name = name;
        this.streamURL = streamURL;
        this.peopleView=peopleView;
        this.isBig=isBig;
    }
}
