/*
 * Drives AntiVirusManager's static checkMd5, uploadFile, cancelUpload and scanString calls against
 * a FileReputationServer, and reads each result as a Message code posted to a main-looper Handler.
 * The server is started once for the class on the port taken from the antivirus.reputation.url
 * system property. The handler copies every reply into a queue, and next() pumps the paused
 * Robolectric main looper until a reply arrives, so asserts read replies in the order they were
 * posted. serviceDown points the property at a closed loopback port to model an outage, and the
 * @After hook restores the captured URL so later tests see the live server.
 */
package com.taltezo.antivirus.master.booster.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taltezo.antivirus.master.booster.antivirus.entity.MD5Entity;
import com.taltezo.antivirus.master.booster.antivirus.entity.PostFileResponse;
import com.taltezo.antivirus.master.booster.antivirus.entity.VirusResponse;
import com.taltezo.antivirus.master.booster.view.NumberProgressBar;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.ArrayDeque;
import java.util.Queue;

import server.reputation.FileReputationServer;

/** AntiVirusManager's public calls against the stand-in reputation service in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class AntiVirusManagerTest {
    /**
     * System property holding the reputation service URL; serviceDown rewrites it, so SERVICE
     * keeps the value to restore.
     */
    private static final String SETTING = "antivirus.reputation.url";
    /**
     * Read once at class load, before any test changes the property; if the property is unset this
     * is null, and URI.create in startService then throws.
     */
    private static final String SERVICE = System.getProperty(SETTING);
    /** In the stand-in's signature list: found by 2 engines of 3. */
    private static final String BAD = "44d88612fea8a8f36de82e1278abb02f";
    /** In the list: found by none. */
    private static final String CLEAN = "d41d8cd98f00b204e9800998ecf8427e";
    /**
     * Absent from the server's list: while the service is up, scanString reports response code 0
     * for it, and while it is down, checkMd5 answers 100 and leaves the response null.
     */
    private static final String UNKNOWN = "0123456789abcdef0123456789abcdef";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the handler and drained by next(); handleMessage runs while next() idles the main
     * looper on the test thread, so a plain deque serves.
     */
    private final Queue<Message> messages = new ArrayDeque<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A copy is queued because the looper recycles the original after handleMessage
            // returns, which would clear what and obj before the test reads them.
            messages.add(Message.obtain(msg));
        }
    };

    @BeforeClass
    public static void startService() throws IOException {
        // Only the port of the configured URL is used; @BeforeClass starts the server once for
        // every test here.
        FileReputationServer.start(URI.create(SERVICE).getPort());
    }

    @After
    public void serviceBackUp() {
        // Puts back the live URL in case a test left it pointing at a dead port.
        System.setProperty(SETTING, SERVICE);
    }

    @Test
    public void checkAsksTheServiceThenAnswersFromTheCache() throws Exception {
        // Both known hashes are answered by the service with 200, and the positives are copied
        // into the entity: 2 for BAD, 0 for CLEAN.
        MD5Entity bad = check(BAD);
        assertEquals(200, next().what);
        assertEquals(2, bad.getResponse().getPositives());
        MD5Entity clean = check(CLEAN);
        assertEquals(200, next().what);
        assertEquals(0, clean.getResponse().getPositives());

        // Once the service is unreachable, BAD still gets 200 with its 2 positives, which only the
        // cache filled above can supply; UNKNOWN was never answered, so it gets 100 and no
        // response.
        serviceDown();
        MD5Entity again = check(BAD);
        assertEquals(200, next().what);
        assertEquals(2, again.getResponse().getPositives());
        MD5Entity unknown = check(UNKNOWN);
        assertEquals(100, next().what);
        assertEquals(null, unknown.getResponse());
    }

    @Test
    public void uploadShowsProgressThenTheServiceReply() throws Exception {
        // 300 KiB of random bytes from seed 7, so the content and its MD5 are the same on every
        // run.
        File file = sample();
        NumberProgressBar bar = new NumberProgressBar(context);
        // The 600 reply comes only after the upload completes, and by then the bar stands at 99,
        // not 100.
        AntiVirusManager.uploadFile(handler, file, bar);
        Message reply = next();
        assertEquals(600, reply.what);
        // The server's reply carries the MD5 of the uploaded bytes, which ties this 600 to this
        // exact file.
        assertEquals(Md5Util.md5OfFile(file), ((PostFileResponse) reply.obj).getMd5());
        assertEquals(99, bar.getProgress());

        // A file that does not exist yields 410; the bar is passed again but is not checked
        // afterwards.
        AntiVirusManager.uploadFile(handler, new File(context.getCacheDir(), "gone.apk"), bar);
        assertEquals(410, next().what);
    }

    @Test
    public void cancelledUploadReports500() throws Exception {
        // A null progress bar is accepted. The cancel races the upload, so the loop skips 400 or
        // 600 until 500 appears, and if none comes within next()'s 10 seconds its assertNotNull
        // fails.
        AntiVirusManager.uploadFile(handler, sample(), null);
        AntiVirusManager.cancelUpload(handler);
        while (next().what != 500) {
            // a 400 (cancelled) or a 600 (done first) may come before it
        }
    }

    @Test
    public void reportByKeyGivesTheVerdictAndCachesOnlyKnownFiles() throws Exception {
        // scanString answers 900 with a VirusResponse for a known key; for UNKNOWN it is still
        // 900, with response_code 0 from the service.
        AntiVirusManager.scanString(context, handler, BAD, null);
        Message verdict = next();
        assertEquals(900, verdict.what);
        assertEquals(2, ((VirusResponse) verdict.obj).getPositives());
        AntiVirusManager.scanString(context, handler, UNKNOWN, null);
        verdict = next();
        assertEquals(900, verdict.what);
        assertEquals(0, ((VirusResponse) verdict.obj).getResponse_code());
        // An empty key is answered with 710.
        AntiVirusManager.scanString(context, handler, "", null);
        assertEquals(710, next().what);

        // Offline, BAD still gets 900, so its verdict was cached; UNKNOWN gets 700, so its
        // response_code 0 reply was not stored.
        serviceDown();
        AntiVirusManager.scanString(context, handler, BAD, null);
        assertEquals(900, next().what);
        AntiVirusManager.scanString(context, handler, UNKNOWN, null);
        assertEquals(700, next().what);
    }

    /**
     * checkMd5 fills in the entity it is handed, so the same object is returned for the caller to
     * read once next() has delivered the reply.
     */
    private MD5Entity check(String md5) {
        MD5Entity entity = new MD5Entity();
        entity.setMD5(md5);
        AntiVirusManager.checkMd5(context, handler, entity);
        return entity;
    }

    private File sample() throws IOException {
        File file = new File(context.getCacheDir(), "sample.apk");
        byte[] data = new byte[300 * 1024];
        new java.util.Random(7).nextBytes(data);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** Points the setting at a port of 127.0.0.1 where nothing listens. */
    private static void serviceDown() throws IOException {
        // Port 0 lets the system pick a free loopback port; the socket closes when the try ends,
        // leaving a port with no listener, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty(SETTING, "http://127.0.0.1:" + socket.getLocalPort());
        }
    }

    /** The next message the handler gets, waiting up to 10 s for it. */
    private Message next() throws InterruptedException {
        // Polls every 20 ms for up to 500 rounds: idle() runs whatever is queued on the paused
        // main looper, and the sleep gives the manager's background work time to post.
        for (int waited = 0; messages.isEmpty() && waited < 10000; waited += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            if (messages.isEmpty()) {
                Thread.sleep(20);
            }
        }
        // poll() returns null if the wait ran out, and assertNotNull turns that into a failure.
        Message message = messages.poll();
        assertNotNull("no message", message);
        return message;
    }
}
