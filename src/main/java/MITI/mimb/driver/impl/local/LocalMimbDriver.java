package MITI.mimb.driver.impl.local;

import MITI.mimb.driver.DriverError;
import MITI.mimb.driver.MimbSession;
import MITI.mimb.driver.RequestOptions;
import MITI.mimb.driver.impl.MimbDriverImpl;
import MITI.mimb.log.MimbLog;
import MITI.mimb.message.mimb.request.MimbRequest;
import MITI.mimb.message.mimb.request.StartMimbRequest;
import MITI.mimb.message.mimb.response.MimbResponse;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Mimb interface for launching the Mimb passed with the constructor
 * Mimb license is expected to be installed
 *
 */
public class LocalMimbDriver extends MimbDriverImpl {

    private File             mimbHome;
    
    private String           oemPartnerToken;

    /**
     * Counter shared by every session of this driver, so ids run MIMB-1, MIMB-2, ... and stay
     * unique across threads.
     */
    private AtomicInteger    pid;

    /**
     * Creates reference to an existing local MIMB instance
     * @param mimbHome - MIMB Location
     * @param oemPartnerToken - OEM Embedded Partner
     * @throws DriverError - Invalid location
     */
    public LocalMimbDriver(File mimbHome, String oemPartnerToken) throws DriverError {
        this.mimbHome = mimbHome;
        this.oemPartnerToken = oemPartnerToken;
        pid = new AtomicInteger(0);

        // The script checked depends on the OS running the driver, so a home holding only the
        // other platform's script is rejected.
        if (! LocalMimbProcess.getScript(mimbHome).isFile()) {
            throw new DriverError("Invalid MIMB home directory");
        }
    }

    @Override
    protected MimbResponse run(MimbRequest request, RequestOptions options) throws DriverError {
        // Runs synchronously with no log, so the process's stderr is drained into a buffer that is
        // never read.
        LocalMimbProcess process = new LocalMimbProcess(mimbHome, oemPartnerToken, request, createSession(), null);
        process.run();
        return process.getResponse();
    }

    @Override
    protected LocalMimbProcess createSession(StartMimbRequest request, RequestOptions options, MimbLog log) throws DriverError {
        return new LocalMimbProcess(mimbHome, oemPartnerToken, request, createSession(), log);    
    }

    private MimbSession createSession() {
        return new MimbSession("MIMB-" + pid.incrementAndGet());
    }
}
