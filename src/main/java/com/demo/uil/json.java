/*
 * Static helpers that format the current local time and serialize any object to JSON through one
 * shared mapper.
 */
package com.demo.uil;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class json {

    /**
     * A configured ObjectMapper is thread-safe, so one static instance serves every caller.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    public static String getTime() {
        // Uses the system default zone, with seconds precision and no offset.
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    public static String getJson(Object o) throws IOException {
        return mapper.writeValueAsString(o);
    }
}
