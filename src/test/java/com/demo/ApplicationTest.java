/*
 * Starts the server on a random port, then checks the HTTP endpoint and the chat socket end to
 * end. Each client queues its text frames and checks the parsed JSON fields in arrival order.
 * Expected counts are offsets from the static online number read before connecting.
 */
package com.demo;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.ContainerProvider;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.Session;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.server.LocalServerPort;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ApplicationTest {

    @LocalServerPort
    private int port;

    @Autowired
    private TestRestTemplate rest;

    @Test
    void answersHello() {
        assertEquals("hello", rest.getForObject("/t/s", String.class));
    }

    @Test
    void chatReachesEveryClient() throws Exception {
        // A baseline is taken first because the static count may not start at zero.
        int n = WebSocket.onlineNumber;
        Client a = new Client(), b = new Client();
        Session sa = connect(a, "a");
        // Each join reaches every open client, so a sees its own join and then b's.
        a.expect(n + 1, "a", null);
        Session sb = connect(b, "b");
        a.expect(n + 2, "b", null);
        b.expect(n + 2, "b", null);
        // The chat frame carries the sender's sid and the current count to both clients.
        sb.getBasicRemote().sendText("你好");
        a.expect(n + 2, "b", "你好");
        b.expect(n + 2, "b", "你好");
        sb.close();
        // Closing completes on the server asynchronously, so the test waits until the count drops
        // before the next frame.
        settle(n + 1);
        // Empty text still produces a frame whose message is the empty string, not null.
        sa.getBasicRemote().sendText("");
        a.expect(n + 1, "a", "");
        Client c = new Client();
        // c reuses sid a while a's session is still open, and its join frame counts both.
        Session sc = connect(c, "a");
        c.expect(n + 2, "a", null);
        sa.close();
        settle(n + 1);
        // Closing the first a session leaves the second one able to broadcast.
        sc.getBasicRemote().sendText("x");
        c.expect(n + 1, "a", "x");
        sc.close();
    }

    private void settle(int count) throws Exception {
        // Gives up after 100 tries of 20 ms without failing; the next expect then catches a wrong
        // count.
        for (int i = 0; i < 100 && WebSocket.getnum() != count; i++) {
            Thread.sleep(20);
        }
    }

    private Session connect(Client client, String sid) throws Exception {
        return ContainerProvider.getWebSocketContainer().connectToServer(client,
                ClientEndpointConfig.Builder.create().build(),
                URI.create("ws://localhost:" + port + "/api/websocket/" + sid));
    }

    static class Client extends Endpoint {

        BlockingQueue<String> frames = new LinkedBlockingQueue<>();

        @Override
        public void onOpen(Session session, EndpointConfig config) {
            // Frames arrive on a container thread, and the blocking queue hands them to the test
            // thread in order.
            session.addMessageHandler(String.class, frames::add);
        }

        void expect(int count, String sid, String message) throws Exception {
            // Waits up to five seconds, and a null result fails the assertion.
            String frame = frames.poll(5, TimeUnit.SECONDS);
            assertNotNull(frame);
            JsonNode d = new ObjectMapper().readTree(frame);
            assertEquals(count, d.get("onlineNumber").intValue());
            assertEquals(sid, d.get("sid").textValue());
            // On a JSON null, textValue returns null, so join frames must contain the message key
            // set to null.
            assertEquals(message, d.get("message").textValue());
            assertNotNull(d.get("time").textValue());
        }
    }
}
