package MITI.mimb.driver.impl.remote;

import MITI.mimb.driver.DriverError;
import MITI.mimb.driver.MimbSession;
import MITI.mimb.driver.MimbStatus;
import MITI.mimb.log.MimbLog;
import MITI.mimb.message.Response;
import MITI.mimb.message.mimb.request.GetMimbExecutionStatusRequest;
import MITI.mimb.message.mimb.response.GetMimbExecutionStatusResponse;

import java.util.Collection;

/**
 * Represents a Async remote MIMB process
 * Starting the process returns immediately to the caller
 *
 */
public class AsyncMimbProcess extends RemoteMimbProcess {

    /**
     * AsyncMimbProcess Constructor
     * 
     * @param client - Client connection
     * @param session - Session Id
     * @param files - All Temporary files to be passed to the Remote Client
     * @param log - Mimb log
     * @param token - OEM Partner Token   
     */
    AsyncMimbProcess(MimbClient client, MimbSession session,
            Collection<MimbFile> files, MimbLog log, OemToken token) {
        super(client, session, files, log, token);
    }

    /**
     * Returns immediately the process status to caller
     * @return The following status (Running, Success, Error)
     * @throws Driver error is returned by RemoteMimbProcess
     */
    @Override
    public MimbStatus getStatus() throws DriverError {
        MimbStatus status = super.getStatus();
        // INVALID from the superclass means this object has not run the process, so the server is
        // asked instead.
        if (status == MimbStatus.INVALID) {
            // issue GetExecutionStatusRequest
            GetMimbExecutionStatusRequest request = new GetMimbExecutionStatusRequest();
            request.setSessionId(getSession().getSessionId());
            // Zero log lines, because only the status is wanted here.
            request.setMaxLogLines(0);
            Response response = call(request);
            // Any other response leaves the status INVALID.
            if (response instanceof GetMimbExecutionStatusResponse) {
                GetMimbExecutionStatusResponse executionStatusResponse = (GetMimbExecutionStatusResponse) response;
                status = MimbStatus.RUNNING;
                if (!executionStatusResponse.isRunning()) {
                    status = executionStatusResponse.isSuccessful() ? MimbStatus.SUCCESS : MimbStatus.ERROR;
                }
            }
        }
        return status;
    }

    /**
     * Returns the session without running the process
     * 
     */
    @Override
    public MimbSession start() {
        // Nothing is sent to the server; callers only get the session to query status with.
        return super.getSession();
    }

    /**
     * Runs the process (If not already started)
     * 
     */
    @Override
    public void waitFor() throws DriverError {
        // A process already run here keeps its status and returns at once, so it runs at most once
        // through this path.
        if (super.getStatus() == MimbStatus.INVALID) {
            run(); // run process
        }
    }

}
