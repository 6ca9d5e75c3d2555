/*
 * Registers a ServerEndpointExporter bean so that classes annotated with @ServerEndpoint, such as
 * WebSocket, are registered with the container's WebSocket runtime.
 */
package com.demo;

import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;
import org.springframework.web.socket.server.standard.ServerEndpointExporter;

@Component
public class WebSocketStompConfig {
    @Bean
    public ServerEndpointExporter serverEndpointExporter(){
        return new ServerEndpointExporter();
    }

}
