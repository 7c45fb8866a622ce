/*
 * Checks that Request, as the HTTP library's server setting, sends JSON bodies and that its host
 * and path joined read http:app/.
 */
package com.welvivia.cynthia;

import static org.junit.Assert.assertEquals;

import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.BodyType;

import org.junit.Test;

public class RequestTest {
    @Test
    public void tellsTheHttpLibraryAJsonServerAndItsAddress() {
        IRequestServer server = new Request();
        assertEquals(BodyType.JSON, server.getType());
        assertEquals("http:app/", server.getHost() + server.getPath());
    }
}
