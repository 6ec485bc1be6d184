/*
 * Runs queued Runnables on a bounded number of worker threads, always taking tasks from the head
 * of the queue. Each task has an id and a group, and it starts only when no running task shares
 * either; mapId and mapGr record these while a task runs. add enqueues tasks, and each execute
 * call starts at most one new worker, and only when the limit and the head task allow. Workers
 * keep draining the queue until it is empty or the active count exceeds the limit. Queue and map
 * changes are made under lock.
 */
package com.obsadex.common.utils;

import java.util.HashMap;
import java.util.LinkedList;

public final class ThreadPool {

    /**
     * Lazy holder: the singleton is built on the first call to instance.
     */
    private static final class Holder {

        private static final ThreadPool INSTANCE = new ThreadPool();

    }

    public static final ThreadPool instance() {
        return Holder.INSTANCE;
    }

    private final Object lock = new Object();

    /**
     * Parallel lists: index i of runs, ids and grs describes one pending task, and rCount tracks
     * their length.
     */
    private final LinkedList<Runnable> runs = new LinkedList<Runnable>();
    private final LinkedList<Object> ids = new LinkedList<Object>();
    private final LinkedList<Object> grs = new LinkedList<Object>();

    private volatile int rCount = 0;

    private volatile int tActive = 0;
    /**
     * Twice the safe core count, read when the singleton is built.
     */
    private volatile int tMax = SystemInfo.SAFE_NUMBER_OF_CORES << 1;

    private final HashMap<Object, Runnable> mapId = new HashMap<Object, Runnable>();
    private final HashMap<Object, Runnable> mapGr = new HashMap<Object, Runnable>();

    public final int getMax() {
        return tMax;
    }

    public final void setMax(final int max) {
        synchronized (lock) {
            tMax = max < 1 ? 1 : max;
        }
    }

    /**
     * A null id becomes a fresh object, so the task collides with no other; a null group defaults
     * to the id. A pending task with an equal id is dropped and the new one appended at the tail,
     * so it loses its place in the queue.
     */
    public final void add(Runnable r, Object id, Object gr) {
        if (r == null) {
            return;
        }

        Object _id = id == null ? new Object() : id;
        Object _gr = gr == null ? _id : gr;
        //make unique id
        synchronized (lock) {
            final int _i = ids.indexOf(_id);
            if (_i != -1) {
                runs.remove(_i);
                ids.remove(_i);
                grs.remove(_i);

                --rCount;
            }

            runs.add(r);
            ids.add(_id);
            grs.add(_gr);

            ++rCount;
        }
    }

    /**
     * The effective limit is maxThreads when it lies in 1..tMax, else tMax: with tMax 8,
     * maxThreads 3 gives 3, while 0 or 20 give 8.
     */
    public final void execute(final int maxThreads) {
        final int _tMax0 = tMax;
        final int _tMax = maxThreads >= 1 && maxThreads <= _tMax0 ? maxThreads : _tMax0;
        // The unlocked check avoids taking the lock when there is nothing to do; it is repeated
        // under the lock because another thread may change the state in between.
        if (rCount == 0 || tActive >= _tMax) {
            return;
        }

        synchronized (lock) {
            if (rCount == 0 || tActive >= _tMax) {
                return;
            }

            try {
                {
                    // Only the head task is examined: if its group or id is already running, no
                    // worker starts, and a running worker takes the task once it is free.
                    final Object _g = grs.get(0);
                    if (_g == null || mapGr.get(_g) != null) {
                        //has group active
                        return;
                    }
                }
                {
                    final Object _i = ids.get(0);
                    if (_i == null || mapId.get(_i) != null) {
                        //has id active
                        return;
                    }
                }
            } catch (final Throwable e1) {
                return;
            }

            //start thread
            ++tActive;
        }

        // tActive was raised under the lock before the thread starts, so concurrent execute calls
        // cannot exceed the limit; the worker lowers it again when it exits.
        new Thread(new Runnable() {
            @Override
            @SuppressWarnings("unused")
            public void run() {
                try {
                    Runnable _r;
                    Object _g;
                    Object _i;

                    int _tMax0;
                    int _tMax;

                    while (rCount > 0) {
                        _tMax0 = tMax;
                        _tMax = maxThreads >= 1 && maxThreads <= _tMax0 ? maxThreads : _tMax0;
                        // Uses > rather than >= because this worker is itself counted in tActive.
                        // A limit lowered through setMax makes the surplus workers stop.
                        if (tActive > _tMax) {
                            break;
                        }

                        _r = null;
                        try {
                            synchronized (lock) {
                                if (rCount < 1) {
                                    break;
                                }

                                _tMax0 = tMax;
                                _tMax = maxThreads >= 1 && maxThreads <= _tMax0 ? maxThreads : _tMax0;
                                if (tActive > _tMax) {
                                    break;
                                }

                                try {
                                    _g = grs.get(0);
                                } catch (final Throwable e1) {
                                    _g = null;
                                }
                                // A blocked head holds up the whole queue: continue ends this pass
                                // with _r null, so the finally below sleeps 100 ms before the next
                                // check.
                                if (_g == null || mapGr.get(_g) != null) {
                                    continue;
                                }

                                try {
                                    _i = ids.get(0);
                                } catch (final Throwable e1) {
                                    _i = null;
                                }
                                if (_i == null || mapId.get(_i) != null) {
                                    continue;
                                }

                                try {
                                    ids.remove(0);
                                } catch (final Throwable e) {
                                    // ignore
                                }
                                try {
                                    grs.remove(0);
                                } catch (final Throwable e) {
                                    // ignore
                                }
                                try {
                                    _r = runs.remove(0);
                                } catch (final Throwable e) {
                                    _r = null;
                                }

                                --rCount;
                                if (_r != null) {
                                    // Marking the id and group before releasing the lock keeps
                                    // other workers from starting a task with the same id or
                                    // group.
                                    mapId.put(_i, _r);
                                    mapGr.put(_g, _r);
                                } else {
                                    continue;
                                }
                            }

                            // The task runs outside the lock so add and other workers are not held
                            // up; the finally clears its marks even when the task throws.
                            try {
                                _r.run();
                            } catch (final Throwable e1) {
                                // task failures do not stop the worker
                            } finally {
                                synchronized (lock) {
                                    mapId.remove(_i);
                                    mapGr.remove(_g);
                                }
                            }
                        } catch (final Throwable e1) {
                            // ignore
                        } finally {
                            if (_r == null) {
                                try {
                                    Thread.sleep(100L);
                                } catch (final Throwable e) {
                                    // ignore
                                }
                            }
                        }
                    }
                } catch (final Throwable e) {
                    // ignore
                } finally {
                    // The recheck under the lock keeps tActive from going below zero.
                    if (tActive > 0) {
                        synchronized (lock) {
                            if (tActive > 0) {
                                --tActive;
                            }
                        }
                    }
                }
            }
        }).start();
    }
}
