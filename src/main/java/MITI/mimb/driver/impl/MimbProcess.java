/*
 * Runs one session's work on its own thread and tracks its status: INVALID before start, RUNNING
 * once started, then SUCCESS or ERROR from runInternal, with any exception counted as ERROR.
 */
package MITI.mimb.driver.impl;

import MITI.mimb.driver.DriverError;
import MITI.mimb.driver.MimbSession;
import MITI.mimb.driver.MimbStatus;
import MITI.mimb.log.MimbLog;

public abstract class MimbProcess implements Runnable {

	private MimbSession session;
	private MimbLog log;
	private Thread thread;
	/**
	 * volatile so the worker thread's writes are seen by other threads calling getStatus.
	 */
	private volatile MimbStatus status = MimbStatus.INVALID;
	
	protected MimbProcess(MimbSession session, MimbLog log) {
		this.session = session;
		this.log = log;
	}
	
	public MimbSession getSession() { return session; }
	public MimbLog getLog() { return log; }
	
	public MimbStatus getStatus() throws DriverError { return status; }
	
	public MimbSession start() throws DriverError {
		this.thread = new Thread(this);
		this.status = MimbStatus.RUNNING;
		this.thread.start();
		return session;
	}
	
	public void stop() throws DriverError { 
		if (this.thread != null) this.thread.interrupt();
	}
	
	/**
	 * Call only after start, since the thread field is set there; if the waiting thread is
	 * interrupted, the worker is interrupted too.
	 */
	public void waitFor() throws DriverError {
		try {
			this.thread.join();
		} catch (InterruptedException e) {
			stop();
		}
	}
	
    @Override
    public void run() {
    	this.status = MimbStatus.RUNNING;
    	try {
    		this.status = runInternal() ? MimbStatus.SUCCESS : MimbStatus.ERROR;
    	} catch (Exception e) {
    		this.status = MimbStatus.ERROR;
    	}
    }
	
	protected abstract boolean runInternal();
}
