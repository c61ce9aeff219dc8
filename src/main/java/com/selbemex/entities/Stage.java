/*
 * Pairs a participant uuid with an int stage_index and an int vad, each stored and read through
 * plain accessors with no checks.
 */
package com.selbemex.entities;

public class Stage{
    private String participant_uuid;
    private int stage_index;
    private int vad;

    public String getParticipant_uuid() {
        return participant_uuid;
    }

    public int getStage_index() {
        return stage_index;
    }

    public int getVad() {
        return vad;
    }

    public void setParticipant_uuid(String participant_uuid) {
        this.participant_uuid = participant_uuid;
    }

    public void setStage_index(int stage_index) {
        this.stage_index = stage_index;
    }

    public void setVad(int vad) {
        this.vad = vad;
    }

    @Override
    public String toString() {
        // Gives a debug string such as Stage{participant_uuid='abc', stage_index=2, vad=0}; a null
        // uuid prints as 'null' inside the quotes.
        return "Stage{" +
                "participant_uuid='" + participant_uuid + '\'' +
                ", stage_index=" + stage_index +
                ", vad=" + vad +
                '}';
    }
}
