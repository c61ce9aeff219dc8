package com.pelrolin.share.entity;

public class Message {
    Object data;
    String _command;
    String _eventName;


    public Object getData() { return data; }

    public void setData(Object data) { this.data = data; }

    public String get_command() { return _command; }

    public void set_command(String _command) { this._command = _command; }

    public String get_eventName() { return _eventName; }

    public void set_eventName(String _eventName) { this._eventName = _eventName; }
}
