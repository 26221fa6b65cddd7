package com.cisco.ac.client.communication;

/**
 * A growable queue backed by a circular array. Inserting an element never
 * blocks; the take operations wait for an element to become available,
 * either indefinitely or for a given number of milliseconds.
 * <p>
 * Optionally collects statistics about the time spent in take operations.
 */
 
public final class BlockingQueue {

    /**
     * Dynamic array to hold elements
     */
    private Object[] elementData_;
    
    /**
     * Amount by which the backing array grows when full;
     * zero or less doubles the capacity
     */
    private final int capacityIncrement_;
    
    /**
     * Index of the head element.
     */
    private int first_ = 0;

    /**
     * Index of the next free slot.
     */
    private int last_ = 0;

    /**
     * The mutex for accessing index 
     */
    private Object indexMutex_ = new Object();

    /** 
     * The number of elements
     */
    private int length_ = 0;
    
    /**
     * The max number of elements ever
     */
    private int maxLength_ = 0;
    
    /**
     * The number of counted takes
     */
    private int takeCount_ = 0;    

    /**
     * The avg time for a take
     */
    private long averageTakeTime_ = 0;

    /**
     * The total time for all takes
     */
    private long totalTakeTime_ = 0;
    
    /** 
     * Whether a thread is waiting for take
     */
    private boolean waitingForTake_ = false;
    
    /**
     * Time to subtrack in total take time.
     * Filled in during class init.
     */
    private static final long timerOverhead_;
    
    /**
     * Flag for collecting stats
     */
    private boolean collectStatistics_ = false;
    
    static {
        // Determine time/invocation overhead
        long baseTime = System.currentTimeMillis();
        // Read the clock twice back to back. Each timed take also reads it twice, so the gap is
        // doubled and later subtracted from every take's elapsed time.
        long time = System.currentTimeMillis();
        long overhead = (time - baseTime) * 2;
        // Clamp to zero in case the clock stepped backwards between the two reads.
        if (overhead < 0) overhead = 0;
        timerOverhead_ = overhead;
    }    
    
    /**
     * Constructs an empty vector queue.
     */
    public BlockingQueue() { this(10, 0); }

    /**
     * Constructs an empty vector queue with the specified initial capacity .
     *
     * @param   initialCapacity   the initial capacity of the vector queue.
     */
    public BlockingQueue(int initialCapacity) { this(initialCapacity, 0); }

    /**
     * Creates a <code>BlockingQueue</code> with a capacity and a capacity increment.
     *
     * @param initialCapacity initial capacity of the vector queue.
     * @param capacityIncrement how much the size of the backing
     * array should increase when the queue needs to grow.
     * A value of zero or less indicates that the backing array
     * capacity should increase by a factor of two.
     */
    public BlockingQueue(int initialCapacity, int capacityIncrement) {
        // The backing array has one slot more than requested, so the default of 10 gives an array
        // of 11. isFull and the growth arithmetic both depend on this extra slot.
        elementData_ = new Object[initialCapacity + 1];
        capacityIncrement_ = capacityIncrement;
    }

    /**
     * Test whether every slot of the backing array is in use.
     *
     * @return boolean true if the backing array is full
     */
    private boolean isFull() {
        // Full means every slot, including the extra one, holds an element. At that point last_
        // has wrapped round to equal first_.
        return length_ == elementData_.length;
    }

    /**
     * Test to see whether there are no elements left.
     *
     * @return boolean true if there are none, false otherwise
     */
    private boolean isEmpty() {
        return length_ == 0;
    }

