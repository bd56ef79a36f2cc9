/*
 * Tests OkHttpModel.sendAsyncRequest against a JDK HttpServer on a free local port and against a
 * port with nothing listening. SigningModel overrides the header hook to show added headers reach
 * the request. Recorder captures the parsed answer or the failure text, and the thread the
 * callback ran on. await pumps the Robolectric main looper, and both tests require the callback to
 * arrive on the main looper's thread.
 */
package com.norsavex.norsavex_library.http;

import android.os.Looper;

import com.norsavex.norsavex_library.http.callback.HttpResponseCallback;
import com.norsavex.norsavex_library.http.model.OkHttpModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OkHttpModelTest {

    /**
     * Public fields named after the JSON keys retCode and message, which the parsed answer fills.
     */
    public static class Answer {
        public String retCode;
        public String message;
    }

    /** Adds a header through the hook that BaseModel uses for its signing headers. */
    static class SigningModel extends OkHttpModel {
        @Override
        protected Request.Builder setRequestHeader(Request.Builder builder) {
            return builder.addHeader("signKey", "key-123");
        }
    }

    /** Records what reached the callback and on which thread. */
    static class Recorder extends HttpResponseCallback<Answer> {
        final AtomicReference<Answer> success = new AtomicReference<>();
        final AtomicReference<String> failure = new AtomicReference<>();
        final AtomicReference<Thread> thread = new AtomicReference<>();
        /**
         * volatile, so the loop in await sees a write to done made on another thread.
         */
        volatile boolean done;

        @Override
        public void onSuccess(int statusCode, Answer value) {
            success.set(value);
            thread.set(Thread.currentThread());
            done = true;
        }

        @Override
        public void onFailure(int statusCode, String result, Answer value) {
            failure.set(result);
            thread.set(Thread.currentThread());
            done = true;
        }

        /**
         * Polls for up to 10 s. Each pass idles the main looper so posted callbacks run, then
         * sleeps 20 ms so the network thread can progress. It returns as soon as done is set, and
         * otherwise fails.
         */
        void await() throws InterruptedException {
            long deadline = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("no callback within 10 s", done);
        }
    }

    @Test
    public void postCarriesHookHeaderAndBody_answerParsedOnMainThread() throws Exception {
        final AtomicReference<String> header = new AtomicReference<>();
        final AtomicReference<String> body = new AtomicReference<>();
        // Port 0 lets the system choose a free port, and a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", exchange -> {
            header.set(exchange.getRequestHeaders().getFirst("signKey"));
            body.set(readAll(exchange.getRequestBody()));
            byte[] answer = "{\"retCode\":\"000000\",\"message\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            // The length passed is the UTF-8 byte count of the body, which is what
            // sendResponseHeaders expects.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            Recorder recorder = new Recorder();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
            new SigningModel().sendAsyncRequest(url, "{\"mobile\":\"123\"}", Answer.class, recorder);
            recorder.await();

            // The failure text is the assertion message, so an unexpected failure shows its cause.
            assertNull(recorder.failure.get(), recorder.failure.get());
            assertEquals("key-123", header.get());
            assertEquals("{\"mobile\":\"123\"}", body.get());
            assertEquals("000000", recorder.success.get().retCode);
            assertEquals("ok", recorder.success.get().message);
            // The callback must run on the main looper's thread, not the network thread.
            assertSame(Looper.getMainLooper().getThread(), recorder.thread.get());
        } finally {
            // The server is stopped in finally, so a failed assertion still frees the port.
            server.stop(0);
        }
    }

    @Test
    public void refusedConnectionReachesOnFailureWithMessage() throws Exception {
        int closedPort;
        // Binding port 0 and then closing the socket yields a port with nothing listening, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Recorder recorder = new Recorder();
        new SigningModel().sendAsyncRequest("http://127.0.0.1:" + closedPort + "/api", "{}", Answer.class, recorder);
        recorder.await();

        assertNull(recorder.success.get());
        assertNotNull(recorder.failure.get());
        // The failure must carry a non-empty message, not just a status.
        assertFalse(recorder.failure.get().isEmpty());
        assertSame(Looper.getMainLooper().getThread(), recorder.thread.get());
    }

    /**
     * Reads the stream in 1 KB chunks until read returns -1. It decodes all bytes at once at the
     * end, so a multibyte UTF-8 character split across chunks stays intact.
     */
    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
