package MITI.mimb.driver;

/**
 * Options of a request to the MIMB driver.
 * ValidationLevel may be passed down to down validation where it applies.
 * Language specific translations apply to all text items reported by MIMB bridge
 *  (but does not apply to text taken from the source models)
 */
public class RequestOptions {
	private String lang;
	private ValidationLevel validLevel;

	public RequestOptions() {
		// With no argument the language is "en"; the validation level stays null.
		this.lang = "en";
	}
	
	public RequestOptions(String lang) {
		setLang(lang);
	}

	public String getLang() {
		return lang;
	}
	
	public void setLang(String lang) {
		// Null is stored as given here, unlike the null handling in other setters.
		this.lang = lang;
	}

	public ValidationLevel getValidationLevel() {
		return validLevel;
	}
	
	public void setValidationLevel(ValidationLevel validLevel) {
		this.validLevel = validLevel;
	}
	
	/**
	 * No longer used.
	 * 
	 * @return Always an empty string
	 */
	@Deprecated
	public String getUserIdentity() {
		return "";
	}

	/**
	 * No longer used; the value is ignored.
	 */
	@Deprecated
	public void setUserIdentity(String userIdentity) {
	}
}
