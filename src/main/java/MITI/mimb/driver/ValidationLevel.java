/*
 * Three validation levels; getByName matches exact names and falls back to BASIC.
 */
package MITI.mimb.driver;

public enum ValidationLevel {
	NONE,
	BASIC,
	ADVANCED;
	
	public static ValidationLevel getByName(String name) {
		for (ValidationLevel level : ValidationLevel.values())
			if (level.name().equals(name)) return level;
		return BASIC;
	}
}
