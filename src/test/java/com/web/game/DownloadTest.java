/*
 * Exercises the game-pack upgrade, file download, unzip and UDP paths against servers on the
 * loopback address. A JDK HttpServer serves one zip at /game.zip and answers 404 elsewhere, and an
 * echo thread sends datagrams back. Upgrade and download results reach the page through the
 * bridge, so tests wait on the answers list or on the last evaluated JavaScript. The direct
 * UnzipUtil and UDPSocket tests also check that files end up closed and that background threads do
 * not crash.
 */
package com.web.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.valrira.commonlib.interfaces.UdpListener;
import com.valrira.commonlib.utils.UDPSocket;
import com.web.game.util.UnzipUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Game-pack upgrade, file loading and UDP, against servers on 127.0.0.1. */
public class DownloadTest extends GameTestSupport {
    private HttpServer server;
    private String base;

    /**
     * Arguments alternate entry name and text, so an odd count throws on the missing text. Each
     * text is stored as UTF-8, so zip("a", "x", "b/c", "y") gives two entries.
     */
    private static byte[] zip(String... namesAndTexts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes("UTF-8"));
            }
        }
        return bytes.toByteArray();
    }

    /** Whether this process still holds the file open. */
    private static boolean isOpen(File file) throws IOException {
        // This relies on /proc/self/fd, which holds one link per open descriptor; canonicalizing a
        // link resolves it to its file. Where /proc is absent, listFiles returns null and the loop
        // throws.
        String path = file.getCanonicalPath();
        for (File fd : new File("/proc/self/fd").listFiles()) {
            if (fd.getCanonicalPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    @Before
    public void setUp() throws IOException {
        final byte[] game = zip("index.html", "<html></html>", "js/main.js", "run();");
        // Port 0 lets the system pick a free port, which is read back for base. A backlog of 0
        // means the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/game.zip");
            // A length of -1 sends no body for the 404. The body stream is still closed, which
            // ends the exchange.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? game.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(game);
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        launch();
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once without waiting for open exchanges.
        server.stop(0);
    }

    private void upgrade(String version, String url) {
        // version and url are pasted unescaped into the JSON, so they must not contain quotes.
        callAndroid("{\"action\":\"upgradePack\",\"params\":{\"version\":\"" + version + "\",\"url\":\"" + url + "\",\"id\":1}}");
    }

    @Test
    public void upgradeUnzipsStoresAndRuntimeStartLoadsIt() throws Exception {
        upgrade("5", base + "game.zip");
        // After completion, the first answer is a progress report, the files are unpacked under
        // web/<version>, and the stored game version becomes "5".
        waitForPage("onUpgradeComplete");
        File index = new File(activity.getFilesDir(), "web/5/index.html");
        assertTrue(index.exists());
        assertTrue(new File(activity.getFilesDir(), "web/5/js/main.js").exists());
        assertTrue(answers.get(0).startsWith("onUpgradeProgress"));
        assertEquals("5", GameApplication.getGameVersion(activity).gameVersion);
        callAndroid("{\"action\":\"runtimeStart\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getLastLoadedUrl().startsWith("file:///" + index.getPath() + "?"));
    }

    @Test
    public void upgradeErrorsReachThePage() throws Exception {
        // A version containing ".." is refused, and the message comes back as the params.
        upgrade("../x", base + "game.zip");
        assertEquals("invalid version: ../x", waitForPage("onUpgradeError").getJSONObject(1).getString("params"));
        // A 404 answers with a server-error flag, and a stopped server answers with a
        // connection-error flag. None of the three calls changes the stored version, which stays
        // "0".
        upgrade("6", base + "missing.zip");
        waitUntil(() -> answers.size() == 2);
        assertTrue(answers.get(1).startsWith("onUpgradeError[下载失败: isServerError = true"));
        server.stop(0);
        upgrade("7", base + "game.zip");
        waitUntil(() -> answers.size() == 3);
        assertTrue(answers.get(2).endsWith("isConnectionError = true]"));
        assertEquals("0", GameApplication.getGameVersion(activity).gameVersion);
    }

    @Test
    public void loadFileSavesUnderWebAssetOrReportsFailure() throws Exception {
        // The request id 4 is echoed in the answer along with code 0, the save path and the saved
        // size. The file is saved under web_asset.
        callAndroid("{\"action\":\"loadFile\",\"id\":4,\"params\":{\"url\":\"" + base + "game.zip\",\"savePath\":\"res/g.zip\"}}");
        JSONObject done = waitForPage("onLoadFileComplete").getJSONObject(1);
        assertEquals(4, done.getInt("id"));
        assertEquals(0, done.getJSONObject("params").getInt("code"));
        assertEquals("res/g.zip", done.getJSONObject("params").getString("savePath"));
        File saved = new File(activity.getFilesDir(), "web_asset/res/g.zip");
        assertEquals(saved.length(), done.getJSONObject("params").getLong("fileSize"));
        assertTrue(saved.length() > 0);
        callAndroid("{\"action\":\"loadFile\",\"id\":5,\"params\":{\"url\":\"" + base + "none\",\"savePath\":\"n.bin\"}}");
        // The last JavaScript embeds the answer as an escaped JSON string, so the quotes must be
        // matched backslash-escaped when looking for id 5 and code 1.
        waitUntil(() -> page.getLastEvaluatedJavascript().contains("\\\"id\\\":5"));
        assertTrue(page.getLastEvaluatedJavascript().contains("\\\"code\\\":1"));
    }

    @Test
    public void unzipReportsProgressAndRefusesEntriesOutsideTarget() throws Exception {
        File dir = new File(activity.getFilesDir(), "unzip");
        File good = new File(activity.getFilesDir(), "good.zip");
        try (FileOutputStream out = new FileOutputStream(good)) {
            out.write(zip("a.txt", "aaaa", "b/b.txt", "bbbb"));
        }
        final List<Integer> progress = new ArrayList<>();
        // With two entries of equal size, progress is 50 after the first and 100 at the end.
        UnzipUtil.unzipGame(dir, good, progress::add);
        assertEquals(Integer.valueOf(50), progress.get(0));
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        // The zip must be closed after unzipping, and the second case checks the same when
        // unzipping throws.
        assertFalse(isOpen(good));

        File evil = new File(activity.getFilesDir(), "evil.zip");
        try (FileOutputStream out = new FileOutputStream(evil)) {
            // An entry named "../escaped.txt" would land beside the target dir. unzipGame must
            // throw an IOException without writing it, and it accepts a null progress listener.
            out.write(zip("../escaped.txt", "x"));
        }
        try {
            UnzipUtil.unzipGame(dir, evil, null);
            fail("entry outside the target was unzipped");
        } catch (IOException expected) {
            assertFalse(new File(activity.getFilesDir(), "escaped.txt").exists());
            assertFalse(isOpen(evil));
        }
    }

    /** A UDP server on 127.0.0.1 that sends each datagram back to its sender until it is closed. */
    private static DatagramSocket echo() throws IOException {
        final DatagramSocket echo = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                // Each receive shrinks the packet's length to the datagram's size, so it is reset
                // to 64 bytes before the next receive. Once the socket is closed, receive throws,
                // which ends the thread.
                DatagramPacket packet = new DatagramPacket(new byte[64], 64);
                while (true) {
                    echo.receive(packet);
                    echo.send(new DatagramPacket(packet.getData(), packet.getLength(), packet.getSocketAddress()));
                    packet.setLength(64);
                }
            } catch (IOException closed) {
            }
        }).start();
        return echo;
    }

    @Test
    public void udpRoundTripAndClose() throws Exception {
        final DatagramSocket echo = echo();
        String target = "\"ip\":\"127.0.0.1\",\"port\":" + echo.getLocalPort();
        try {
            assertEquals(true, dsCall("synHasReturn", "{\"action\":\"connectUdp\",\"params\":{" + target + "}}"));
            // msg is hex: "000aff10" is four bytes, and offset 1 with length 3 sends the last
            // three. The echo therefore returns "0aff10" from the server's port.
            dsCall("synHasReturn", "{\"action\":\"sendUdpMsg\",\"params\":{" + target + ",\"msg\":\"000aff10\",\"length\":3,\"offset\":1}}");
            JSONObject message = waitForPage("onUdpMessage").getJSONObject(1).getJSONObject("params");
            assertEquals("0aff10", message.getString("msg"));
            assertEquals(echo.getLocalPort(), message.getInt("port"));
            dsCall("synHasReturn", "{\"action\":\"closeUdp\",\"params\":{" + target + "}}");
            waitUntil(() -> answers.toString().contains("onUdpClose"));
        } finally {
            echo.close();
        }
    }

    @Test
    public void udpSendWhileClosedFailsQuietlyAndRestartKeepsNewSession() throws Exception {
        final DatagramSocket echo = echo();
        final List<String> received = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch restarted = new CountDownLatch(1);
        // The listener records each echoed hex string. Its error callback holds the old receive
        // thread back until the restart below.
        UDPSocket socket = new UDPSocket("127.0.0.1", echo.getLocalPort(), new UdpListener() {
            public void recevieMsg(String hexString, String ip, Integer port) {
                received.add(hexString);
            }

            public void udpError(String errorMessage, String ip, Integer port) {
                // The interrupt flag is cleared so that await can block. Blocking keeps the old
                // thread alive while stop and restart happen, so the two sessions overlap.
                Thread.interrupted();
                try {
                    restarted.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }

            public void udpStop(String ip, Integer port) {
            }
        });
        final AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            // Sends made before start and after stop must fail without throwing here or crashing a
            // pool thread. The default uncaught-exception handler captures any such crash.
            socket.sendMessage("01", 1, 0);
            socket.startUDPSocket();
            socket.sendMessage("02", 1, 0);
            waitUntil(() -> received.contains("02"));
            // The old receive thread is read by reflection so the test can wait for it to end
            // after the restart. Message 04 must still arrive afterwards, which shows the old
            // thread's end did not tear down the new session.
            Thread old = (Thread) field(socket, "clientThread");
            socket.stopUDPSocket();
            socket.sendMessage("03", 1, 0);
            socket.startUDPSocket();
            restarted.countDown();
            old.join(5000);
            socket.sendMessage("04", 1, 0);
            waitUntil(() -> received.contains("04"));
            // Shutting down the send pool and awaiting it ensures every queued send has run before
            // crashes are checked.
            ExecutorService pool = (ExecutorService) field(socket, "mThreadPool");
            pool.shutdown();
            assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
            assertEquals(null, crash.get());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
            socket.stopUDPSocket();
            echo.close();
        }
    }
}