    /**
     * Circularly advance given index 
     */
    private int next(int cur) {
        // Wraps to the start of the array; with an array of 11, next(10) is 0.
        return (cur+1) % elementData_.length;
    }
    
    
    /**
     * Insert element. Never blocks.
     */
    private void insert(Object x) {
        synchronized (indexMutex_) {
            if (isFull()) {
                // resize the data array to hold but one empty space
                int oldCapacity = elementData_.length - 1;
                // oldCapacity leaves out the extra slot. With an array of 11, oldCapacity is 10,
                // so doubling gives 20 and an array of 21, and an increment of 5 gives 15 and an
                // array of 16.
                int newCapacity = 
                    capacityIncrement_ > 0 ? 
                    (oldCapacity + capacityIncrement_) : (oldCapacity * 2);
                Object newData[] = new Object[newCapacity + 1];
                if (first_ < last_) {
                    System.arraycopy(elementData_, first_, newData, 0, length_);
                } else {
                    // Copy from the head to the end of the array, then the wrapped part from index
                    // 0, so the new array holds the elements in queue order from index 0. With an
                    // array of 11 and first_ at 4, slots 4..10 are copied first and slots 0..3
                    // after them.
                    int numHead = elementData_.length - first_;
                    System.arraycopy(elementData_, first_, newData, 0, numHead);
                    int numTail = last_;
                    System.arraycopy(elementData_, 0, newData, numHead, numTail);
                }
                elementData_ = newData;
                first_ = 0;
                // After the copy the head sits at 0 and the next free slot directly follows the
                // last element.
                last_ = length_;
            }
            elementData_[last_]= x;
            last_ = next(last_);
            // maxLength_ is a high-water mark; only resetStatistics lowers it.
            if (++length_ > maxLength_) maxLength_ = length_;
            // Notify on every insert, so each inserted element wakes a waiting taker, if any.
            // A single notify wakes at most one waiting thread.
            indexMutex_.notify();
        }
    }
        
    /**
     * Main extract method.
     * @return the head element, or null if none.
     */
    private Object extract() {
        Object x = null;
        synchronized (indexMutex_) {
            if (length_ != 0) {
                x = elementData_[first_];
                // Clear the slot so the queue keeps no reference to an element it has handed out.
                elementData_[first_] = null;
                first_ = next(first_);
                --length_;
            }
        }
        return x;
    }    
    
    /**
     * Main extractAll method.
     * @return array of elements, or null if none.
     */
    private Object[] extractAll() {
        Object[] x = null;
        synchronized (indexMutex_) {
            if (length_ != 0) {
                x = new Object[length_];
                int curElem = first_;
                for (int i = 0; i < length_; i++) {
                    x[i] = elementData_[curElem];
                    elementData_[curElem] = null;
                    curElem = next(curElem);
                }
                // The queue is now empty, so every index can restart at 0.
                length_ = 0;
                last_ = 0;
                first_ = 0;
            }
        }
        return x;
    }    
    
    
    /**
     * Return the max size this queue ever reached
     * @return the max size the queue ever reached
     */
    public int getMaxLength() {
        return maxLength_;
    }
    
    /**
     * Returns the average milliseconds elapsed waiting 
     * to transfer with a taking thread. This is only 
     * a visual hint, and may be grossly wrong.
     * @return the average milliseconds elapsed waiting to transfer
     */
    public long getAverageTakeMillis() {
        return averageTakeTime_;
    }

    /**
     * Returns the total milliseconds elapsed waiting 
     * to transfer with a taking thread. This is only 
     * a visual hint, and may be grossly wrong.
     * @return the total milliseconds elapsed waiting to transfer
     */
    public long getTotalTakeMillis() {
        return totalTakeTime_;
    }

    /**
     * Put element into the queue. Never blocks;
     * wakes up a waiting taker, if any.
     * @param x the element to place 
     */
    public void put(Object x) throws InterruptedException {
        // Null is refused because extract and extractAll use null to mean the queue is empty.
        if (x == null) throw new IllegalArgumentException();
        insert(x); 
    }

