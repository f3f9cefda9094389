/*
 * Base for processes whose work runs on a server: stop, call, delete and download all go through
 * the client given at construction and attach the token it was given, and the session id each
 * request needs is read from getSession() at the time of the call.
 */
package MITI.mimb.driver.impl.remote;

import MITI.mimb.driver.DriverError;
import MITI.mimb.driver.MimbSession;
import MITI.mimb.driver.impl.MimbProcess;
import MITI.mimb.log.MimbLog;
import MITI.mimb.message.Request;
import MITI.mimb.message.Response;
import MITI.mimb.message.file.request.DeleteTemporaryDirectoryRequest;
import MITI.mimb.message.file.request.DeleteTemporaryFileRequest;
import MITI.mimb.message.mimb.request.StopMimbRequest;

import java.io.File;

/**
 * Abstract base class for all processes that are run via calls to a server through a client.
 */
public abstract class RemoteClientProcess extends MimbProcess
{
	/**
	 * Subclasses pass this to Thread.sleep as the delay between status polls, so the value is in
	 * milliseconds.
	 */
	protected static final long	POLL_TIMEOUT = 500; // ms between polls

	private MimbClient	client;

	private OemToken	token;

	protected RemoteClientProcess(MimbClient client,
			MimbSession session,
			MimbLog log,
			OemToken token)
	{
		super(session,
				log);
		this.client = client;
		this.token = token;
	}

	/**
	 * Stops a process immediately.
	 */
	@Override
	public void stop() throws DriverError
	{
		StopMimbRequest stopRequest = new StopMimbRequest();
		stopRequest.setSessionId(getSession().getSessionId());
		// The response is not inspected; only a DriverError thrown by the client reports failure.
		client.call(stopRequest, this.token);
	}

	/**
	 * Allow subclasses to make remote calls directly
	 */
	protected Response call(Request request) throws DriverError
	{
		return this.client.call(request, this.token);
	}

	protected void delete(RemoteFile remoteFile) throws DriverError
	{
		// A null argument does nothing, so callers can pass a file whose remote side was never
		// set.
		if (remoteFile != null)
		{
			// The request type depends only on the directory flag stored when the RemoteFile was
			// created.
			if (remoteFile.isDirectory())
			{
				DeleteTemporaryDirectoryRequest deleteRequest = new DeleteTemporaryDirectoryRequest();
				deleteRequest.setSessionId(getSession().getSessionId());
				deleteRequest.setFileHandle(remoteFile.getHandle());
				this.client.call(deleteRequest, this.token);
			}
			else
			{
				DeleteTemporaryFileRequest deleteRequest = new DeleteTemporaryFileRequest();
				deleteRequest.setSessionId(getSession().getSessionId());
				deleteRequest.setFileHandle(remoteFile.getHandle());
				this.client.call(deleteRequest, this.token);
			}
		}
	}

	protected void download(
			File localFile,
			RemoteFile remoteFile)
			throws DriverError
	{
		this.client.downloadFile(localFile,
				remoteFile,
				getSession().getSessionId(),
				this.token);
	}
}
