/*
 * Describes one bridge setup passed to the driver: identifier, display name, option map and
 * whether option files are local.
 */
package MITI.mimb.driver;

import MITI.mimb.bridge.BridgeId;

import java.util.Map;

public class BridgeConfiguration {
	private BridgeId bridgeId;
	private String bridgeDisplayName;
	private Map<String, String> bridgeOptions;
	private boolean areFilesLocal;
	
	/**
	 * The name starts empty and files local; the options map stays null, so set it before handing
	 * this to a driver, which iterates it.
	 */
	public BridgeConfiguration(BridgeId bridgeId) {
		this.bridgeId = bridgeId;
		this.bridgeDisplayName = "";
		this.areFilesLocal = true;
	}
	
	public BridgeId getBridgeId() {
		return this.bridgeId;
	}

	public void setBridgeId(BridgeId bridgeId) {
		this.bridgeId = bridgeId;
	}

	public String getBridgeDisplayName() {
		return bridgeDisplayName;
	}
	
	public void setBridgeDisplayName(String displayName) {
		// Null becomes the empty string.
		this.bridgeDisplayName = (displayName != null) ? displayName : "";
	}
	
	public Map<String, String> getBridgeOptions() {
		return bridgeOptions;
	}

	public void setBridgeOptions(Map<String, String> bridgeOptions) {
		this.bridgeOptions = bridgeOptions;
	}
	
	public boolean isAreFilesLocal() {
		return areFilesLocal;
	}

	public void setAreFilesLocal(boolean areFilesLocal) {
		this.areFilesLocal = areFilesLocal;
	}
}
