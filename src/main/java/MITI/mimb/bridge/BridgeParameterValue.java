package MITI.mimb.bridge;

/**
 * SuperModel Parameter value, composed of an id and a value
 */
public class BridgeParameterValue {

	/**
	 * Bridge:Parameters:Unique Identifier.
	 */
	private String id;
	/**
	 * User specified String value.
	 */
	private String value;
	
	/**
	 * Create a new Id-Value pair, using the Id for the Value.
	 * 
	 * @param id The unique identifier.
	 */
	public BridgeParameterValue(String id) {
		// With a single argument the id doubles as the value, so both fields end up equal.
		this(id, id);
	}
	
	/**
	 * Create a new Id-Value pair.
	 * 
	 * @param id The unique identifier.
	 * @param value The String Value.
	 */
	public BridgeParameterValue(String id, String value) {
		setId(id);
		setValue(value);
	}
	
	/**
	 * Get the unique identifier for this parameter.
	 * 
	 * @return The unique id for this parameter.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		// A null id is stored as an empty string, so getId never returns null.
		this.id = (id != null) ? id : "";
	}

	/**
	 * Get the value for this parameter.
	 * 
	 * @return The value for this parameter
	 */
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		// A null value is stored as an empty string, so getValue never returns null.
		this.value = (value != null) ? value : "";
	}
}
