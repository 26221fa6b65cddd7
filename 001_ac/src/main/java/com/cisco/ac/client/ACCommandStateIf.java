/*
 * Adds a current state index, readable and settable, to a command source.
 */
package com.cisco.ac.client;

public interface ACCommandStateIf extends ACCommandSourceIf
{
   public int stateIndex();
   public void setState(int stateIndex);
}