    /**
     * Retrieves the head of this queue, waiting if no
     * elements are present on this queue.
     * @return object the head of this queue.
     */
    public Object take() throws InterruptedException {
        if (Thread.interrupted()) throw new InterruptedException();
        boolean took = false;
        try {
            long baseTime = System.currentTimeMillis();
            // extract locks this same monitor again, which is allowed because Java monitors are
            // reentrant. wait releases the monitor so that put can insert in the meantime.
            synchronized (indexMutex_) {
                try {
                    waitingForTake_ = true;
                    for(;;) {
                        Object x = extract();
                        if (x != null) {
                            waitingForTake_ = false;
                            took = true;
                            return x;
                        } else {
                            indexMutex_.wait();
                        }
                    }
                } catch(InterruptedException ex) {
                    waitingForTake_ = false;
                    // If this thread was woken by notify and then interrupted, pass the
                    // notification on so another waiting taker does not miss the element.
                    indexMutex_.notify();
                    throw ex;
                } finally {
                    if (collectStatistics_ && took) {
                        long curTime = System.currentTimeMillis();
                        // Elapsed time covers the whole take, including the wait, less the timer
                        // overhead. With base 1000, end 1050 and overhead 0, this adds 50.
                        totalTakeTime_ += curTime - baseTime - timerOverhead_;
                        averageTakeTime_ = totalTakeTime_ / ++takeCount_;
                    }
                }
            }
        } finally {
        }
    }    
    
    /**
     * Retrieves the head of the queue, waiting 
     * if no elements are present
     * until the specified wait time, if necessary,
     * for an element to take. 
     * @param msecs the length of time to wait.  
     * If less than or equal to zero, the method 
     * does not perform any timed waits but still 
     * requires the lock to take.
     * returns an object that is the head of the queue,
     * <em> or null </em> if the specified
     * waiting time elapses before some thread 
     * places an element for this 
     * queue to take.  
     */
    public Object take(long msecs) throws InterruptedException {
        if (Thread.interrupted()) throw new InterruptedException();
        boolean took = false;
        try {
            long baseTime = System.currentTimeMillis();
            synchronized (indexMutex_) {
                try {
                    // The first attempt runs without setting waitingForTake_, so a non-empty queue
                    // returns at once.
                    Object x = extract();
                    if (x != null) {
                        took = true;
                        return x;
                    } 
                    else  {
                        long waitTime = msecs;
                        // When msecs is zero or less, start is never used, because the loop
                        // returns before any wait.
                        long start = (msecs <= 0)? 0 : System.currentTimeMillis();
                        waitingForTake_ = true;
                        for (;;) {
                            x = extract();
                            // Checking waitTime before waiting also prevents wait(0), which would
                            // wait with no time limit.
                            if (x != null || waitTime  <= 0) {
                                waitingForTake_ = false;
                                took = x != null;
                                return x;
                            } else {
                                indexMutex_.wait(waitTime);
                                // The remaining time is measured from start, so an early wake-up
                                // does not extend the total. With msecs 100 and a wake-up after
                                // 30, the next wait is 70.
                                waitTime = msecs - (System.currentTimeMillis() - start);
                            }
                        }
                    }
                } catch(InterruptedException ex) {
                    waitingForTake_ = false;
                    indexMutex_.notify();
                    throw ex;
                } finally {
                    if (collectStatistics_ && took) {
                        long curTime = System.currentTimeMillis();
                        totalTakeTime_ += curTime - baseTime - timerOverhead_;
                        averageTakeTime_ = totalTakeTime_ / ++takeCount_;
                    }
                }
            }            
        } finally {
        }
    }

