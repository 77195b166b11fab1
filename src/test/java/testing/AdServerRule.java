/*
 * A JUnit rule that gives each test a new AdServer through its public field. ExternalResource
 * calls after() even when the test fails, so the server is always stopped.
 */
package testing;

import java.io.File;

import org.junit.rules.ExternalResource;

import standin.AdServer;

/**
 * Starts the stand-in ad server for each test, where the test's TLS provider is in place, with the
 * test offers file.
 */
public final class AdServerRule extends ExternalResource {
    public AdServer server;

    @Override
    protected void before() throws Throwable {
        // The relative path resolves against the working directory, so tests must run from the
        // module root.
        server = new AdServer(new File("target/test-classes/standin/offers.json"));
    }

    @Override
    protected void after() {
        server.stop();
    }
}
