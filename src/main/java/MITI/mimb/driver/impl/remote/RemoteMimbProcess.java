package MITI.mimb.driver.impl.remote;

import MITI.mimb.bridge.BridgeParameter.OpenMode;
import MITI.mimb.driver.DriverError;
import MITI.mimb.driver.MimbSession;
import MITI.mimb.log.MimbLog;
import MITI.mimb.log.MimbLogEvent;
import MITI.mimb.message.Response;
import MITI.mimb.message.mimb.request.GetMimbExecutionStatusRequest;
import MITI.mimb.message.mimb.response.GetMimbExecutionStatusResponse;

import java.util.Collection;

/**
 * Represents a MIMB session that runs on the server.
 */
public class RemoteMimbProcess extends RemoteClientProcess
{
	private Collection<MimbFile> remoteFiles;

	/**
	 * The MIMB process and its environment.
	 */
	RemoteMimbProcess(MimbClient client,
			MimbSession session,
			Collection<MimbFile> remoteFiles,
			MimbLog log,
			OemToken token)
	{
		super(client,
				session,
				log,
				token);
		this.remoteFiles = remoteFiles;
	}

	@Override
	protected boolean runInternal()
	{
		GetMimbExecutionStatusRequest logRequest = new GetMimbExecutionStatusRequest();
		logRequest.setSessionId(getSession().getSessionId());
		// With no log attached, zero log lines are requested.
		logRequest.setMaxLogLines(getLog() != null ? getLog().getLineCount() : 0);
		boolean success = false;
		boolean running = true;
		// Read log events just after retrieving updated process information
		while (running)
		{
			try
			{
				Response response = call(logRequest);
				if (response instanceof GetMimbExecutionStatusResponse)
				{
					GetMimbExecutionStatusResponse logResponse = (GetMimbExecutionStatusResponse) response;
					if (!logResponse.isRunning())
					{
						success = logResponse.isSuccessful();
						// Ensure that we get all log events even if MIMB finished
						running = (getLog() != null) ? logResponse.isHasMoreLines() : false;
					}
					if (getLog() != null)
					{
						for (MimbLogEvent event : logResponse.getLogEvents())
						{
							getLog().printEvent(event);
						}
					}
					try
					{
						/*
						 * Dynamically adjust the delay - if there are more log events then make the next call immediately
						 */
						if (running
								&&
								logResponse.getLogEvents().isEmpty())
						{
							Thread.sleep(POLL_TIMEOUT);
						}
						// An interrupted sleep skips this and falls to the break, ending polling
						// with the success value read so far.
						continue;
					}
					catch (InterruptedException e)
					{
						Thread.currentThread().interrupt();
					}
				}
			}
			catch (DriverError e)
			{
				// A failed call ends polling; success stays as last read, false unless completion
				// was already reported.
				e.printStackTrace();
			}
			break;
		}
		if (success)
		{
			// Download output files from the server
			for (MimbFile remote : this.remoteFiles)
			{
				// Only written files are downloaded, and only after a successful run; one failed
				// download does not stop the rest, but fails the run.
				if ((remote.getOpenMode() == OpenMode.READWRITE) || (remote.getOpenMode() == OpenMode.WRITE))
				{
					try
					{
						download(remote.getLocalFile().getFile(),
								remote.getRemoteFile());
					}
					catch (DriverError e)
					{
						e.printStackTrace();
						success = false;
					}
				}
			}
		}
		return success;
	}
}
