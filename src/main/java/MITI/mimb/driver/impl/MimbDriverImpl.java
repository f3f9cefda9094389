/*
 * Implements the driver calls shared by local and remote drivers by turning each into a request
 * object for subclass hooks. Query calls build a request, pass it to the abstract run hook, and
 * return the expected response's payload or raise its error. Start calls add validation and log
 * level, ask the subclass for a MimbProcess, register it by session in a concurrent map and start
 * its thread; status, wait and stop consult that map, and browse, test and run each combine a
 * start with waitFor and a SUCCESS check.
 */
package MITI.mimb.driver.impl;

import MITI.mimb.bridge.Bridge;
import MITI.mimb.bridge.BridgeId;
import MITI.mimb.bridge.BridgeSpecification;
import MITI.mimb.driver.BridgeConfiguration;
import MITI.mimb.driver.DriverError;
import MITI.mimb.driver.MimbDriver;
import MITI.mimb.driver.MimbError;
import MITI.mimb.driver.MimbSession;
import MITI.mimb.driver.MimbStatus;
import MITI.mimb.driver.RequestOptions;
import MITI.mimb.driver.ValidationLevel;
import MITI.mimb.log.MimbLog;
import MITI.mimb.log.MimbLogLevel;
import MITI.mimb.message.ErrorResponse;
import MITI.mimb.message.mimb.request.BridgeConfig;
import MITI.mimb.message.mimb.request.BrowseRequest;
import MITI.mimb.message.mimb.request.GetBridgeInformationRequest;
import MITI.mimb.message.mimb.request.GetBridgeListRequest;
import MITI.mimb.message.mimb.request.GetBridgeSpecsRequest;
import MITI.mimb.message.mimb.request.MimbRequest;
import MITI.mimb.message.mimb.request.RunMimbExtendedRequest;
import MITI.mimb.message.mimb.request.StartMimbRequest;
import MITI.mimb.message.mimb.request.TestRequest;
import MITI.mimb.message.mimb.response.BridgeInformationResponse;
import MITI.mimb.message.mimb.response.BridgeListResponse;
import MITI.mimb.message.mimb.response.BridgeSpecsResponse;
import MITI.mimb.message.mimb.response.MimbErrorResponse;
import MITI.mimb.message.mimb.response.MimbResponse;

import java.io.File;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Common implementation for the Mimb driver
 */
public abstract class MimbDriverImpl implements MimbDriver {

	/**
	 * No method here removes entries, so finished sessions keep answering getStatus with their
	 * final state.
	 */
	protected ConcurrentHashMap<MimbSession, MimbProcess> mimbSessions = new ConcurrentHashMap<MimbSession, MimbProcess>();
	
	@Override
	public Collection<Bridge> getBridgeList(BridgeId.Direction direction, RequestOptions options) throws DriverError {
		GetBridgeListRequest request = buildRequest(new GetBridgeListRequest(), options);
		// Any direction other than EXPORT, including null, requests the import list.
		request.setIsExport(direction == BridgeId.Direction.EXPORT);
		MimbResponse response = run(request, options);
		if (response instanceof BridgeListResponse) return ((BridgeListResponse)response).getBridges();
		// Error responses throw here; any other unexpected response type falls through and null is
		// returned.
		checkError(response);
		return null;
	}

	@Override
	public BridgeSpecification getBridgeSpecification(BridgeId bridgeId, RequestOptions options) throws DriverError {
		GetBridgeSpecsRequest request = buildRequest(new GetBridgeSpecsRequest(), options);
		request.setBridgeId(bridgeId.getId());
		request.setExport(bridgeId.getDirection() == BridgeId.Direction.EXPORT);
		MimbResponse response = run(request, options);
		if (response instanceof BridgeSpecsResponse) return ((BridgeSpecsResponse)response).getBridgeSpec(bridgeId);
		checkError(response);
		return null;
	}

	@Override
	public Bridge getBridge(BridgeId bridgeId, RequestOptions options) throws DriverError {
		GetBridgeInformationRequest request = buildRequest(new GetBridgeInformationRequest(), options);
		request.setBridgeId(bridgeId.getId());
		request.setIsExport(bridgeId.getDirection() == BridgeId.Direction.EXPORT);
		MimbResponse response = run(request, options);
		if (response instanceof BridgeInformationResponse) return ((BridgeInformationResponse)response).getBridge();
		checkError(response);
		return null;
	}
	
	/**
	 * An ErrorResponse throws its own MimbError, or a DriverError saying it failed with no error
	 * when that is null; a MimbErrorResponse throws a DriverError with its message; anything else
	 * returns quietly.
	 */
	private void checkError(MimbResponse response) throws DriverError {
		if (response instanceof ErrorResponse) {
			MimbError error = ((ErrorResponse)response).getError();
			if (error != null) throw error;
			throw new DriverError("Failed with no error");
		} else if (response instanceof MimbErrorResponse) {
			throw new DriverError(((MimbErrorResponse)response).getErrorMessage());
		}
	}

	@Override
	public MimbStatus getStatus(MimbSession session) throws DriverError {
		MimbProcess mimb = mimbSessions.get(session);
		if (mimb != null) return mimb.getStatus();
		// Sessions this driver never registered report INVALID.
		return MimbStatus.INVALID;
	}
	
	@Override
	public void waitFor(MimbSession session) throws DriverError {
		MimbProcess mimb = mimbSessions.get(session);
		if (mimb != null) mimb.waitFor();
	}

