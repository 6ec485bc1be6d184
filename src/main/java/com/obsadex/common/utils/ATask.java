package com.obsadex.common.utils;

//task base: runs run() on its own new thread and reports to its connected task
//C = connected task, R = result of run(), W = wake value
public abstract class ATask<C, R, W> {
	//logger
	protected static final Logger LOGGER = LoggerFactory.getLogger(ATask.class.getName());
	
	//id
	private final int id;
	
	//connected task
	private volatile C connection;
	
	//wake lock
	private final Object lock = new Object();
	
	//wake signal: a wake that comes before the wait is not lost
	private boolean sig;
	
	//wake value
	private W value;
	
	//wake exception
	private Throwable exception;
	
	//default constructor
	public ATask(int id) {
		this.id = id;
	}
	
	//task body
	protected abstract R run() throws Throwable;
	
	//called after run() returned
	protected abstract void onSuccess(C connect, R result);
	
	//called when run() threw
	protected abstract void onError(C connect, Throwable exception);
	
	//called by end(..)
	protected abstract void onEnd();
	
	//get id
	public int getId() {
		return id;
	}
	
	//connect task
	public void connect(C connection) {
		this.connection = connection;
	}
	
	//get connected task
	public C getConnection() {
		return connection;
	}
	
	//start run() on a new thread
	public void execute() {
		final Thread _thread = new Thread(new Runnable() {
			@Override
			public void run() {
				R _result;
				try {
					_result = ATask.this.run();
				}
				catch (Throwable e) {
					onError(getConnection(), e);
					return;
				}
				onSuccess(getConnection(), _result);
			}
		}, getClass().getSimpleName() + "-" + id);
		_thread.start();
	}
	
	//end task
	public void end() {
		end(null);
	}
	
	//end task: onEnd() first, then wake
	public void end(W value) {
		onEnd();
		wake(value);
	}
	
	//wake with value
	public void wake(W value) {
		synchronized (lock) {
			this.value = value;
			this.exception = null;
			this.sig = true;
			lock.notifyAll();
		}
	}
	
	//wake with exception
	public void wake(Throwable exception) {
		synchronized (lock) {
			this.value = null;
			this.exception = exception;
			this.sig = true;
			lock.notifyAll();
		}
	}
	
	//wait until woken, returns the wake value
	public W waitForWake() {
		return waitForWake(-1);
	}
	
	//wait until woken or milliseconds passed (null on timeout), a negative value waits without limit
	public W waitForWake(int milliseconds) {
		synchronized (lock) {
			final long _end = System.currentTimeMillis() + milliseconds;
			while (!sig) {
				try {
					if (milliseconds < 0) {
						lock.wait();
					}
					else {
						final long _left = _end - System.currentTimeMillis();
						if (_left <= 0)
							return null;
						lock.wait(_left);
					}
				}
				catch (InterruptedException e) {
					LOGGER.error("Task {} waiting: (E): {}", id, ExceptionTool.firstToString(e));
					return null;
				}
			}
			sig = false;
			final W _value = value;
			value = null;
			return _value;
		}
	}
	
	//exception of the last wake(Throwable), else null
	public Throwable getWakeException() {
		synchronized (lock) {
			return exception;
		}
	}
	
	//sleep without checked exception
	public static void sleep(long milliseconds) {
		try {
			Thread.sleep(milliseconds);
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
