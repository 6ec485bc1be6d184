package com.obsadex.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

//default scheduler 
public class DefaultScheduler extends ATask implements IScheduler {
	//logger
	protected static final Logger LOGGER = LoggerFactory.getLogger(DefaultScheduler.class.getName());
	
	//date format
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");
	
	//scheduler interval
	public static int INTERVAL = 1000;
	
	//debug
	public static boolean DEBUG = false;
	
	//scheduled runnable
	private static final class SchedulerRunnable {
		//runnable
		private final Runnable r;
		
		//repeat mode
		private final int repeatMode;
		
		//start time
		private long startTime;
		
		//repeat milliseconds
		private long repeatAfter;
		
		//default constructor
		private SchedulerRunnable(final Runnable r, final long startTime, long repeatAfter, final int repeatMode) {
			//set variables
			this.r = r;
			// Floored to INTERVAL so it can equal the loop's floored now. E.g. with INTERVAL 1000,
			// 12345678 becomes 12345000.
			this.startTime = (startTime / INTERVAL) * INTERVAL;
			// Below 1 means no repeat. Otherwise the value is at least INTERVAL and floored to it,
			// e.g. 400 -> 1000 and 1500 -> 1000.
			this.repeatAfter = repeatAfter < 1 ? 0 : (repeatAfter < INTERVAL ? INTERVAL : (repeatAfter / INTERVAL) * INTERVAL);
			// No repeat forces mode 0. Any mode outside 0..2 becomes 1.
			this.repeatMode = this.repeatAfter == 0 ? 0 : (repeatMode >= 0 && repeatMode <= 2 ? repeatMode : 1);
			
			//set repeat mode after to correct value
			if (this.repeatMode == 0)
				this.repeatAfter = 0;
			
			//get current time
			final long now = (System.currentTimeMillis() / INTERVAL) * INTERVAL;
			
			//set correct next start time
			long next = startTime;
			// next only feeds the log line below; the run loop does the real catch-up.
			if (this.repeatMode == 1) {
				if (next < now)
					next += this.repeatAfter;
			}
			else if (this.repeatMode == 2) {
				// Ends because mode 2 implies repeatAfter > 0.
				while (next < now)
					next += this.repeatAfter;
			}
			
			//debug print
			if (DEBUG)
				LOGGER.debug("SCHEDULER: NEW TASK: {}: NEXT START: {}, REPEAT AFTER: {}ms", IScheduler.RepeatMode.get(this.repeatMode), formatDate(next), this.repeatAfter);
		}
	}
	
	//get formated date
	public static String formatDate(final long date) {
		String result;
		
		result = DATE_FORMAT.format(new Date(date));
		
		return result;
	}
	
	//wait object
	private final Object lock = new Object();
	
	//runnable map
	private final HashMap<Object, SchedulerRunnable> mapR = new HashMap<Object, SchedulerRunnable>();
	
	//loop variable
	private volatile boolean loop;
	
	//default constructor
	public DefaultScheduler(int reportInterval) {
		super(reportInterval);
	}
	
	//add runnable
	public void add(final Runnable r, Object id, final long startTime, final long repeatAfter, final int repeatMode) {
		if (r == null)
			return;
		
		synchronized (lock) {
			// A null id gets a fresh key, so no later add or remove can reach that entry.
			final Object key = id == null ? new Object() : id;
			// An entry already under this key is replaced by the new one.
			SchedulerRunnable existing = mapR.get(key);
			if (existing != null)
				mapR.remove(key);
			
			if (DEBUG)
				LOGGER.debug("SCHEDULER: ADD: {}: START: {}, REPEAT AFTER: {}ms", IScheduler.RepeatMode.get(repeatMode), formatDate(startTime), repeatAfter);
			
			mapR.put(key, new SchedulerRunnable(r, startTime, repeatAfter, repeatMode));
		}
	}
	
	//remove runnable
	public void remove(Object id) {
		if (id == null)
			return;
		
		synchronized (lock) {
			mapR.remove(id);
		}
	}
	
	//remove all
	public void removeAll() {
		synchronized (lock) {
			mapR.clear();
		}
	}
	
	//start task
	public void start() {
		execute();
	}
	
	//stop task
	public void stop() {
		end();
	}
	
