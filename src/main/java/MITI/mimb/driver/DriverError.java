package MITI.mimb.driver;

/**
 * Class to describe a driver exception. This is just a wrapper of the errors on the specific backend 
 */
public class DriverError extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * The wrapped exception's message becomes this error's message, and the exception is kept as
	 * the cause.
	 */
	public DriverError(Exception e) {
		super(e.getMessage(), e);
	}

	public DriverError(String msg) {
		super(msg);
	}
	
}
