package MITI.mimb.bridge;

import java.util.Objects;

/**
 * Identifies a bridge by its id and direction; equal ids of both directions are different bridges.
 */
public class BridgeId {

	public enum Direction {
		IMPORT,
		EXPORT
	}

	private String id;
	private Direction direction;

	public BridgeId(String id, Direction direction) {
		this.id = id;
		this.direction = direction;
	}

	public String getId() {
		return id;
	}

	public Direction getDirection() {
		return direction;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof BridgeId) {
			BridgeId other = (BridgeId)obj;
			// A null id equals only another null id. Enum directions compare by identity.
			return Objects.equals(id, other.id) && direction == other.direction;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal ids share a hash.
		return Objects.hash(id, direction);
	}
}
