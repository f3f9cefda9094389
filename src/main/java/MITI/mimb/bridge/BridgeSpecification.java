/*
 * Carries the extended details of one bridge: its identifier and display name, nine boolean flags,
 * a partnership level string and four nested holders for vendor, tool, methodology and tool
 * interface. Each nested holder takes all its values in its constructor and exposes only getters,
 * so changing one means building a new holder and passing it to the outer setter. The outer fields
 * are all mutable, are never validated, and start as null or false until set.
 */
package MITI.mimb.bridge;

/**
 * SuperModel Contains the additional details for supermodel coming via the "GetBridgeSpecsRequest" message
 * 
 */
public class BridgeSpecification {

	/**
	 * Bridge:Identification
	 */
	private BridgeId bridgeId;
	/**
	 * Bridge:Description:Bridge Name
	 */
	private String displayName;
	
	
	/**
	 * Bridge Specification:Identification
	 */
	private boolean isEnabled;
	/**
	 * Like isEnabled, these flags are not set by any constructor, so each reads false until its
	 * setter is called.
	 */
	private boolean isWindowsOnly;
	private boolean isAlias;
	private boolean isToolRequired;
	private boolean isRepositoryMultiModel;
	private boolean isRepositoryBrowsable;
	private boolean isIncrementallyHarvestable;
	private boolean isDataProfile;
	private boolean isMimbOemEnabled;
	
	/**
	 * Bridge Specification:Partnership Level
	 */
	private String partnershipLevel;
	
	/**
	 * Bridge Specification:Vendor description
	 */
	private Vendor vendor;
	
	/**
	 * Bridge Specification:Tool
	 */
	private Tool tool;
	
	/**
	 * Bridge Specification:Methodology
	 */
	private Methodology methodology;
	
	/**
	 * Bridge Specification:Tool Interface
	 */
	private ToolInterface toolInterface;

	
	/**
	 * Bridge Specification:Vendor description
	 * Immutable
	 */
	public static class Vendor {
		private String id;
		private String name;
		private String web;
		/**
		 * Values are stored as given, null included; no getter substitutes a default.
		 */
		public Vendor(String id, String name, String web) {
			this.id = id;
			this.name = name;
			this.web = web;
		}
		public String getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public String getWeb() {
			return web;
		}
	}

	/**
	 * Bridge Specification:Tool
	 * Immutable
	 */
	public static class Tool {
		private String name;
		private String previousName;
		private String versions;
		private String web;
		/**
		 * All four strings are kept as passed, so any of them may be null for callers.
		 */
		public Tool(String name, String previousName, String versions, String web) {
			this.name = name;
			this.previousName = previousName;
			this.versions = versions;
			this.web = web;
		}
		public String getName() {
			return name;
		}
		public String getPreviousName() {
			return previousName;
		}
		public String getVersions() {
			return versions;
		}
		public String getWeb() {
			return web;
		}
	}

	/**
	 * Bridge Specification:Methodology
	 * Immutable
	 */
	public static class Methodology {
		private String summary;
		private String toolCategory;
		/**
		 * Both values are kept as passed; null is not replaced.
		 */
		public Methodology(String summary, String toolCategory) {
			this.summary = summary;
			this.toolCategory = toolCategory;
		}
		public String getSummary() {
			return summary;
		}
		public String getToolCategory() {
			return toolCategory;
		}
	}

	/**
	 * Bridge Specification:Tool Interface
	 * Immutable
	 */
	public static class ToolInterface {
		private String summary;
		private String api;
		private String file;
		/**
		 * Kept as passed like the other holders; api and file may be null.
		 */
		public ToolInterface(String summary, String api, String file) {
			this.summary = summary;
			this.api = api;
			this.file = file;
		}
		public String getSummary() {
			return summary;
		}
		public String getApi() {
			return api;
		}
		public String getFile() {
			return file;
		}
	}

	
	/**
	 * Returns null until setBridgeId is called, as the only constructor is the default one.
	 */
	public BridgeId getBridgeId() {
		return bridgeId;
	}

	public void setBridgeId(BridgeId bridgeId) {
		this.bridgeId = bridgeId;
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Null is kept as is, unlike BridgeConfiguration, which turns a null display name into an
	 * empty string.
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	/**
	 * Each setter drops the leading is from the field name, so isEnabled is written by setEnabled
	 * and read by isEnabled.
	 */
	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public boolean isWindowsOnly() {
		return isWindowsOnly;
	}

	public void setWindowsOnly(boolean isWindowsOnly) {
		this.isWindowsOnly = isWindowsOnly;
	}

	public boolean isAlias() {
		return isAlias;
	}

	public void setAlias(boolean isAlias) {
		this.isAlias = isAlias;
	}

	public boolean isToolRequired() {
		return isToolRequired;
	}

	public void setToolRequired(boolean isToolRequired) {
		this.isToolRequired = isToolRequired;
	}

	public boolean isRepositoryMultiModel() {
		return isRepositoryMultiModel;
	}

	public void setRepositoryMultiModel(boolean isRepositoryMultiModel) {
		this.isRepositoryMultiModel = isRepositoryMultiModel;
	}

	public boolean isRepositoryBrowsable() {
		return isRepositoryBrowsable;
	}

	public void setRepositoryBrowsable(boolean isRepositoryBrowsable) {
		this.isRepositoryBrowsable = isRepositoryBrowsable;
	}

	public boolean isIncrementallyHarvestable() {
		return isIncrementallyHarvestable;
	}

	public void setIncrementallyHarvestable(boolean isIncrementallyHarvestable) {
		this.isIncrementallyHarvestable = isIncrementallyHarvestable;
	}

	public boolean isDataProfile() {
		return isDataProfile;
	}

	public void setDataProfile(boolean isDataProfile) {
		this.isDataProfile = isDataProfile;
	}

	public boolean isMimbOemEnabled() {
		return isMimbOemEnabled;
	}

	public void setMimbOemEnabled(boolean isMimbOemEnabled) {
		this.isMimbOemEnabled = isMimbOemEnabled;
	}

	public String getPartnershipLevel() {
		return partnershipLevel;
	}

	/**
	 * Stored as given, without checking it against any fixed set of levels.
	 */
	public void setPartnershipLevel(String partnershipLevel) {
		this.partnershipLevel = partnershipLevel;
	}

	/**
	 * The returned holder has no setters, so callers cannot change vendor data through it.
	 */
	public Vendor getVendor() {
		return vendor;
	}

	public void setVendor(Vendor vendor) {
		this.vendor = vendor;
	}

	public Tool getTool() {
		return tool;
	}

	/**
	 * Passing null clears the tool; getTool then returns null.
	 */
	public void setTool(Tool tool) {
		this.tool = tool;
	}

	public Methodology getMethodology() {
		return methodology;
	}

	public void setMethodology(Methodology methodology) {
		this.methodology = methodology;
	}

	public ToolInterface getToolInterface() {
		return toolInterface;
	}

	/**
	 * Replaces the whole holder; its parts cannot be set one by one.
	 */
	public void setToolInterface(ToolInterface toolInterface) {
		this.toolInterface = toolInterface;
	}
}
