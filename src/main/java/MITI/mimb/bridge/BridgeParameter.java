/*
 * Describes one bridge parameter as a mutable bean: its identifier, display text, path kind, open
 * mode, two flags, and its allowed, default and file-extension values. Nothing is validated or
 * defaulted, so unset references stay null and both flags stay false. The identifier is the key
 * under which a configuration's options map carries this parameter's value, as the File option in
 * the tests shows.
 */
package MITI.mimb.bridge;

import java.util.List;

/**
 * Bridge:Parameters, one parameter of a bridge as described by GetBridgeInformation
 */
public class BridgeParameter {

	/**
	 * How the bridge uses a FILE or DIRECTORY parameter; DEFAULT reads for an import bridge and
	 * writes for an export bridge.
	 */
	public enum OpenMode {
		DEFAULT,
		READ,
		WRITE,
		READWRITE
	}

	/**
	 * Only two kinds are defined, and both name a path.
	 */
	public enum ParameterType {
		FILE,
		DIRECTORY
	}

	/**
	 * Matched against option keys; the example takes the first parameter's identifier and puts the
	 * absolute path of its file under it.
	 */
	private String bridgeParameterIdentifier;
	private String displayName;
	private String description;
	private ParameterType type;
	private boolean isMandatory;
	private boolean isTransferable;
	private OpenMode openMode;
	/**
	 * Null until set, like the extensions list; no empty list is made here, so readers must allow
	 * for null.
	 */
	private List<BridgeParameterValue> possibleValues;
	private List<String> fileExtensions;
	private BridgeParameterValue defaultValue;

	public String getBridgeParameterIdentifier() {
		return bridgeParameterIdentifier;
	}

	public void setBridgeParameterIdentifier(String bridgeParameterIdentifier) {
		this.bridgeParameterIdentifier = bridgeParameterIdentifier;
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

	public ParameterType getType() {
		return type;
	}

	public void setType(ParameterType type) {
		this.type = type;
	}

	public boolean isMandatory() {
		return isMandatory;
	}

	public void setMandatory(boolean isMandatory) {
		this.isMandatory = isMandatory;
	}

	public boolean isTransferable() {
		return isTransferable;
	}

	public void setTransferable(boolean isTransferable) {
		this.isTransferable = isTransferable;
	}

	public OpenMode getOpenMode() {
		return openMode;
	}

	public void setOpenMode(OpenMode openMode) {
		this.openMode = openMode;
	}

	public List<BridgeParameterValue> getPossibleValues() {
		return possibleValues;
	}

	public void setPossibleValues(List<BridgeParameterValue> possibleValues) {
		this.possibleValues = possibleValues;
	}

	public List<String> getFileExtensions() {
		return fileExtensions;
	}

	public void setFileExtensions(List<String> fileExtensions) {
		this.fileExtensions = fileExtensions;
	}

	public BridgeParameterValue getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(BridgeParameterValue defaultValue) {
		this.defaultValue = defaultValue;
	}
}
