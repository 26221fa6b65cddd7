/*
 * Describes a command source: its firer, its command index or indices, attached data, index
 * matching and enabled state.
 */
package com.cisco.ac.client;

public interface ACCommandSourceIf
{
   public Object firer();
   public void setFirer(Object o);

   public int commandIndex();

   public int[] commandIndices();

   public Object data();

   public boolean matchesCommandIndex(int commandIndex);

   public void setEnabledState(boolean enabled);

   public boolean getEnabledState();
}
