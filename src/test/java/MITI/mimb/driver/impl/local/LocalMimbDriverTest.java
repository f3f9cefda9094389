/*
 * Exercises the local driver against the engine home stubs/engine, whose first import and export
 * bridges are STUB_FileImport and STUB_FileExport. Before each test a fresh driver is created, and
 * a small model with a non-ASCII name is written into a temporary directory. The tests then list
 * bridges, read their details, test and browse a configuration, run an import into an export,
 * follow, stop and wait on sessions, and check the failure cases. RecordingLog keeps the events
 * the driver passes on, so tests can check their count, order and levels. The remote driver tests
 * reuse the ids, the configuration helper, the log and the pipe opener.
 */
package MITI.mimb.driver.impl.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.mimb.bridge.Bridge;
import MITI.mimb.bridge.BridgeId;
import MITI.mimb.bridge.BridgeId.Direction;
import MITI.mimb.bridge.BridgeParameter;
import MITI.mimb.bridge.BridgeParameter.OpenMode;
import MITI.mimb.bridge.BridgeParameter.ParameterType;
import MITI.mimb.bridge.BridgeSpecification;
import MITI.mimb.driver.BridgeConfiguration;
import MITI.mimb.driver.DriverError;
import MITI.mimb.driver.MimbDriver;
import MITI.mimb.driver.MimbSession;
import MITI.mimb.driver.MimbStatus;
import MITI.mimb.driver.RequestOptions;
import MITI.mimb.log.MimbLog;
import MITI.mimb.log.MimbLogEvent;
import MITI.mimb.log.MimbLogLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Fails any test that runs longer than 120 seconds, so a run left waiting on a pipe or a hung
 * engine does not block the suite.
 */
@Timeout(120)
public class LocalMimbDriverTest {

    public static final BridgeId IMPORT = new BridgeId("STUB_FileImport", Direction.IMPORT);
    public static final BridgeId EXPORT = new BridgeId("STUB_FileExport", Direction.EXPORT);

    @TempDir
    Path dir;

    MimbDriver driver;
    File input;
    File output;
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty log.
     */
    RecordingLog log = new RecordingLog();

    /**
     * Keeps every event that the driver hands on, at the INFO level, one event a poll, so that the
     * log of a remote run takes several polls.
     */
    public static class RecordingLog implements MimbLog {
        public final List<MimbLogEvent> events = new ArrayList<>();

        public synchronized void printEvent(MimbLogEvent event) { events.add(event); }
        public MimbLogLevel getLevel() { return MimbLogLevel.INFO; }
        public int getLineCount() { return 1; }
    }

    public static BridgeConfiguration configuration(BridgeId bridgeId, File file) {
        BridgeConfiguration configuration = new BridgeConfiguration(bridgeId);
        // The path is made absolute so it does not depend on the engine's working directory, and
        // the key File is the identifier of the bridges' file parameter.
        configuration.setBridgeOptions(Map.of("File", file.getAbsolutePath()));
        return configuration;
    }

    @BeforeEach
    void createDriver() throws Exception {
        // Resolved against the test's working directory, so the tests expect to run from the
        // directory that holds stubs.
        driver = MimbDriver.createLocalDriver(new File("stubs/engine"), null);
        input = dir.resolve("in.xml").toFile();
        // The è checks that text survives the round trip, since runsAnImportAndAnExport compares
        // the output with the input.
        Files.writeString(input.toPath(), "<model name=\"Modèle\"/>");
        output = dir.resolve("out.xml").toFile();
    }

    @Test
    void listsTheBridgesOfEachDirection() throws Exception {
        Bridge imported = driver.getBridgeList(Direction.IMPORT, null).iterator().next();
        assertEquals(IMPORT, imported.getBridgeId());
        assertEquals("Stand-in File (Import)", imported.getDisplayName());
        // Passing RequestOptions here and null above shows that both are accepted.
        Bridge exported = driver.getBridgeList(Direction.EXPORT, new RequestOptions()).iterator().next();
        assertEquals(EXPORT, exported.getBridgeId());
    }

    @Test
    void readsTheSpecificationOfABridge() throws Exception {
        BridgeSpecification specification = driver.getBridgeSpecification(EXPORT, null);
        assertEquals("Stand-in File (Export)", specification.getDisplayName());
        assertEquals("Stand-in", specification.getVendor().getName());
        assertEquals("Writes a model file", specification.getMethodology().getSummary());
    }

    @Test
    void readsTheInformationAndParametersOfABridge() throws Exception {
        Bridge bridge = driver.getBridge(IMPORT, null);
        assertEquals("Reads a model from a file.", bridge.getDescription());
        assertEquals("Stand-in File", bridge.getInfo().getProductName());
        BridgeParameter parameter = bridge.getBridgeParameters().iterator().next();
        assertEquals("File", parameter.getBridgeParameterIdentifier());
        assertEquals(ParameterType.FILE, parameter.getType());
        assertEquals(OpenMode.READ, parameter.getOpenMode());
        assertTrue(parameter.isTransferable() && parameter.isMandatory());
    }

