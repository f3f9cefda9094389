/*
 * Runs the MIMB start script as a child process in mimbHome, sends the request XML on its standard
 * input and collects its standard output into a string that is parsed as the response. Standard
 * error goes to the MimbLog when one is set, and to a discarded buffer otherwise. Each stream is
 * copied by its own thread from redirectStream. runInternal waits for the process and both reader
 * threads before parsing, and getResponse then returns the response that runInternal stored.
 */
package MITI.mimb.driver.impl.local;

import MITI.mimb.driver.DriverError;
import MITI.mimb.driver.MimbSession;
import MITI.mimb.driver.impl.MimbProcess;
import MITI.mimb.log.MimbLog;
import MITI.mimb.message.mimb.request.MimbRequest;
import MITI.mimb.message.mimb.response.MimbErrorResponse;
import MITI.mimb.message.mimb.response.MimbResponse;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.Locale;

/**
 * A local MIMB process running in the same system as the driver
 */
public class LocalMimbProcess extends MimbProcess {
    private static final String   UTF8        = "UTF-8";
    /**
     * Picks the .bat or .sh script in getScript; any os.name containing "win" counts as Windows.
     */
    private static final boolean  IS_WINDOWS  =
            System.getProperty("os.name").toLowerCase(Locale.ENGLISH).contains("win");

    private File                  mimbHome;
    private String                oemToken;
    private MimbRequest           request;
    /**
     * Null until runInternal stores a parsed or error response.
     */
    private MimbResponse          response;

    /**
     * LocalMimbProcess constructor
     * 
     * @param mimbHome - MIMB Installation location
     * @param oemToken - OEM Partner
     * @param request - Mimb Request
     * @param session - Mimb Session
     * @param log - Mimb Log
     */
    LocalMimbProcess(File mimbHome, String oemToken, MimbRequest request, MimbSession session, MimbLog log) {
        super(session, log);

        this.mimbHome = mimbHome;
        this.oemToken = oemToken;
        this.request = request;
    }

    /**
     * @return MIMBResponse
     * @throws DriverError - Empty response
     */
    MimbResponse getResponse() throws DriverError {
        // Fails when runInternal has not stored a response yet.
        if (response == null) {
            throw new DriverError("Null response");
        }
        return response;
    }

    /**
     * Returns the Mimb script (BAT or UNIX) depending on current runtime OS
     * @param mimbHome - MIMB Installation
     * @return The MIMB execution script
     */
    protected static File getScript(File mimbHome) {
        return new File(mimbHome, "bin/MIMB." + (IS_WINDOWS ? "bat" : "sh"));
    }
    
    /**
     * Executes MIMB locally and consume the outputs into a MIMB Response
     * @return Whether execution is Successful or not
     */
    @Override
    protected boolean runInternal() {
        // Starts at 1 so that a failure before waitFor returns gives a non-zero error code and a
        // false result.
        int exitCode = 1;
        try {
            File script = getScript(mimbHome);
            // The script gets "-r" and "STDIN" as arguments, and the request itself is fed through
            // the process input below.
            ProcessBuilder builder = new ProcessBuilder(script.getAbsolutePath(), "-r", "STDIN");
            builder.directory(mimbHome);
            if (oemToken != null) {
                builder.environment().put("MITI_OEM_TOKEN", oemToken);
            }
            Process p = builder.start();
            // The writer thread closes the process input once the whole XML is copied, so the
            // child sees end of input.
            redirectStream(new BufferedReader(
                    new StringReader(request.toXml())),
                    new PrintStream(p.getOutputStream(), false, UTF8), true);

            PrintStream out = new LocalStream();
            Thread t1 = redirectStream(new BufferedReader(
                    new InputStreamReader(p.getInputStream(), UTF8)), out, false);

            PrintStream err = (getLog() != null) ? new MimbLogOutputStream(getLog()) : new LocalStream();
            Thread t2 = redirectStream(new BufferedReader(
                    new InputStreamReader(p.getErrorStream(), UTF8)), err, true); // closing logs a last line with no line end

            try {
                exitCode = p.waitFor();
            } catch (InterruptedException e) {
                // On interruption the process is stopped and the copy threads are told to end;
                // exitCode stays 1, so the result is false.
                if (p.isAlive()) {
                    p.destroy();
                }
                t1.interrupt();
                if (t2 != null) {
                    t2.interrupt();
                }
            } finally {
                // Both reader threads must finish before out is read, or the response XML could be
                // cut short.
                try {
                    t1.join();
                } catch (InterruptedException e) {}
                try {
                    t2.join();
                } catch (InterruptedException e) {}
            }
            out.flush();
            err.flush();
            
            // A parse failure lands in the catch below and becomes an error response carrying the
            // exit code.
            response = MimbResponse.fromXml(out.toString());
        } catch (IOException | DriverError e) {
            response = new MimbErrorResponse();
            ((MimbErrorResponse) response).setErrorCode(exitCode);
            ((MimbErrorResponse) response).setErrorMessage(e.getMessage());
        }
        // Zero or negative exit codes count as success.
        return exitCode <= 0;
    }

    /**
     * Collects every character passed to print(char), the only method redirectStream calls, in a
     * StringBuilder. flush and close do nothing, so the text can still be read through toString
     * after the copy thread has closed the stream.
     */
    private class LocalStream extends PrintStream {

        private StringBuilder sb = new StringBuilder();

        public LocalStream() {
            super(new ByteArrayOutputStream());
        }

        @Override
        public void print(char c) {
            sb.append(c);
        }

        @Override
        public void flush() {}

        @Override
        public void close() {}

        @Override
        public String toString() {
            return sb.toString();
        }
    }

    /**
     * Starts and returns a thread that copies reader to out in 1024-character chunks until end of
     * stream, a read error or interruption; when close is set, it flushes and closes out at the
     * end.
     */
    private static Thread redirectStream(final Reader reader, final PrintStream out, final boolean close)
            throws IOException {
        final Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                int l = 0;
                char[] buf = new char[1024];
                do {
                    try {
                        l = reader.read(buf);
                    } catch (IOException e) {
                        l = -1; // a closed or failed stream ends the copy
                    }
                    if (l > 0 && out != null) {
                        for (int i = 0; i < l; i++) {
                            out.print(buf[i]);
                        }
                    } else if (l == 0) {
                        try {
                            Thread.sleep(10); // wait for input
                        } catch (InterruptedException e) {}
                    }
                } while (l != -1 && !Thread.currentThread().isInterrupted());
                if (close) {
                    out.flush();
                    out.close();
                }
            }
        });
        t.start();
        return t;
    }

}
