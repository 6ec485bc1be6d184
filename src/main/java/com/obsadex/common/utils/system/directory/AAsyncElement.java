/*
 * Collects elements from a list of iterators on a background thread into a shared FIFO queue,
 * which consumers drain through getNext until collection has ended and the queue is empty. All
 * shared state is guarded by lock. The subclass hooks beforeCollect, onNextSuccess, onNextError
 * and afterCollect run while lock is held, so subclasses can update their own state there without
 * more locking. The elementsNotNull guard stops a new run from starting while a previous run still
 * has elements left in the queue.
 */
package com.obsadex.common.utils.system.directory;

import com.obsadex.common.utils.ATask;

import java.util.LinkedList;
import java.util.List;

public abstract class AAsyncElement<T> {

    protected final Object lock = new Object();

    private final List<T> elements = new LinkedList<T>();
    private final List<Throwable> errors = new LinkedList<Throwable>();

    /**
     * Set when a run starts and cleared only once the queue is empty after collection; while it is
     * set, _collect returns at once and neither resets nor reads anything.
     */
    private boolean elementsNotNull;
    /**
     * Counts elements added but not yet taken by getNext, while elementsCount keeps the total
     * added in the current run.
     */
    private volatile int elementsInQueue;
    private volatile int elementsCount;
    private volatile boolean ended;

    protected AAsyncElement() {
        super();
    }

    protected abstract void beforeCollect();

    protected abstract void afterCollect();

    protected abstract void onNextSuccess(T element);

    protected abstract void onNextError(T element);

    /**
     * Drains each iterator in turn until it returns null; an element is queued only when its
     * getNext call reported no errors, otherwise its errors are kept and the element itself is
     * dropped.
     */
    private void _collect(IElement<T>[] iterators) {
        synchronized ( lock ) {
            if ( elementsNotNull ) {
                return;
            }
            elementsNotNull = true;
            elements.clear();
            errors.clear();
            ended = false;
            elementsInQueue = 0;
            elementsCount = 0;
            beforeCollect();
        }
        try {
            List<Throwable> _errors = new LinkedList<Throwable>();
            if ( iterators != null ) {
                for ( IElement<T> _iterator : iterators ) {
                    while ( true ) {
                        // The error list is reused for every element, so it is cleared first to
                        // tell this element's errors apart from the previous one's.
                        _errors.clear();
                        T _element = _iterator.getNext(_errors);
                        if ( _element == null ) {
                            break;
                        }
                        if ( _errors.size() == 0 ) {
                            synchronized ( lock ) {
                                elements.add(_element);
                                elementsInQueue++;
                                elementsCount++;
                                onNextSuccess(_element);
                            }
                        }
                        else {
                            synchronized ( lock ) {
                                this.errors.addAll(_errors);
                                onNextError(_element);
                            }
                        }
                    }
                }
            }
        }
        finally {
            synchronized ( lock ) {
                // With nothing left in the queue, no consumer will drain it, so the guard is
                // released here.
                if ( elementsInQueue < 1 ) {
                    elements.clear();
                    elementsNotNull = false;
                }
                ended = true;
                afterCollect();
            }
        }
    }

    /**
     * Starts a new thread on every call and returns at once; resetting ended beforehand, when no
     * run is pending, keeps a consumer that calls getNext right away from seeing the previous
     * run's end before the thread starts.
     */
    public final void collect(final IElement<T>[] iterators) {
        synchronized ( lock ) {
            if ( !elementsNotNull ) {
                ended = false;
            }
        }
        Thread _t = new Thread(new Runnable() {
            @Override
            public void run() {
                _collect(iterators);
            }
        });
        _t.start();
    }

    public final Throwable[] getErrors() {
        Throwable[] _r;
        synchronized ( lock ) {
            _r = new Throwable[errors.size()];
            for ( int i = 0; i < _r.length; i++ ) {
                _r[i] = errors.get(i);
            }
        }
        return _r;
    }

    public final int getCount() {
        return elementsCount;
    }

    public final boolean ended() {
        return ended;
    }

    private T _getNext() {
        synchronized ( lock ) {
            T _r = null;
            if ( elementsInQueue > 0 ) {
                _r = elements.remove(0);
                elementsInQueue--;
            }
            // Releasing the guard once the last element is taken after the end lets a later
            // collect start a fresh run.
            if ( ended && elementsInQueue < 1 ) {
                elements.clear();
                elementsNotNull = false;
            }
            return _r;
        }
    }

    /**
     * Polls every 100 ms while the queue is empty; it returns null only when collection has ended
     * and nothing is left to take.
     */
    public final T getNext() {
        T _r = null;
        while ( !ended || elementsInQueue > 0 ) {
            _r = _getNext();
            if ( _r != null ) {
                break;
            }
            ATask.sleep(100L);
        }
        return _r;
    }

}
