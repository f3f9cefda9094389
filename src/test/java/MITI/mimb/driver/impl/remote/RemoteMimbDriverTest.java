/*
 * Exercises the remote driver against an HTTP server that is started once for the class on a free
 * loopback port. The server uses the same engine home as the local tests, and the tests reuse
 * their bridge ids, configuration helper, pipe opener and log. Each test builds a driver on
 * TestClient, which skips the license exchange and treats the server as remote, so files go
 * through upload and download. startServer must set url before any TestClient is built, because
 * its constructor reads it. Beyond listing, testing, browsing, running and stopping, the tests
 * check the license refusal, the certificate refusal, directory transfer, generic operations and
 * the async driver.
 */
package MITI.mimb.driver.impl.remote;

import static MITI.mimb.driver.impl.local.LocalMimbDriverTest.EXPORT;
import static MITI.mimb.driver.impl.local.LocalMimbDriverTest.IMPORT;
import static MITI.mimb.driver.impl.local.LocalMimbDriverTest.configuration;
import static MITI.mimb.driver.impl.local.LocalMimbDriverTest.openPipe;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.mimb.bridge.Bridge;
import MITI.mimb.bridge.BridgeId.Direction;
import MITI.mimb.bridge.BridgeParameter;
import MITI.mimb.driver.BridgeConfiguration;
import MITI.mimb.driver.DriverError;
import MITI.mimb.driver.MimbDriver;
import MITI.mimb.driver.MimbError;
import MITI.mimb.driver.MimbSession;
import MITI.mimb.driver.MimbStatus;
import MITI.mimb.driver.impl.local.LocalMimbDriverTest.RecordingLog;
import MITI.mimb.driver.operation.GenericOperation;
import MITI.mimb.driver.operation.GenericOperationOption;
import MITI.mimb.log.MimbLogEvent;
import MITI.mimb.log.MimbLogLevel;
import MITI.mimb.message.mimb.request.CreateProcessRequest;
import MITI.mimb.message.mimb.response.CreateProcessResponse;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import stub.StubServer;

/**
 * Caps each test at 120 seconds, so a stuck poll or an open pipe fails the test instead of
 * hanging.
 */
@Timeout(120)
class RemoteMimbDriverTest {

    /**
     * Static and shared by every test; it is started in startServer and stopped in stopServer.
     */
    static HttpServer server;
    static String url;

    @TempDir
    Path dir;

    RemoteMimbDriver driver;
    File input;
    File output;
    RecordingLog log = new RecordingLog();

    /**
     * A client that holds a token without the license exchange, and that uploads and downloads the
     * files although the server runs on this machine.
     */
    static class TestClient extends RestClient {
        TestClient() throws DriverError {
            super(url);
        }

        @Override
        protected OemToken getOemLicenseToken(String oemPartnerToken) {
            OemToken token = new OemToken(oemPartnerToken);
            token.setTempToken("test");
            return token;
        }

        @Override
        public boolean isLocal() {
            // Returns false even though the server is on this machine, so every local file path
            // takes the upload and download route.
            return false;
        }
    }

    @BeforeAll
    static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the url.
        server = StubServer.start(0, new File("stubs/engine"));
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/restapi";
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    @BeforeEach
    void createDriver() throws Exception {
        driver = new RemoteMimbDriver(new TestClient(), "partner");
        input = dir.resolve("in.xml").toFile();
        Files.writeString(input.toPath(), "<model name=\"Modèle\"/>");
        output = dir.resolve("out.xml").toFile();
    }

    @Test
    void theLicenseCheckIsInForce() {
        // createRemoteDriver uses a real client, which runs the license exchange; the server's
        // refusal comes back as a MimbError whose message contains refuses.
        MimbError error = assertThrows(MimbError.class, () -> MimbDriver.createRemoteDriver(url, "partner").getBridgeList(Direction.IMPORT, null));
        assertTrue(error.getMessage().contains("refuses"), error.getMessage());
    }