	//scheduler loop
	@Override
	protected Object run() throws Throwable {
		//if already loop, return
		if (loop)
			return false;
		
		//debug print
		if (DEBUG)
			LOGGER.debug("SCHEDULER: STARTED WITH INTERVAL: {}" , INTERVAL);
		
		//set loop
		synchronized (lock) {
			loop = true;
		}
		
		//floored time of the previous tick; a slot from it up to now is due
		long last = (System.currentTimeMillis() / INTERVAL) * INTERVAL;
		
		//loop
		while (loop) {
			//get current time
			final long now = (System.currentTimeMillis() / INTERVAL) * INTERVAL;
			
			//lock for scheduled runnable getter and remover
			synchronized (lock) {
				//loop through scheduled runnables
				for (Iterator<Map.Entry<Object,SchedulerRunnable>> iterator = mapR.entrySet().iterator(); iterator.hasNext();) {
					final Map.Entry<Object, SchedulerRunnable> entry = iterator.next();
					final SchedulerRunnable scheduled = entry == null ? null : entry.getValue();
					if (scheduled == null)
						continue;
					
					switch (scheduled.repeatMode) {
						//no repeat - start only once
						case 0:
							// Due when startTime lies from the previous tick up to the floored now,
							// so a late tick or a start added in the second of the previous tick
							// still runs it. A start before the previous tick is removed without
							// running.
							if (scheduled.startTime >= last && scheduled.startTime <= now) {
								//remove
								iterator.remove();
								
								//print debug
								if (DEBUG)
									LOGGER.debug("SCHEDULER: STARTING: REPEAT {}: {}", IScheduler.RepeatMode.get(scheduled.repeatMode), formatDate(scheduled.startTime));
								
								//start new thread
								try {
									// Each run gets its own thread, so a slow runnable does not
									// hold up the tick. Runs may overlap.
									new Thread(scheduled.r).start();
								}
								catch (Throwable e) {
									LOGGER.error("SCHEDULER: THREAD: REPEAT {}: {}, (E): {}", IScheduler.RepeatMode.get(scheduled.repeatMode), formatDate(scheduled.startTime), ExceptionTool.firstToString(e));
								}
							}
							else if (scheduled.startTime < now)
								iterator.remove();
						break;
						//run at start time and once more after repeat; if start time was missed, run only once after repeat
						case 1:
							//if missed, move to start time plus repeat
							if (scheduled.repeatAfter > 0) {
								// A missed first start leaves only one run, at start + repeat.
								if (scheduled.startTime < last) {
									scheduled.startTime += scheduled.repeatAfter;
									scheduled.repeatAfter = 0;
								}
							}
							
							// E.g. start 10:00:00 and repeat 60000 give runs at 10:00:00 and
							// 10:01:00. Zeroing repeatAfter makes the second hit the last, and
							// that hit removes the entry.
							if (scheduled.startTime >= last && scheduled.startTime <= now) {
								//if last run, remove
								if (scheduled.repeatAfter == 0) {
									//remove
									iterator.remove();
								}
								
								//print debug
								if (DEBUG)
									LOGGER.debug("SCHEDULER: STARTING: REPEAT {}: {}", IScheduler.RepeatMode.get(scheduled.repeatMode), formatDate(scheduled.startTime));
								
								//increment next start time
								scheduled.startTime += scheduled.repeatAfter;
								scheduled.repeatAfter = 0;
								
								//start new thread
								try {
									new Thread(scheduled.r).start();
								}
								catch (Throwable e) {
									LOGGER.error("SCHEDULER: THREAD: REPEAT {}: {}, (E): {}", IScheduler.RepeatMode.get(scheduled.repeatMode), formatDate(scheduled.startTime), ExceptionTool.firstToString(e));
								}
							}
							else if (scheduled.startTime < now) {
								//remove
								iterator.remove();
							}
						break;
						//execute for first time on set start time, then repeat on full expected cycle
						case 2:
							//if missed, correct by full cycle
							while (scheduled.startTime < last)
								scheduled.startTime += scheduled.repeatAfter;
							
							//execute now
							if (scheduled.startTime <= now) {
								//print debug
								if (DEBUG)
									LOGGER.debug("SCHEDULER: STARTING: REPEAT {}: {}", IScheduler.RepeatMode.get(scheduled.repeatMode), formatDate(scheduled.startTime));
								
								//increment next start time
								scheduled.startTime += scheduled.repeatAfter;
								
								//start new thread
								try {
									// The start time was advanced past every missed slot above, so
									// missed cycles are skipped, not run late.
									new Thread(scheduled.r).start();
								}
								catch (Throwable e) {
									LOGGER.error("SCHEDULER: THREAD: REPEAT {}: {}, (E): {}", IScheduler.RepeatMode.get(scheduled.repeatMode), formatDate(scheduled.startTime), ExceptionTool.firstToString(e));
								}
							}
						break;
					}
				}
			}
			// Ticks come about every INTERVAL. A tick landing later than one interval still runs
			// the slots since the previous tick.
			last = now;
			waitForWake(INTERVAL);
		}
		
		//no result
		return null;
	}
	
	//log success
	@Override
	protected void onSuccess(Object connect, Object result) {
		//debug print
		if (DEBUG)
			LOGGER.debug("SCHEDULER: STOPPED");
	}
	
	//log error
	@Override
	protected void onError(Object connect, Throwable exception) {
		LOGGER.error("SCHEDULER (E): {}", exception);
	}

	//stop loop
	@Override
	protected void onEnd() {
		//debug print
		if (DEBUG)
			LOGGER.debug("SCHEDULER: ENDING");
		
		synchronized (lock) {
			// Cleared under the lock; the loop exits after its current wait.
			loop = false;
		}
	}
}
