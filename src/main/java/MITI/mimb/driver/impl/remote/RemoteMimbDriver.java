/*
 * Runs MIMB requests on a server through a MimbClient and attaches an OEM license token, obtained
 * from the partner token, to each call. A run first asks the server for a session id, then uploads
 * or creates the server counterparts of the bridge file parameters and rewrites the request to
 * point at their handles, then sends the start request and wraps the returned session in a process
 * that later downloads written files. Bridges read through getBridge are kept in a map so that
 * file processing can look up parameter metadata without another server read. Generic operations
 * follow the same path but use a process that keeps the operation output directory.
 */
package MITI.mimb.driver.impl.remote;

import MITI.mimb.bridge.Bridge;
import MITI.mimb.bridge.BridgeId;
import MITI.mimb.bridge.BridgeId.Direction;
import MITI.mimb.bridge.BridgeParameter;
import MITI.mimb.bridge.BridgeParameter.OpenMode;
import MITI.mimb.bridge.BridgeParameter.ParameterType;
import MITI.mimb.driver.BridgeConfiguration;
import MITI.mimb.driver.DriverError;
import MITI.mimb.driver.MimbSession;
import MITI.mimb.driver.RequestOptions;
import MITI.mimb.driver.impl.MimbDriverImpl;
import MITI.mimb.driver.impl.MimbProcess;
import MITI.mimb.driver.operation.GenericOperation;
import MITI.mimb.log.MimbLog;
import MITI.mimb.message.Response;
import MITI.mimb.message.mimb.request.BridgeConfig;
import MITI.mimb.message.mimb.request.BridgeOption;
import MITI.mimb.message.mimb.request.BrowseRequest;
import MITI.mimb.message.mimb.request.CreateProcessRequest;
import MITI.mimb.message.mimb.request.MimbRequest;
import MITI.mimb.message.mimb.request.RunMimbExtendedRequest;
import MITI.mimb.message.mimb.request.RunMimbGenericOperationRequest;
import MITI.mimb.message.mimb.request.StartMimbRequest;
import MITI.mimb.message.mimb.request.TestRequest;
import MITI.mimb.message.mimb.response.CreateProcessResponse;
import MITI.mimb.message.mimb.response.MimbResponse;
import MITI.mimb.message.mimb.response.StartMimbResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * An environment for running MIMB on a remote server.
 */
public class RemoteMimbDriver extends MimbDriverImpl
{
	/**
	 * The root directory of the session on the server.
	 */
	private static final RemoteFile SESSION_DIR = new RemoteFile("mimb://",
			true);

	/**
	 * Shared with every process created here; all calls, uploads and file creations go through it.
	 */
	protected MimbClient			client;
	protected String				oemPartnerToken;

	/**
	 * Filled only by getBridge and keyed by id and direction; entries are never removed, so a
	 * bridge stays cached for the life of the driver.
	 */
	private HashMap<BridgeId, Bridge>	bridges;

	public RemoteMimbDriver(String url,
			String oemPartnerToken) throws DriverError
	{
		this(new RestClient(url),
				oemPartnerToken);
	}

	public RemoteMimbDriver(MimbClient client,
			String oemPartnerToken)
	{
		this.client = client;
		this.oemPartnerToken = oemPartnerToken;

		this.bridges = new HashMap<BridgeId, Bridge>();
	}

	/**
	 * Cache bridges to avoid repeatedly reading them from the server
	 */
	@Override
	public Bridge getBridge(BridgeId bridgeId, RequestOptions requestOptions) throws DriverError
	{
		// This always reads through the superclass; the map is consulted only in processFiles, not
		// here.
		final Bridge bridge = super.getBridge(bridgeId,
				requestOptions);
		// Null results are not stored, so a missing bridge is requested again on the next lookup.
		if (bridge != null)
		{
			this.bridges.put(bridgeId,
					bridge);
		}
		return bridge;
	}

	/**
	 * Forwards the request to the server
	 */
	@Override
	protected MimbResponse run(MimbRequest request, RequestOptions requestOptions) throws DriverError
	{
		// The token is requested from the client on every call, and any response that is not a
		// MimbResponse is returned as null.
		Response response = this.client.call(request,
				this.client.getOemLicenseToken(this.oemPartnerToken));
		return (response instanceof MimbResponse) ? (MimbResponse) response : null;
	}

