/*
 * States a session reports; INVALID marks unknown or unstarted sessions.
 */
package MITI.mimb.driver;

public enum MimbStatus {
	SUCCESS,
	RUNNING,
	ERROR,
	INVALID;
}
