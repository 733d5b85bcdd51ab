/*
 * Lazily creates one local server on a free port and keeps it for the JVM's life. Every call,
 * including later ones, rewrites the Config server addresses to point at it, which also undoes a
 * test's earlier change to one of them, such as the update URL.
 */
package com.priritra.code;

import com.priritra.code.util.Config;
import com.priritra.stubs.StubServer;

import java.io.IOException;

/**
 * Starts the stubs server (stubs/) once per JVM and points every Config server setting at it.
 * Call start() in @Before of any test that touches the network.
 */
public class TestServers {
	private static StubServer server;

	public static synchronized StubServer start() {
		if (server == null) {
			try {
				server = StubServer.start(0);
			} catch (IOException e) {
				throw new IllegalStateException("stubs server did not start", e);
			}
		}
		String base = server.base();
		Config.SEARCH_SERVER = base;
		Config.INPUT_SEARCH_SERVER = base;
		Config.CONTENT_UPDATE_URL = base + "update/update.xml";
		Config.UPDATE_SERVICE_URL = base + "update/update.xml";
		Config.APP_UPDATE_URL = base + "update/android/update.xml";
		return server;
	}
}