    /**
     * Retrieves all the elements to be dequeued 
     * waiting if there is nothing to retrieve.
     * @return Object every element that is queued
     */
    public Object[] takeAll() throws InterruptedException {
        if (Thread.interrupted()) throw new InterruptedException();
        boolean took = false;
        int numTaken = 0;
        try {
            long baseTime = System.currentTimeMillis();
            synchronized (indexMutex_) {
                try {
                    waitingForTake_ = true;
                    for(;;) {
                        Object[] x = extractAll();
                        if (x != null) {
                            waitingForTake_ = false;
                            numTaken = x.length;
                            took = true;
                            return x;
                        } else {
                            indexMutex_.wait();
                        }
                    }
                } catch(InterruptedException ex) {
                    waitingForTake_ = false;
                    indexMutex_.notify();
                    throw ex;
                } finally {
                    if (collectStatistics_ && took) {
                        long curTime = System.currentTimeMillis();
                        totalTakeTime_ += curTime - baseTime - timerOverhead_;
                        // takeCount_ grows by the number of elements, not the number of calls, so
                        // the average is per element. A 40 ms takeAll returning 4 elements adds 4
                        // to the count, for an average of 10.
                        takeCount_ += numTaken;
                        averageTakeTime_ = totalTakeTime_ / takeCount_;
                    }
                }
            }
        } finally {
        }
    }
    
    
    /**
     * Retrieves all the elements to be dequeued 
     * waiting a period of time until there are elements 
     * or the period elapses.
     * @param msecs the length of time to wait.  
     * If less than or equal to zero, the method 
     * does not perform any timed waits but still 
     * requires the lock to take.
     * @return object every element that is queued
     * or null in case of empty queue
     */
    public Object[] takeAll(long msecs) throws InterruptedException {
        if (Thread.interrupted()) throw new InterruptedException();
        boolean took = false;
        int numTaken = 0;
        try {
            long baseTime = System.currentTimeMillis();
            synchronized (indexMutex_) {
                try {
                    Object[] x = extractAll();
                    if (x != null) {
                        numTaken = x.length;
                        took = true;
                        return x;
                    } 
                    else  {
                        long waitTime = msecs;
                        long start = (msecs <= 0)? 0 : System.currentTimeMillis();
                        waitingForTake_ = true;
                        for (;;) {
                            x = extractAll();
                            if (x != null || waitTime  <= 0) {
                                waitingForTake_ = false;
                                // On timeout x is null, so took stays false and the statistics are
                                // left unchanged.
                                if (x != null) {
                                    numTaken = x.length;
                                    took = true;
                                }
                                return x;
                            } else {
                                indexMutex_.wait(waitTime);
                                waitTime = msecs - (System.currentTimeMillis() - start);
                            }
                        }
                    }
                } catch(InterruptedException ex) {
                    waitingForTake_ = false;
                    indexMutex_.notify();
                    throw ex;
                } finally {
                    if (collectStatistics_ && took) {
                        long curTime = System.currentTimeMillis();
                        totalTakeTime_ += curTime - baseTime - timerOverhead_;
                        takeCount_ += numTaken;
                        averageTakeTime_ = totalTakeTime_ / takeCount_;
                    }
                }
            }            
        } finally {
        }
    }
        

    /**
     * Return every element in the queue, without removing them
     * from the queue. If no elements exist, 
     * <b>null</b> is returned.
     * @return Object every element in the queue
     * or null when there are no elements in the queue
     */
    public Object[] peekAll() {
        synchronized (indexMutex_) {
            // This returns a copy; the queue and its indices are unchanged.
            if (isEmpty()) return null;
            // copy only the queued elements, head first
            Object[] x = new Object[length_];
            int curElem = first_;
            for (int i = 0; i < length_; i++) {
                x[i] = elementData_[curElem];
                curElem = next(curElem);
            }
            return x;
        }
    }

    
    /**
     * Return the element at the'head' of the queue, without removing it
     * from the queue. 
     * @return Object the element at the'head' of the queue
     * or null when there are no elements in the queue
     */
    public Object peek() {
        synchronized (indexMutex_) {
            return !isEmpty() ? this.elementData_[first_] : null;
        }
    }    
    
    /**
     * Set the stats data collection flag. 
     * If the flag changes from one state to the other,
     * then all accumulated data is reset.
     */
    public void setCollectStatistics(boolean enabled) {
        if (collectStatistics_ != enabled) {
            // Switching either way clears the data, maxLength_ included, before the new state
            // takes effect.
            resetStatistics();
            collectStatistics_ = enabled;
        }
    }
    
    /**
     * Reset all statistics collected
     */
    public void resetStatistics() {
        // maxLength_ is cleared along with the timing figures.
        maxLength_ = 0;
        takeCount_ = 0;
        averageTakeTime_ = 0;
        totalTakeTime_ = 0;
    }       
    
    /**
     * Return the number of elements
     * in the queue
     * This is only
     * a visual hint, and may be grossly wrong.
     * @return the length of this queue
     */
    public int size() {
        return length_;
    }    

}
