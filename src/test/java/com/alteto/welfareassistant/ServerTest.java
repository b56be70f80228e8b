package com.alteto.welfareassistant;

import com.alteto.welfareassistant.start.AppStart;

import org.junit.After;
import org.junit.Before;

import stubserver.StubServer;

/**
 * What the tests against the stub server share: a fresh server before each test, stopped after it.
 * A subclass's own @Before runs after this one's and its own @After before this one's, so the
 * server is up for all of them (its set-up and tear-down methods must keep other names).
 */
public abstract class ServerTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppStart.startServer();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }
}