    @Test
    void testsAConfiguration() throws Exception {
        assertTrue(driver.test(configuration(IMPORT, input), null, log));
        // A missing input makes test return false rather than throw, and the last event it logs is
        // an ERROR.
        assertFalse(driver.test(configuration(IMPORT, dir.resolve("missing.xml").toFile()), null, log));
        assertEquals(MimbLogLevel.ERROR, log.events.get(log.events.size() - 1).getLevel());
    }

    @Test
    void browsesTheDirectoryOfAParameter() throws Exception {
        // Adds a directory beside in.xml, so the browse result must list both a file and a
        // directory.
        Files.createDirectory(dir.resolve("models"));
        File browseFile = dir.resolve("browse.xml").toFile();
        // Browses the directory that holds the File parameter's value and writes the listing into
        // browseFile.
        assertTrue(driver.browse(configuration(IMPORT, input), "File", browseFile, null, log));
        String browsed = Files.readString(browseFile.toPath());
        assertTrue(browsed.contains("name=\"in.xml\"") && browsed.contains("name=\"models\""), browsed);
    }

    @Test
    void runsAnImportAndAnExport() throws Exception {
        assertTrue(driver.run(configuration(IMPORT, input), configuration(EXPORT, output), null, log));
        assertEquals(Files.readString(input.toPath()), Files.readString(output.toPath()));
        assertFalse(log.events.isEmpty());
        for (MimbLogEvent event : log.events) {
            // The level id of each event must be at most INFO's; the event text is shown if one is
            // not.
            assertTrue(event.getLevel().getId() <= MimbLogLevel.INFO.getId(), event.getText());
        }
    }

    @Test
    void followsASession() throws Exception {
        MimbSession session = driver.startRun(configuration(IMPORT, input), configuration(EXPORT, output), null, log);
        // startRun returns while the run is still going, so the status is read here, before
        // waitFor.
        assertEquals(MimbStatus.RUNNING, driver.getStatus(session));
        driver.waitFor(session);
        assertEquals(MimbStatus.SUCCESS, driver.getStatus(session));
        // An unknown session gives INVALID instead of an exception.
        assertEquals(MimbStatus.INVALID, driver.getStatus(new MimbSession("unknown")));
    }

    /**
     * Makes a named pipe, which the engine reads until the writer that this opens is closed.
     */
    public static CompletableFuture<OutputStream> openPipe(File pipe) throws Exception {
        // Needs the mkfifo command; waitFor makes sure the pipe exists before the engine is
        // pointed at it.
        new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor();
        // Opening a pipe for writing waits for its reader, the engine.
        return CompletableFuture.supplyAsync(() -> {
            try {
                return new FileOutputStream(pipe);
            } catch (Exception e) {
                // The supplier cannot throw checked exceptions, so the failure is wrapped and
                // comes out of get.
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    void stopsARunThatIsStillGoing() throws Exception {
        File pipe = dir.resolve("pipe").toFile();
        CompletableFuture<OutputStream> writer = openPipe(pipe);
        MimbSession session = driver.startRun(configuration(IMPORT, pipe), configuration(EXPORT, output), null, log);
        // get returns once the engine has opened the pipe, so the run is under way. The writer
        // stays open while stop and waitFor run, so the engine cannot reach end of input and
        // finish normally.
        try (OutputStream out = writer.get()) {
            driver.stop(session);
            driver.waitFor(session);
            // A stopped run ends as ERROR, not SUCCESS.
            assertEquals(MimbStatus.ERROR, driver.getStatus(session));
        }
    }

    @Test
    void aStreamThatFailsAfterAReadEndsItsCopy() throws Exception {
        // redirectStream is private, so reflection reaches it; it takes a reader, a print stream
        // and a flag, and returns the thread that copies between them.
        Method redirectStream = LocalMimbProcess.class.getDeclaredMethod("redirectStream", Reader.class, PrintStream.class, boolean.class);
        redirectStream.setAccessible(true);
        // Gives one character on the first call and throws on every later one.
        Reader reader = new Reader() {
            boolean read;

            public int read(char[] buf, int off, int len) throws IOException {
                if (read) {
                    throw new IOException("Stream closed");
                }
                read = true;
                buf[off] = 'x';
                return 1;
            }

            public void close() {}
        };
        // The null receiver works because the method is static; the copied output goes nowhere.
        Thread thread = (Thread) redirectStream.invoke(null, reader, new PrintStream(OutputStream.nullOutputStream()), false);
        thread.join(5000);
        // After waiting up to five seconds the thread must have ended, so a read failure stops the
        // copy loop instead of repeating forever.
        assertFalse(thread.isAlive());
    }

    @Test
    void anUnknownBridgeIsADriverError() {
        DriverError error = assertThrows(DriverError.class, () -> driver.getBridge(new BridgeId("Unknown", Direction.IMPORT), null));
        // The error message must name the unknown bridge id.
        assertTrue(error.getMessage().contains("Unknown"), error.getMessage());
    }

    @Test
    void aHomeWithoutTheLauncherIsADriverError() {
        // The temporary directory holds no launcher, so creating the driver itself fails.
        assertThrows(DriverError.class, () -> MimbDriver.createLocalDriver(dir.toFile(), null));
    }
}
