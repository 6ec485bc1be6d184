/*
 * Tracks whether a piece of work is running and what error, if any, it ended with. Callers mark it
 * running with setRunning(true) and finish with one of the two done overloads. getError hands the
 * stored error over once and then clears it. Writes go through a private lock object, and reads
 * use the volatile fields.
 */
package com.obsadex.client.net.repository.helper;

public abstract class AWorkState {

	private final Object lock;
	private volatile boolean running;
	private volatile Throwable e;

	protected AWorkState() {
		lock = new Object();
	}

	public final boolean isRunning() {
		return running;
	}

	public final void setRunning(boolean running) {
		synchronized (lock) {
			this.running = running;
		}
	}

	public final boolean hasError() {
		return e != null;
	}

	/**
	 * The field is read before the lock is taken and cleared inside it. A second call therefore
	 * returns null until done(Throwable) stores a new error.
	 */
	public final Throwable getError() {
		Throwable _e;

		_e = e;
		synchronized (lock) {
			e = null;
		}
		return _e;
	}

	private void setError(Throwable e) {
		synchronized (lock) {
			this.e = e;
		}
	}

	/**
	 * Sets the error and the stopped flag under one lock, so a reader holding the lock sees both
	 * together. Passing null records a finish without an error.
	 */
	public final void done(Throwable e) {
		synchronized (lock) {
			this.e = e;
			running = false;
		}
	}

	public final void done() {
		synchronized (lock) {
			e = null;
			running = false;
		}
	}
}