	/**
	 * For runs, the file contents need to be passed to the server
	 */
	@Override
	protected RemoteMimbProcess createSession(StartMimbRequest startRequest,
			RequestOptions requestOptions,
			MimbLog log) throws DriverError
	{
		// One token is obtained here and reused for session creation, uploads, the start call and
		// the process.
		OemToken oemToken = this.client.getOemLicenseToken(this.oemPartnerToken);
		// Must come first: it sets the session id on the request, and getRemoteFiles reads that id
		// to place uploads in this session.
		createSession(startRequest,
				oemToken);
		ArrayList<MimbFile> remoteFiles = getRemoteFiles(startRequest,
				requestOptions,
				oemToken);
		// Sent only after the uploads, so the request already carries server handles in place of
		// local paths.
		Response response = this.client.call(startRequest,
				oemToken);
		if (response instanceof StartMimbResponse)
		{
			MimbSession session = new MimbSession(((StartMimbResponse) response).getSessionId());
			return createProcess(this.client,
					session,
					remoteFiles,
					log,
					oemToken);
		}
		return null;
	}

	private void createSession(StartMimbRequest startRequest,
			OemToken token) throws DriverError
	{
		CreateProcessRequest createRequest = new CreateProcessRequest();
		createRequest.setRequestType(startRequest.getRequestType());
		Response response = this.client.call(createRequest,
				token);
		// For any other response type the session id on the request is left as it was.
		if (response instanceof CreateProcessResponse)
		{
			startRequest.setSessionId(((CreateProcessResponse) response).getSessionId());
		}
	}

	/**
	 * Upload the contents of files to the server and update the request object with the remote file handles.
	 */
	protected ArrayList<MimbFile> getRemoteFiles(StartMimbRequest request,
			RequestOptions requestOptions,
			OemToken oemToken) throws DriverError
	{
		final String sessionId = request.getSessionId();
		final ArrayList<MimbFile> remotes = new ArrayList<MimbFile>();
		// For a local client the bridge files keep their local paths; only the generic operation
		// output below is still handled.
		if (!this.client.isLocal()) // no need to upload for a local client
		{
			if (request instanceof BrowseRequest)
			{
				BrowseRequest browseRequest = (BrowseRequest) request;
				remotes.addAll(processFiles(browseRequest.getBridge(),
						sessionId,
						oemToken));

				// The browse file uses the WRITE mode of the BROWSE constant, so it is created on
				// the server rather than uploaded.
				MimbFile remote = processMimbFile(MimbFile.BROWSE,
						browseRequest.getBrowseFile(),
						sessionId,
						oemToken);
				// Null when the browse path is empty or no server file was made; the request then
				// keeps its original path.
				if (remote != null)
				{
					browseRequest.setBrowseFile(remote.getRemoteFile().getHandle());
					remotes.add(remote);
				}
			}
			else if (request instanceof RunMimbExtendedRequest)
			{
				RunMimbExtendedRequest runRequest = (RunMimbExtendedRequest) request;
				remotes.addAll(processFiles(runRequest.getImportBridge(),
						sessionId,
						oemToken));
				remotes.addAll(processFiles(runRequest.getExportBridge(),
						sessionId,
						oemToken));
			}
			else if (request instanceof RunMimbGenericOperationRequest)
			{
				RunMimbGenericOperationRequest runRequest = (RunMimbGenericOperationRequest) request;
				remotes.addAll(processFiles(runRequest.getImportBridge(),
						sessionId,
						oemToken));
			}
			else if (request instanceof TestRequest)
			{
				TestRequest testRequest = (TestRequest) request;
				remotes.addAll(processFiles(testRequest.getBridge(),
						sessionId,
						oemToken));
			}
		}
		// Sits outside the isLocal check, so a local client also gets a server-side operation
		// output directory.
		if (request instanceof RunMimbGenericOperationRequest)
		{
			RunMimbGenericOperationRequest runRequest = (RunMimbGenericOperationRequest) request;

			MimbFile remote = processMimbFile(MimbFile.OPERATION,
					runRequest.getGenericOperationOutputPath(),
					sessionId,
					oemToken);
			if (remote != null)
			{
				runRequest.setGenericOperationOutputPath(remote.getRemoteFile().getHandle());
				remotes.add(remote);
			}
		}
		return remotes;
	}

