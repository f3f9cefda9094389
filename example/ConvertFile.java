import MITI.mimb.bridge.Bridge;
import MITI.mimb.bridge.BridgeId;
import MITI.mimb.bridge.BridgeParameter;
import MITI.mimb.driver.BridgeConfiguration;
import MITI.mimb.driver.MimbDriver;
import MITI.mimb.log.StdOutLog;

import java.io.File;
import java.util.Map;

/**
 * Converts a file through a local MIMB install: lists its import bridges, then runs the first
 * import bridge into the first export bridge, each on its first parameter.
 * Usage: java -cp target/classes example/ConvertFile.java MIMB_HOME INPUT OUTPUT
 */
public class ConvertFile {

	public static void main(String[] args) throws Exception {
		// The first argument is the MIMB home directory.
		MimbDriver driver = MimbDriver.createLocalDriver(new File(args[0]), null);

		System.out.println("Import bridges:");
		for (Bridge bridge : driver.getBridgeList(BridgeId.Direction.IMPORT, null)) {
			System.out.println("  " + bridge.getBridgeId().getId() + ": " + bridge.getDisplayName());
		}
		// The list is fetched again rather than reused from the loop. next() throws
		// NoSuchElementException when a direction has no bridges.
		BridgeId importId = driver.getBridgeList(BridgeId.Direction.IMPORT, null).iterator().next().getBridgeId();
		BridgeId exportId = driver.getBridgeList(BridgeId.Direction.EXPORT, null).iterator().next().getBridgeId();

		// The engine runs in its home directory, so it is given absolute paths.
		boolean success = driver.run(configuration(driver, importId, new File(args[1])),
				configuration(driver, exportId, new File(args[2])), null, new StdOutLog());
		System.out.println(importId.getId() + " -> " + exportId.getId() + ": " + (success ? "SUCCESS" : "ERROR"));
	}

	/**
	 * Only the bridge's first parameter is set, to the absolute path of file. Any other parameter
	 * is left out of the options.
	 */
	private static BridgeConfiguration configuration(MimbDriver driver, BridgeId bridgeId, File file) throws Exception {
		BridgeParameter parameter = driver.getBridge(bridgeId, null).getBridgeParameters().iterator().next();
		BridgeConfiguration configuration = new BridgeConfiguration(bridgeId);
		// Map.of rejects null keys and values, so a parameter without an identifier fails here.
		configuration.setBridgeOptions(Map.of(parameter.getBridgeParameterIdentifier(), file.getAbsolutePath()));
		return configuration;
	}
}