	@Override
	public void stop(MimbSession session) throws DriverError {
		MimbProcess mimb = mimbSessions.get(session);
		// Unknown sessions are ignored; stop only interrupts the worker thread, so the work ends
		// only if it reacts to the interrupt.
		if (mimb != null) mimb.stop();
	}
	
	@Override
	public MimbSession startBrowse(BridgeConfiguration bridge, String browseParameterIdentifier, File browseFile, RequestOptions options, MimbLog log) throws DriverError {
		BrowseRequest request = buildRequest(new BrowseRequest(), options, log);
		request.setBridge(buildBridge(bridge));
		request.setBrowseParameterIdentifier(browseParameterIdentifier);
		// browseFile must not be null; only its path string is sent.
		request.setBrowseFile(browseFile.getPath());
		return start(request, options, log);
	}

	@Override
	public boolean browse(BridgeConfiguration bridge, String browseParameterIdentifier, File browseFile, RequestOptions options, MimbLog log) throws DriverError {
		MimbSession session = startBrowse(bridge, browseParameterIdentifier, browseFile, options, log);
		// Blocks until the worker thread ends, then reports true only for SUCCESS, so ERROR or
		// INVALID give false.
		waitFor(session);
		return getStatus(session) == MimbStatus.SUCCESS;
	}

	@Override
	public MimbSession startTest(BridgeConfiguration importBridge, RequestOptions options, MimbLog log) throws DriverError {
		TestRequest request = buildRequest(new TestRequest(), options, log);
		request.setBridge(buildBridge(importBridge));
		return start(request, options, log);
	}
	
	@Override
	public boolean test(BridgeConfiguration importBridge, RequestOptions options, MimbLog log) throws DriverError {
		MimbSession session = startTest(importBridge, options, log);
		waitFor(session);
		return getStatus(session) == MimbStatus.SUCCESS;
	}

	@Override
	public MimbSession startRun(BridgeConfiguration importBridge, BridgeConfiguration exportBridge, RequestOptions options, MimbLog log) throws DriverError {
		RunMimbExtendedRequest request = buildRequest(new RunMimbExtendedRequest(), options, log);
		request.setImportBridge(buildBridge(importBridge));
		request.setExportBridge(buildBridge(exportBridge));
		return start(request, options, log);
	}
	
	@Override
	public boolean run(BridgeConfiguration importBridge, BridgeConfiguration exportBridge, RequestOptions options, MimbLog log) throws DriverError {
		MimbSession session = startRun(importBridge, exportBridge, options, log);
		waitFor(session);
		return getStatus(session) == MimbStatus.SUCCESS;
	}
	
	/**
	 * Query requests carry only the language; with null options no language is set.
	 */
	protected <R extends MimbRequest> R buildRequest(R request, RequestOptions options) {
		if (options != null) {
			request.setLanguage(options.getLang());
		}
		return request;
	}
	
	/**
	 * Build a Mimb request from the request options and the log settings
	 */
	protected <R extends StartMimbRequest> R buildRequest(R request, RequestOptions options, MimbLog log) {
		if (options != null) {
			request.setLanguage(options.getLang());
			// A missing validation level falls back to BASIC; with null options neither language
			// nor level is set.
			request.setValidationLevel((options.getValidationLevel() != null) ? options.getValidationLevel() : ValidationLevel.BASIC);
		}
		// Set even when options are null: the log's level if a log is given, else INFO.
		request.setLogLevel((log != null) ? log.getLevel() : MimbLogLevel.INFO);
		return request;
	}
	
	/**
	 * Needs a non-null id and option map. Each option is added with its value and a third argument
	 * that repeats the value only when files are local, else is empty; for example option A=x
	 * gives (A, x, x) locally and (A, x, "") otherwise.
	 */
	protected BridgeConfig buildBridge(BridgeConfiguration bridge) {
		BridgeConfig config = new BridgeConfig();
		config.setBridgeId(bridge.getBridgeId().getId());
		config.setExport(bridge.getBridgeId().getDirection() == BridgeId.Direction.EXPORT);
		config.setBridgeDisplayName(bridge.getBridgeDisplayName());
		for (Map.Entry<String, String> e : bridge.getBridgeOptions().entrySet()) {
			config.addBridgeOption(e.getKey(), e.getValue(), (bridge.isAreFilesLocal()) ? e.getValue() : "");
		}
		return config;
	}
	
	/**
	 * Subclass hook that executes a query request and returns the response the query methods
	 * inspect by type.
	 */
	protected abstract MimbResponse run(MimbRequest request, RequestOptions options) throws DriverError;
	
	/**
	 * Start an asynchronous Mimb session
	 */
	private MimbSession start(StartMimbRequest request, RequestOptions options, MimbLog log) throws DriverError {
		MimbProcess mimb = createSession(request, options, log);
		if (mimb != null) {
			// Registered before the thread starts, so the session can be looked up as soon as
			// start returns.
			this.mimbSessions.put(mimb.getSession(), mimb);
			return mimb.start();
		}
		// A null process registers nothing and hands null back to the caller.
		return null;
	}
	
	/**
	 * Subclass hook that prepares, without starting, the process for a request; start handles
	 * registration and launching.
	 */
	protected abstract MimbProcess createSession(StartMimbRequest request, RequestOptions options, MimbLog log) throws DriverError;
}