	/**
	 * Allow sub classes to return their own extension of process that handles the file download as well.
	 */
	protected RemoteMimbProcess createProcess(MimbClient client,
			MimbSession session,
			Collection<MimbFile> remoteFiles,
			MimbLog log,
			OemToken token)
	{
		return new RemoteMimbProcess(client,
				session,
				remoteFiles,
				log,
				token);
	}

	private Collection<MimbFile> processFiles(BridgeConfig bridgeConfig,
			String sessionId,
			OemToken oemToken) throws DriverError
	{
		ArrayList<MimbFile> remotes = new ArrayList<MimbFile>();
		boolean found = false;
		// If every option has empty client text, the whole bridge is skipped and no directory is
		// created for it.
		for (BridgeOption option : bridgeConfig.getBridgeOptions())
		{
			if (!option.getClientText().isEmpty())
			{
				found = true;
				break;
			}
		}
		if (found)
		{
			// The direction comes from isExport, so an export configuration looks up the EXPORT
			// variant of the bridge.
			BridgeId bridgeId = new BridgeId(bridgeConfig.getBridgeId(),
					(bridgeConfig.isExport()) ? Direction.EXPORT : Direction.IMPORT);
			Bridge bridge = this.bridges.get(bridgeId);
			if (bridge == null)
			{
				// Not cached yet, read it from the server
				bridge = getBridge(bridgeId,
						null);
			}
			if (bridge != null)
			{
				// Create a directory per bridge direction in the session directory containing parameter directories.
				RemoteFile bridgeDirectory = this.client.createFile(new LocalFile(bridgeId.getDirection().name().toLowerCase(),
						true),
						SESSION_DIR,
						sessionId,
						oemToken);
				for (BridgeParameter bridgeParameter : bridge.getBridgeParameters())
				{
					// Only transferable FILE or DIRECTORY parameters with a non-empty value are
					// processed; all other options keep their values as given.
					if ((bridgeParameter.isTransferable())
							&&
							((bridgeParameter.getType() == ParameterType.FILE) || (bridgeParameter.getType() == ParameterType.DIRECTORY)))
					{
						BridgeOption option = bridgeConfig.getBridgeOption(bridgeParameter.getBridgeParameterIdentifier());
						if ((option.getValue() != null) && !option.getValue().isEmpty())
						{
							// Each parameter gets its own directory named by its identifier, so
							// files of different parameters stay apart even if they share a file
							// name.
							RemoteFile parameterDirectory = this.client.createFile(new LocalFile(bridgeParameter.getBridgeParameterIdentifier(),
									true),
									bridgeDirectory,
									sessionId,
									oemToken);
							OpenMode openMode = bridgeParameter.getOpenMode();
							// DEFAULT resolves by direction: an export bridge writes its files
							// (WRITE) and an import bridge reads them (READ).
							if (openMode == OpenMode.DEFAULT)
							{
								openMode = (bridgeConfig.isExport()) ? OpenMode.WRITE : OpenMode.READ;
							}
							MimbFile remote = new MimbFile(bridgeParameter.getBridgeParameterIdentifier(),
									new LocalFile(option.getValue(),
											bridgeParameter.getType() == ParameterType.DIRECTORY),
									openMode);
							RemoteFile remoteFile = processFile(remote,
									parameterDirectory,
									sessionId,
									oemToken);
							// When processFile gives null the option keeps its local value, yet
							// the MimbFile is still added to the list without a remote file.
							if (remoteFile != null)
							{
								remote.setRemoteFile(remoteFile);
								// Point the option to the file on the server
								option.setValue(remoteFile.getHandle());
							}
							remotes.add(remote);
						}
					}
				}
			}
		}
		return remotes;
	}

