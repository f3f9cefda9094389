/*
 * Holds one bridge's identifier, display name, description, info and parameter collection as plain
 * mutable fields with a getter and setter each; nothing is validated or copied.
 */
package MITI.mimb.bridge;

import java.util.Collection;

/**
 * SuperModel Bridge parameters are stored in that class
 */
public class Bridge {

	/**
	 * Bridge:Identification
	 */
	private BridgeId bridgeId;
	/**
	 * Bridge:Description:Bridge Name
	 */
	private String displayName;
	/**
	 * Bridge:Description:Description
	 */
	private String description;
	/**
	 * Bridge:Parameters
	 */
	private BridgeInfo info;
	private Collection<BridgeParameter> parameters;

	/**
	 * Only the identifier is set; name, description, info and parameters stay null until their
	 * setters run.
	 */
	public Bridge(BridgeId bridgeId) {
		this.bridgeId = bridgeId;
	}

	public BridgeId getBridgeId() {
		return bridgeId;
	}

	public void setBridgeId(BridgeId bridgeId) {
		this.bridgeId = bridgeId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public BridgeInfo getInfo() {
		return info;
	}

	public void setInfo(BridgeInfo info) {
		this.info = info;
	}

	/**
	 * Returns the stored collection itself, so changes made through it show in this bridge.
	 */
	public Collection<BridgeParameter> getBridgeParameters() {
		return parameters;
	}

	public void setBridgeParameters(Collection<BridgeParameter> parameters) {
		this.parameters = parameters;
	}
}
