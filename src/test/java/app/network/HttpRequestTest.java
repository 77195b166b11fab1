/*
 * Runs HttpRequest against a local HttpServer on a free loopback port and records what reaches its
 * ResponseCallback, together with the thread it ran on. The handler answers by path: /fail gives
 * status 500, /echo returns the method, the sign header and the body, and any other path returns
 * two text lines. Tests cover a GET for text, a POST with body and header, a download to a file
 * and an error status.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private String base;
    /**
     * Holds the status code followed by the text, file path or Throwable; the latch opens on the
     * first callback.
     */
    private final List<Object> results = new ArrayList<>();
    private final CountDownLatch done = new CountDownLatch(1);
    private Thread callbackThread;

    private final HttpRequest.ResponseCallback callback = new HttpRequest.ResponseCallback() {
        @Override
        public void onSuccess(int responseCode, String response) {
            record(responseCode, response);
        }

        @Override
        public void onFailure(int responseCode, Throwable e) {
            record(responseCode, e);
        }
    };

    private void record(int code, Object result) {
        callbackThread = Thread.currentThread();
        results.add(code);
        results.add(result);
        done.countDown();
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build base.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            int status = path.equals("/fail") ? 500 : 200;
            byte[] out = path.equals("/echo")
                    ? (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("sign") + " " + new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8)
                    : "line one\nline two".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void await() throws InterruptedException {
        // Fails the test when no callback arrives within ten seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void getJoinsTheLinesOffTheMainThread() throws Exception {
        new HttpRequest(base + "/text", HttpRequest.HttpMethod.GET).setCallback(callback).start(false);
        await();
        // The two lines arrive joined with no newline, so the text reader drops line breaks;
        // start(false) delivers the callback on a worker thread, not the main one.
        assertEquals(List.of(200, "line oneline two"), results);
        assertNotEquals(Looper.getMainLooper().getThread(), callbackThread);
    }

    @Test
    public void postSendsBodyAndHeadersAndAnswersOnTheMainThread() throws Exception {
        HttpRequest request = new HttpRequest(base + "/echo", HttpRequest.HttpMethod.POST).setSign("s1").setCallback(callback);
        request.setRequestBody("a=1");
        request.start(true);
        // start(true) posts the callback to the main looper, which Robolectric runs only when
        // idled, so the loop idles it every 20 ms for about four seconds at most.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of(200, "POST s1 a=1"), results);
        assertEquals(Looper.getMainLooper().getThread(), callbackThread);
    }

    @Test
    public void downloadWritesTheTargetFile() throws Exception {
        File target = new File(folder.getRoot(), "page.txt");
        HttpRequest request = new HttpRequest(base + "/file", HttpRequest.HttpMethod.GET).setCallback(callback);
        // With targetFile set, the body goes to that file with its newline kept, and onSuccess
        // carries the file's absolute path instead of the text.
        request.targetFile = target;
        request.start(false);
        await();
        assertEquals(List.of(200, target.getAbsolutePath()), results);
        assertEquals("line one\nline two", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void errorStatusFails() throws Exception {
        new HttpRequest(base + "/fail", HttpRequest.HttpMethod.GET).setCallback(callback).start(false);
        await();
        // A 500 status arrives through onFailure with the code and a Throwable.
        assertEquals(500, results.get(0));
        assertTrue(results.get(1) instanceof Throwable);
    }
}