	protected MimbFile processMimbFile(MimbFile mimbRemote,
			String localPath,
			String sessionId,
			OemToken oemToken) throws DriverError
	{
		// An empty path means the file was not asked for, so nothing is created on the server and
		// null is returned.
		if (!localPath.isEmpty())
		{
			// The new object takes the caller's path but the template's id, directory flag and
			// open mode, leaving the shared constant unchanged.
			final MimbFile remote = new MimbFile(mimbRemote.getParameterId(),
					new LocalFile(localPath,
							mimbRemote.getLocalFile().isDirectory()),
					mimbRemote.getOpenMode());
			RemoteFile remoteFile = processFile(mimbRemote,
					SESSION_DIR,
					sessionId,
					oemToken);
			if (remoteFile != null)
			{
				remote.setRemoteFile(remoteFile);
				return remote;
			}
		}
		return null;
	}

	private RemoteFile processFile(MimbFile remoteFile,
			RemoteFile parentDirectory,
			String sessionId,
			OemToken oemToken) throws DriverError
	{
		// Input files and existing read-write files are uploaded
		if ((remoteFile.getOpenMode() == OpenMode.READ)
				|| ((remoteFile.getOpenMode() == OpenMode.READWRITE) && remoteFile.getLocalFile().exists()))
		{
			// A READWRITE file that does not exist locally is not uploaded; it falls through to
			// the next branch and is created on the server like a WRITE file.
			return this.client.uploadFile(remoteFile.getLocalFile().getFile(),
					parentDirectory,
					sessionId,
					oemToken);
		}
		else if ((remoteFile.getOpenMode() == OpenMode.WRITE) || (remoteFile.getOpenMode() == OpenMode.READWRITE))
		{
			// This file will be downloaded after the process is complete
			return this.client.createFile(remoteFile.getLocalFile(),
					parentDirectory,
					sessionId,
					oemToken);
		}
		// An open mode outside READ, WRITE and READWRITE gets no server file.
		return null;
	}

	/**
	 * Starts a generic operation, also requesting an output directory on the server
	 */
	public MimbSession startGenericOperation(BridgeConfiguration bridgeConfiguration,
			GenericOperation genericOperation,
			RequestOptions requestOptions, MimbLog log) throws DriverError
	{
		RunMimbGenericOperationRequest request = buildRequest(new RunMimbGenericOperationRequest(),
				requestOptions,
				log);
		request.setImportBridge(buildBridge(bridgeConfiguration));
		request.setGenericOperatioName(genericOperation.getName());
		request.setGenericOperationOptions(genericOperation.getOptions());
		// Without an output dir the request keeps its initial path, and getRemoteFiles only
		// creates the directory when that path is non-empty.
		if (genericOperation.getOutputDir() != null)
		{
			request.setGenericOperationOutputPath(genericOperation.getOutputDir().getPath());
		}
		OemToken oemToken = this.client.getOemLicenseToken(this.oemPartnerToken);
		// Start session and copy the bridge's file parameters to the server
		createSession(request,
				oemToken);
		Collection<MimbFile> remoteFiles = getRemoteFiles(request,
				requestOptions,
				oemToken);
		// Finds the output entry by the OPERATION id; it stays null when no output path was set,
		// and if several entries match, the last one wins.
		MimbFile outputFile = null;
		for (MimbFile remoteFile : remoteFiles)
		{
			if ("Operation Directory".equals(remoteFile.getParameterId()))
			{
				outputFile = remoteFile;
			}
		}
		// The request already points at the server handles, since getRemoteFiles rewrote its
		// options and output path above.
		Response response = this.client.call(request,
				oemToken);
		if (response instanceof StartMimbResponse)
		{
			MimbSession session = new MimbSession(((StartMimbResponse) response).getSessionId());
			MimbProcess process = new GenericOperationProcess(this.client,
					session,
					outputFile,
					log,
					oemToken);
			// Stored under its session so that getFile can find the process again later.
			this.mimbSessions.put(process.getSession(),
					process);
			return process.start();
		}
		return null;
	}

	/**
	 * Returns the output file of a generic operation session
	 */
	public File getFile(MimbSession session)
	{
		MimbProcess process = this.mimbSessions.get(session);
		// Sessions started by any other route hold a different process type and yield null here.
		if (process instanceof GenericOperationProcess)
		{
			return ((GenericOperationProcess) process).getFile();
		}
		return null;
	}
}
