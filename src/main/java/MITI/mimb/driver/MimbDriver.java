package MITI.mimb.driver;

import MITI.mimb.bridge.Bridge;
import MITI.mimb.bridge.BridgeId;
import MITI.mimb.bridge.BridgeSpecification;
import MITI.mimb.driver.impl.local.LocalMimbDriver;
import MITI.mimb.driver.impl.remote.RemoteMimbDriver;
import MITI.mimb.log.MimbLog;

import java.io.File;
import java.util.Collection;

/**
 * Driver interface for a MIMB extractor
 */
public interface MimbDriver {

	/**
	 * Create a local Mimb driver.
	 * @param packageRoot the root directory of the local package.
	 * @param defaultLanguage Default language of the driver.
	 * @return Mimb driver instance.
	 * @throws DriverError
	 */
	public static MimbDriver createLocalDriver(File packageRoot, String defaultLanguage) throws DriverError {
		// Returns a driver that runs bridges within the local package under packageRoot.
		return new LocalMimbDriver(packageRoot, defaultLanguage);
	}
	
	/**
	 * Create a remote Mimb driver.
	 * @param url the URL of the server. ex: http://mimb-server.example:8001/restapi
	 * @param userIdentity Identity for the user.
	 * @return Mimb driver instance.
	 * @throws DriverError
	 */
	public static MimbDriver createRemoteDriver(String url, String userIdentity) throws DriverError {
		// Returns a driver that forwards each request to the server at url on behalf of
		// userIdentity.
		return new RemoteMimbDriver(url, userIdentity);
	}
	
	/**
	 * Implementations in this package return null when the response carries neither a result nor
	 * an error.
	 */
	public abstract Collection<Bridge> getBridgeList(BridgeId.Direction direction, RequestOptions options) throws DriverError;
	public abstract BridgeSpecification getBridgeSpecification(BridgeId bridgeId, RequestOptions options) throws DriverError;
	public abstract Bridge getBridge(BridgeId bridgeId, RequestOptions options) throws DriverError;

	/**
	 * An unknown session yields INVALID rather than an exception.
	 */
	public abstract MimbStatus getStatus(MimbSession session) throws DriverError;
	public abstract void waitFor(MimbSession session) throws DriverError;
	public abstract void stop(MimbSession session) throws DriverError;
	
	/**
	 * The start methods return at once with a session; poll it with getStatus or block with
	 * waitFor.
	 */
	public abstract MimbSession startBrowse(BridgeConfiguration bridge, String browseParameterIdentifier, File browseFile, RequestOptions options, MimbLog log) throws DriverError;
	/**
	 * Each blocking variant starts a session, waits for it to finish, and returns true only when
	 * the final status is SUCCESS.
	 */
	public abstract boolean browse(BridgeConfiguration bridge, String browseParameterIdentifier, File browseFile, RequestOptions options, MimbLog log) throws DriverError;
	
	public abstract MimbSession startTest(BridgeConfiguration importBridge, RequestOptions options, MimbLog log) throws DriverError;
	public abstract boolean test(BridgeConfiguration importBridge, RequestOptions options, MimbLog log) throws DriverError;

	public abstract MimbSession startRun(BridgeConfiguration importBridge, BridgeConfiguration exportBridge, RequestOptions options, MimbLog log) throws DriverError;
	public abstract boolean run(BridgeConfiguration importBridge, BridgeConfiguration exportBridge, RequestOptions options, MimbLog log) throws DriverError;
}
