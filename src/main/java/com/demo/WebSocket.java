/*
 * Handles WebSocket connections at /api/websocket/{sid}, keeping each connection's endpoint
 * instance in a static map keyed by the path id, plus a synchronized static online count. Opening
 * a connection registers it, raises the count and sends every registered session a datas notice
 * with the count, the new sid, no text and a time from json.getTime. Each incoming text is
 * rebroadcast as JSON to all registered sessions, the sender included. Closing removes the entry
 * and lowers the count.
 */
package com.demo;

import com.demo.mod.datas;
import com.demo.uil.json;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.PathParam;
import javax.websocket.server.ServerEndpoint;

import org.springframework.stereotype.Component;

@Component
@ServerEndpoint("/api/websocket/{sid}")
public class WebSocket {

    public static int onlineNumber = 0;

    public static Map<String, WebSocket> socketMap = new ConcurrentHashMap<>();

    private Session session;

    private String sid;

    @OnOpen
    public void onOpen(@PathParam("sid") String sid, Session session) {
        this.session = session;
        this.sid = sid;
        System.out.println("用户:" + sid);
        // Reusing an sid overwrites the earlier entry while the count still rises, so the count
        // can exceed the map size.
        socketMap.put(sid, this);
        addnum();
        allmes();

    }

    @OnClose
    public void onClose() {
        // The two-argument remove drops the entry only while it still maps to this instance, so a
        // newer connection with the same sid stays registered.
        socketMap.remove(sid, this);
        subNum();
    }

    @OnMessage
    public void onMessage(String message, Session session) {
        System.out.println("群发消息:" + message);
        for (WebSocket item : socketMap.values()) {
            try {
                datas d = new datas(getnum(), sid, message, json.getTime());
                item.sendMessage(json.getJson(d), item);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public void allmes() {
        for (WebSocket value : socketMap.values()) {
            try {
                datas d = new datas(getnum(), sid, null, json.getTime());
                sendMessage(json.getJson(d), value);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @OnError
    public void onError(Session session, Throwable error) {
        System.out.println("发生错误！");
        error.printStackTrace();
    }


    public void sendMessage(String message, WebSocket webSocket) throws IOException {
        // Locking on the target session keeps concurrent sends to that one session from
        // overlapping.
        synchronized (webSocket.session) {
            webSocket.session.getBasicRemote().sendText(message);
        }
    }

    public synchronized static int getnum() {
        return onlineNumber;
    }

    public synchronized static void addnum() {
        onlineNumber++;
    }

    public synchronized static void subNum() {
        onlineNumber--;
    }
}
