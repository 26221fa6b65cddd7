/*
 * An unbounded FIFO queue whose pop blocks until an element exists; every method locks the
 * internal list.
 */
package com.cisco.ac.util;

import java.util.LinkedList;

public class BlockingQueue {
  private final LinkedList queue = new LinkedList();

  public void push(Object o) {
    synchronized (queue) {
      queue.add(o);
      queue.notify();
    }
  }

  public Object pop() throws InterruptedException {
    synchronized (queue) {
      // The loop rechecks emptiness after each wakeup, since another popper may take the element
      // first.
      while (queue.isEmpty()) {
        queue.wait();
      }
      return queue.removeFirst();
    }
  }

  public int size() {
    synchronized (queue) {
      return queue.size();
    }
  }

  public boolean isEmpty() {
    synchronized (queue) {
      return queue.isEmpty();
    }
  }
  
}
