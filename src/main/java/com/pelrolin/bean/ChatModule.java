/*
 * Holds one chat message with sender, recipient, id and text, and starts as new, not private and
 * with type 0. The String overload of setType derives type from this message's uuid, so call
 * setUuid first; with no uuid stored, any non-null argument yields 0.
 */
package com.pelrolin.bean;

public class ChatModule {
    private String name;
    private String toName;
    private String uuid;
    private String chatContent;
    private boolean isNew = true;
    private boolean isPrivate = false;
    private int type = 0;

    public String getChatContent() {
        return chatContent;
    }

    public String getName() {
        return name;
    }

    public String getToName() {
        return toName;
    }

    public int getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setChatContent(String chatContent) {
        this.chatContent = chatContent;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    // 1 when the given uuid matches this message's uuid, otherwise 0
    public void setType(String uuid) {
        // equals is called on the argument, so passing null throws NullPointerException even when
        // the stored uuid is also null.
        type = (uuid.equals(this.uuid)) ? 1 : 0;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Whichever setType overload runs last decides the type.
     */
    public void setType(int type) {
        this.type = type;
    }
}
