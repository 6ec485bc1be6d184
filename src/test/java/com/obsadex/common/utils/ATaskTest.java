/*
 * Drives a TaskStreamReader producer and a TaskGeneric consumer through their wake and wait
 * handshake, and DefaultScheduler through cyclic and one-time runs. copy is the consumer loop: it
 * waits for a block, rethrows any error the producer passed along, writes the block, then wakes
 * the producer for the next one.
 */
package com.obsadex.common.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;

import org.junit.jupiter.api.Test;

import com.obsadex.client.net.storage.helper.TaskGeneric;
import com.obsadex.client.net.storage.helper.TaskStreamReader;

// The producer/consumer handshake of the storage helpers and the scheduler loop, both built on ATask.
class ATaskTest {

	/**
	 * Returns the bytes received. The count starts at 1, so a stopAfterBlocks of -1 never matches
	 * it and the copy runs until a null block; 3 ends the producer after the third block.
	 */
	private static byte[] copy(final InputStream in, final int stopAfterBlocks) throws Throwable {
		final TaskGeneric<Object[]> consumer = new TaskGeneric<Object[]>();
		final TaskStreamReader producer = new TaskStreamReader(in, 4096);
		producer.connect(consumer);
		producer.execute();
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		int blocks = 0;
		while (true) {
			// A block is an array of the buffer and the count of bytes filled in it; null ends the
			// loop.
			final Object[] block = consumer.waitForWake(10000);
			if (consumer.getWakeException() != null)
				throw consumer.getWakeException();
			if (block == null)
				break;
			out.write((byte[]) block[0], 0, (Integer) block[1]);
			if (++blocks == stopAfterBlocks) {
				producer.end(true);
				break;
			}
			// The block is written out before the producer is woken to fill the next one.
			producer.wake(false);
		}
		return out.toByteArray();
	}

	@Test
	void streamReaderHandsEveryBlockToItsConnectionAndStopsOnEnd() throws Throwable {
		// The data holds 102417 bytes: 25 full 4096-byte blocks plus one block of 17 bytes.
		final byte[] data = new byte[100 * 1024 + 17];
		new Random(1).nextBytes(data);
		assertArrayEquals(data, copy(new ByteArrayInputStream(data), -1));

		// the producer, blocked in waitForWake after its third block, stops on end(true)
		final InputStream endless = new InputStream() {
			@Override
			public int read() { return 7; }
		};
		// Three blocks of 4096 bytes give 12288 bytes.
		assertEquals(3 * 4096, copy(endless, 3).length);
	}

	@Test
	void readErrorReachesTheConsumer() {
		final InputStream broken = new InputStream() {
			@Override
			public int read() throws java.io.IOException { throw new java.io.IOException("disk gone"); }
		};
		// The stream's IOException reaches the consumer through getWakeException, and copy
		// rethrows it.
		final Throwable e = assertThrows(Throwable.class, () -> copy(broken, -1));
		assertTrue(String.valueOf(e.getMessage()).contains("disk gone"), e.toString());
	}

	@Test
	void wakeBeforeWaitIsNotLost() {
		final TaskGeneric<Integer> task = new TaskGeneric<Integer>();
		// A wake with no waiter is kept and returned by the next wait. The second wait has nothing
		// left and returns null when its time runs out.
		task.wake(5);
		assertEquals(5, task.waitForWake(100));
		assertNull(task.waitForWake(100));
	}

	@Test
	void cyclicSchedulerRunsEverySecondUntilStopped() throws Exception {
		final DefaultScheduler scheduler = new DefaultScheduler(0);
		final java.util.List<Long> runs = new java.util.concurrent.CopyOnWriteArrayList<Long>();
		// The start is the next whole second: at 12345 ms this gives 13000, so runs fall at 13000,
		// 14000, 15000 and 16000 within the 3200 ms after start.
		final long start = (System.currentTimeMillis() / 1000 + 1) * 1000;
		scheduler.add(() -> runs.add(System.currentTimeMillis()), "job", start, 1000, IScheduler.RepeatMode.CYCLIC);
		scheduler.start();
		Thread.sleep(start - System.currentTimeMillis() + 3200);
		scheduler.stop();
		// The pause lets a run already under way finish before counting; no run may then appear in
		// the following two seconds.
		Thread.sleep(200);
		final int counted = runs.size();
		// one run a second from start on; a tick that lands late under load skips a missed second
		assertTrue(counted >= 2 && counted <= 4, "runs: " + counted);
		for (int i = 1; i < counted; i++)
			assertTrue(runs.get(i) - runs.get(i - 1) >= 500, "runs " + (i - 1) + " and " + i + " in one second");
		Thread.sleep(2000);
		assertEquals(counted, runs.size(), "no run after stop");
	}

	@Test
	void oneTimeTaskAddedAfterItsSecondsTickStillRuns() throws Exception {
		final DefaultScheduler scheduler = new DefaultScheduler(0);
		final java.util.List<Long> runs = new java.util.concurrent.CopyOnWriteArrayList<Long>();
		// Sleeps until 100 ms past the next second: at x.300 it sleeps 800 ms and wakes at
		// (x+1).100.
		Thread.sleep(1100 - System.currentTimeMillis() % 1000);
		scheduler.start();
		// the tick of this second has run by now; the next one comes in the next second
		Thread.sleep(400);
		// The task is due now, with interval 0 and no repeat, so it must run on a later tick and
		// only once.
		scheduler.add(() -> runs.add(System.currentTimeMillis()), "once", System.currentTimeMillis(), 0, IScheduler.RepeatMode.NONE);
		Thread.sleep(2500);
		scheduler.stop();
		assertEquals(1, runs.size(), "one-time task lost");
	}
}
