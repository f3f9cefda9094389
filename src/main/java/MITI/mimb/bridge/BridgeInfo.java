/*
 * Carries the version, methodology and product details of one bridge as plain mutable fields, each
 * with its own getter and setter and no checking. Any string that is never set stays null, and the
 * multi-model flag stays false until setMultiModel is called.
 */
package MITI.mimb.bridge;

/**
 * Bridge:Specification, the version and product details given with a bridge list or information
 */
public class BridgeInfo {

	private String version;
	private String methodology;
	private String productName;
	private String productVersion;
	private String productCompany;
	private String productWeb;
	/**
	 * A boolean named with the is prefix, so its accessors are isMultiModel and setMultiModel.
	 */
	private boolean isMultiModel;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getMethodology() {
		return methodology;
	}

	public void setMethodology(String methodology) {
		this.methodology = methodology;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductVersion() {
		return productVersion;
	}

	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}

	public String getProductCompany() {
		return productCompany;
	}

	public void setProductCompany(String productCompany) {
		this.productCompany = productCompany;
	}

	public String getProductWeb() {
		return productWeb;
	}

	public void setProductWeb(String productWeb) {
		this.productWeb = productWeb;
	}

	public boolean isMultiModel() {
		return isMultiModel;
	}

	public void setMultiModel(boolean isMultiModel) {
		this.isMultiModel = isMultiModel;
	}
}
