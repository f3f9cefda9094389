/*
 * Holds a named option whose values map keeps insertion order. getValue and setValue keep a single
 * value under the key "".
 */
package MITI.mimb.driver.operation;

import java.util.LinkedHashMap;
import java.util.Map;

public class GenericOperationOption {

	private String name;
	private Map<String, String> values;
	
	public GenericOperationOption(String name) {
	
        this.name = name;
        this.values = new LinkedHashMap<>();
	}
	
	public String getName() {
		
		return name;
	}
	
	public Map<String, String> getValues() {
		
		return values;
	}
	
	public void setValues(Map<String, String> values) {
		
		// Copies the entries into this option's own map, so a null argument just clears it.
		this.values.clear();
		if (values != null) {
			
			this.values.putAll(values);
		}
	}
	
	public void addValue(String name, String value) {
		
		values.put(name, value);
	}
	
	// only one value
	public String getValue() {
		
		// Returns "" when no single value is set.
		return values.getOrDefault("", "");
	}
	
	public void setValue(String value) {
		
		values.clear();
		values.put("", value);
	}
}