    @Test
    void aServerCertificateThatNoTrustedAuthoritySignedIsRefused() throws Exception {
        File keyStore = dir.resolve("server.p12").toFile();
        new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-keystore", keyStore.getPath(),
                "-storepass", "password", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1").start().waitFor();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(keyStore, "password".toCharArray()), "password".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source take the platform defaults; only the key
        // managers matter to the server.
        context.init(keys.getKeyManagers(), null, null);
        // No handler is registered, because the handshake is expected to fail before any request
        // is read.
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        https.start();
        try {
            RestClient client = new RestClient("https://127.0.0.1:" + https.getAddress().getPort() + "/restapi");
            DriverError error = assertThrows(DriverError.class, () -> client.call(new CreateProcessRequest(), null));
            // The client passes the handshake failure on as the cause, showing that its default
            // checks reject the self-signed certificate.
            assertTrue(error.getCause() instanceof SSLHandshakeException, String.valueOf(error.getCause()));
        } finally {
            https.stop(0);
        }
    }

    @Test
    void listsTheBridges() throws Exception {
        assertEquals(EXPORT, driver.getBridgeList(Direction.EXPORT, null).iterator().next().getBridgeId());
    }

    @Test
    void readsTheSpecificationOfABridge() throws Exception {
        assertEquals("Reads a model file", driver.getBridgeSpecification(IMPORT, null).getMethodology().getSummary());
    }

    @Test
    void readsTheInformationOfABridge() throws Exception {
        Bridge bridge = driver.getBridge(EXPORT, null);
        BridgeParameter parameter = bridge.getBridgeParameters().iterator().next();
        assertEquals("File", parameter.getBridgeParameterIdentifier());
        // The export bridge leaves its open mode as DEFAULT, whereas the local test sees READ on
        // the import bridge.
        assertEquals(BridgeParameter.OpenMode.DEFAULT, parameter.getOpenMode());
    }

    @Test
    void testsAnUploadedFile() throws Exception {
        // Because TestClient reports the server as remote, the input is uploaded before the server
        // tests it.
        assertTrue(driver.test(configuration(IMPORT, input), null, log));
    }

    @Test
    void browsesAndBringsTheBrowseFileBack() throws Exception {
        File browseFile = dir.resolve("browse.xml").toFile();
        assertTrue(driver.browse(configuration(IMPORT, input), "File", browseFile, null, log));
        assertTrue(Files.readString(browseFile.toPath()).contains("name=\"in.xml\""));
    }

    @Test
    void runsAndPollsTheLog() throws Exception {
        assertTrue(driver.run(configuration(IMPORT, input), configuration(EXPORT, output), null, log));
        assertEquals(Files.readString(input.toPath()), Files.readString(output.toPath()));
        // The first event carries code IMPORT and the last carries EXPORT, so the events polled
        // one at a time arrive in run order through to the end.
        assertEquals("IMPORT", log.events.get(0).getCode());
        assertEquals("EXPORT", log.events.get(log.events.size() - 1).getCode());
        for (MimbLogEvent event : log.events) {
            assertTrue(event.getLevel().getId() <= MimbLogLevel.INFO.getId(), event.getText());
        }
    }

    @Test
    void stopsARun() throws Exception {
        // Files that are already on the server are not uploaded: the engine reads the pipe itself.
        BridgeConfiguration fromPipe = configuration(IMPORT, dir.resolve("pipe").toFile());
        fromPipe.setAreFilesLocal(false);
        // Opened before startRun; the future completes once the engine opens the pipe for reading.
        CompletableFuture<OutputStream> writer = openPipe(dir.resolve("pipe").toFile());
        MimbSession session = driver.startRun(fromPipe, configuration(EXPORT, output), null, log);
        // Holding the writer open keeps the engine waiting on input while stop is sent, and the
        // stopped run ends as ERROR.
        try (OutputStream out = writer.get()) {
            driver.stop(session);
            driver.waitFor(session);
            assertEquals(MimbStatus.ERROR, driver.getStatus(session));
        }
    }

