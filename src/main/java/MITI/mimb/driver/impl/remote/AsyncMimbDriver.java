package MITI.mimb.driver.impl.remote;

import MITI.mimb.driver.DriverError;
import MITI.mimb.driver.MimbSession;
import MITI.mimb.log.MimbLog;

import java.util.Collection;

/**
 * Mimb interface for launching the Mimb via RESTful service
 * The RESTful service is expected to interfaces with a Mimb instance
 * Additionally Mimb license is expected to be installed
 *
 */
public class AsyncMimbDriver extends RemoteMimbDriver {

    /**
     * AsyncMimbDriver constructor
     * 
     * @param url - Rest Endpoint Url
     * @param oemPartnerToken - OEM token for OEM embedded partners
     */
    public AsyncMimbDriver(String url, String oemPartnerToken) throws DriverError {
        super(url, oemPartnerToken);
    }
    
    /**
     * Creates an asynchronous remote process
     * 
     */
    @Override
    protected RemoteMimbProcess createProcess(MimbClient client, MimbSession session,
            Collection<MimbFile> files, MimbLog log, OemToken token) {
        // Only process creation differs from RemoteMimbDriver; every process from this driver is
        // an AsyncMimbProcess, whose start does not run it.
        return new AsyncMimbProcess(client, session, files, log, token);
    }

}
