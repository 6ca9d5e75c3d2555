/*
 * Holds an online count, a sid, message text and a time string in public fields that Jackson
 * serializes directly.
 */
package com.demo.mod;

public class datas {

    public int onlineNumber;

    public String sid;

    public String message;

    public String time;

    public datas(int onlineNumber, String sid, String message, String time) {
        this.onlineNumber = onlineNumber;
        this.sid = sid;
        this.message = message;
        this.time = time;
    }
}