    @Test
    void uploadsAndDownloadsADirectoryTree() throws Exception {
        Files.createDirectories(dir.resolve("tree/sub"));
        Files.writeString(dir.resolve("tree/sub/b.txt"), "b");
        Files.writeString(dir.resolve("tree/a.txt"), "a");
        TestClient client = new TestClient();
        // Uploads belong to a session, so one is created first with a CreateProcessRequest, and
        // its id is passed to each transfer.
        String sessionId = ((CreateProcessResponse) client.call(new CreateProcessRequest(), null)).getSessionId();

        RemoteFile remote = client.uploadFile(dir.resolve("tree").toFile(), new RemoteFile("mimb://", true), sessionId, null);
        // The copy directory does not exist yet; the asserts show that the download creates it
        // along with the nested sub directory.
        client.downloadFile(dir.resolve("copy").toFile(), remote, sessionId, null);

        assertEquals("a", Files.readString(dir.resolve("copy/a.txt")));
        assertEquals("b", Files.readString(dir.resolve("copy/sub/b.txt")));
    }

    /**
     * Builds an operation named Options with two options: first holds the single value 1, and
     * second holds key with the value 2.
     */
    static GenericOperation operation(File outputDir) {
        GenericOperationOption first = new GenericOperationOption("first");
        first.setValue("1");
        GenericOperationOption second = new GenericOperationOption("second");
        second.addValue("key", "2");
        return new GenericOperation() {
            public String getName() { return "Options"; }
            public File getOutputDir() { return outputDir; }
            public List<GenericOperationOption> getOptions() { return List.of(first, second); }
        };
    }

    @Test
    void runsAGenericOperation() throws Exception {
        File outputDir = Files.createDirectory(dir.resolve("op")).toFile();
        MimbSession session = driver.startGenericOperation(configuration(IMPORT, input), operation(outputDir), null, log);

        Map<String, String> files = new HashMap<>();
        // getFile hands back the operation's output files one at a time, and null once there are
        // no more.
        for (File file = driver.getFile(session); file != null; file = driver.getFile(session)) {
            files.put(file.getName(), Files.readString(file.toPath()));
        }
        assertEquals(Map.of("first", "1\n", "second", "key=2\n"), files);
        driver.waitFor(session);
        assertEquals(MimbStatus.SUCCESS, driver.getStatus(session));
    }

    @Test
    void aGenericOperationWhoseFilesCannotBeBroughtBackFails() throws Exception {
        // An output directory that does not exist means no file comes back, and the session ends
        // as ERROR.
        MimbSession session = driver.startGenericOperation(configuration(IMPORT, input), operation(dir.resolve("missing").toFile()), null, log);
        assertNull(driver.getFile(session));
        driver.waitFor(session);
        assertEquals(MimbStatus.ERROR, driver.getStatus(session));
    }

    @Test
    void theAsyncDriverFollowsARunWhenWaitedFor() throws Exception {
        AsyncMimbDriver async = new AsyncMimbDriver(url, "partner") {
            {
                // The instance initializer runs after the superclass constructor, so it sets
                // client to a TestClient once that constructor has finished.
                client = new TestClient();
            }
        };
        MimbSession session = async.startRun(configuration(IMPORT, input), configuration(EXPORT, output), null, log);
        MimbStatus status;
        // Polls every 100 ms until the status leaves RUNNING.
        while ((status = async.getStatus(session)) == MimbStatus.RUNNING) {
            Thread.sleep(100);
        }
        assertEquals(MimbStatus.SUCCESS, status);
        // The run has succeeded, but the output is not on disk yet; the async driver brings it
        // back in waitFor, as the next checks show.
        assertFalse(output.exists());

        async.waitFor(session);
        assertEquals(MimbStatus.SUCCESS, async.getStatus(session));
        assertEquals(Files.readString(input.toPath()), Files.readString(output.toPath()));
    }
}
