/*
 * Tests NetUtils against a loopback HttpServer and against an address where nothing listens: page
 * text, remote length, and file downloads with and without a progress listener. A successful call
 * must return the served data, and a failed one its own failure value (null, -1 or false). A
 * download with a listener must report non-decreasing progress from 0 to 100 and call exactly one
 * end callback, at a point when the file on disk is already complete.
 */
package peace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Against a small HTTP server on this machine, and an address where nothing listens. */
public class NetUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fetchesPagesLengthsAndFilesAndReportsFailures() throws Exception {
        byte[] file = new byte[200 * 1024]; // a few of the download's 80 KB chunks
        // The fixed seed 1 makes the random content the same on every run.
        new Random(1).nextBytes(file);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/file", exchange -> {
            // Paths under the /file context, such as /file.txt, reach this handler too; only /file
            // itself gets the binary body.
            byte[] body = exchange.getRequestURI().getPath().equals("/file") ? file : "a page".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String address = "http://localhost:" + server.getAddress().getPort();
        // Taken from a freed local port, so connecting is refused quickly instead of timing out.
        String dead = AppRunner.deadAddress() + "/file";
        try {
            assertEquals("a page", NetUtils.getUrlContent(address + "/file.txt"));
            assertNull(NetUtils.getUrlContent(dead));
            // 200 × 1024 = 204800 bytes, the size the handler sent.
            assertEquals(file.length, NetUtils.getNetFileLength(address + "/file"));
            assertEquals(-1, NetUtils.getNetFileLength(dead));

            File plain = folder.newFile();
            assertTrue(NetUtils.downloadFile(address + "/file", plain.getPath()));
            assertArrayEquals(file, Files.readAllBytes(plain.toPath()));
            assertFalse(NetUtils.downloadFile(dead, plain.getPath()));

            File watched = folder.newFile();
            List<Integer> progress = new ArrayList<>();
            List<String> ends = new ArrayList<>();
            NetUtils.DownloadListener listener = new NetUtils.DownloadListener() {
                @Override
                public void onProcess(int percent) {
                    progress.add(percent);
                }

                @Override
                public void onError() {
                    ends.add("error");
                }

                @Override
                public void onSuccessed() {
                    // Checks the file's length at the moment of the callback, so success must be
                    // reported only after every byte is on disk.
                    ends.add(watched.length() == file.length ? "complete" : "incomplete");
                }
            };
            assertTrue(NetUtils.downloadFile(address + "/file", watched.getPath(), listener));
            // Exactly one end callback; an extra "error" or "incomplete" would fail here.
            assertEquals(List.of("complete"), ends);
            assertEquals(0, (int) progress.get(0));
            assertEquals(100, (int) progress.get(progress.size() - 1));
            // Each value must be at least the one before it: progress never goes back.
            for (int i = 1; i < progress.size(); i++) {
                assertTrue(progress.get(i) >= progress.get(i - 1));
            }
            assertArrayEquals(file, Files.readAllBytes(watched.toPath()));

            ends.clear();
            // A refused connection must return false and call onError once, never onSuccessed.
            assertFalse(NetUtils.downloadFile(dead, watched.getPath(), listener));
            assertEquals(List.of("error"), ends);
        } finally {
            // Stops with no delay, whether the checks passed or not.
            server.stop(0);
        }
    }
}
