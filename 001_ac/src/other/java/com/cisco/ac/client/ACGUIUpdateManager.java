/*
 * Keeps, in one shared instance, a map from integer command IDs to the components registered for
 * them, and pushes enable flags or state changes to every component under an ID. Components
 * register through addComponent under their main commandIndex and under each extra index from
 * commandIndices. The preset methods apply fixed enable patterns by calling setEnabled and
 * changeState. IDs that a preset does not touch keep whatever state the last call gave them, so
 * the result depends on call order. clear drops every registration, and components must then be
 * added again.
 */
package com.cisco.ac.client;

import java.util.ArrayList;
import java.util.HashMap;

public class ACGUIUpdateManager
{
  public void addComponent(ACCommandStateIf component)
  {
    // A component listed under several IDs goes into each of their lists. If commandIndices
    // repeats an ID or includes the main one, the component is added to that list more than once
    // and receives each later update that many times.
    int commandIndex = component.commandIndex();

    Integer        id;
    ArrayList   list = (ArrayList)_mapComponents.get(id=new Integer(commandIndex));
    if(list == null)
    {
      list = new ArrayList(3);
      _mapComponents.put(id, list);
    }

    list.add(component);

    int [] commandIndices = component.commandIndices();
    int i;
    for(i=0; i<commandIndices.length; i++)
    {
      list = (ArrayList)_mapComponents.get(id=new Integer(commandIndices[i]));
      if(list == null)
      {
        list = new ArrayList(3);
        _mapComponents.put(id, list);
      }

      list.add(component);
    }
  }


  public boolean getEnabledState(int commandID)
  {
    // find the list of components which relate to this command
    ArrayList list = (ArrayList)_mapComponents.get(new Integer(commandID));
    // An ID with no registered components reports enabled, so an unknown command reads as
    // available.
    if(list == null || list.size()==0)
      return true;

    // Only the first registered component is asked; the others under this ID are not checked.
    ACCommandStateIf item = (ACCommandStateIf) list.get(0);

    return item.getEnabledState();
  }


  public void setEnabled(int commandID, boolean flag)
  {
    // find the list of components which relate to this command
    ArrayList list = (ArrayList)_mapComponents.get(new Integer(commandID));
    // Unregistered IDs are ignored without error, so presets may name commands that have no
    // component yet.
    if(list == null)
      return;

    int i;
    for(i=0; i<list.size(); i++)
    {
      ACCommandStateIf acif = (ACCommandStateIf) list.get(i);
      acif.setEnabledState(flag);
    }
  }


  public void changeState(int commandID, int newStateID)
  {
    // find the list of components which relate to this command
    ArrayList list = (ArrayList)_mapComponents.get(new Integer(commandID));
    if(list == null)
      return;

    int i;
    for(i=0; i<list.size(); i++)
    {
      ACCommandStateIf acif = (ACCommandStateIf) list.get(i);
      acif.setState(newStateID);
    }
  }


  public void setRingingStateImages()
  {
    setEnabled(30, true);
    setEnabled(31, true);

    setEnabled(32, false);

    setEnabled(40, false);
    setEnabled(35, false);
    setEnabled(37, false);

    setEnabled(43, false);
    setEnabled(38, false);
    setEnabled(39, false);
    setEnabled(44, false);

    setEnabled(41, true);
    setEnabled(42, true);
    setEnabled(45, false);
  }


  public void setConnectedStateImages()
  {
    // The state of command 40 is switched before the enable flags are applied.
    // setRingingStateImages makes no such switch, so there 40 keeps whatever state an earlier
    // preset set.
    changeState(40, 33);

    setEnabled(30, true);
    setEnabled(31, false);

    setEnabled(32, true);

    setEnabled(40, true);
    setEnabled(35, true);
    setEnabled(37, true);

    setEnabled(43, true);
    setEnabled(39, true);
    setEnabled(44, true);

    setEnabled(41, true);
    setEnabled(42, true);
    setEnabled(45, true);
  }


  public void setHeldStateImages()
  {
    // Follows the connected preset, except that 40 is switched to state 34 and 38 and 45 are
    // disabled; setConnectedStateImages leaves 38 untouched.
    changeState(40, 34);

    setEnabled(30, true);
    setEnabled(31, false);

    setEnabled(32, true);

    setEnabled(40, true);
    setEnabled(35, true);
    setEnabled(37, true);

    setEnabled(43, true);
    setEnabled(38, false);
    setEnabled(39, true);
    setEnabled(44, true);

    setEnabled(41, true);
    setEnabled(42, true);
    setEnabled(45, false);
  }

  public void setAllCallButtonsDisabled()
  {
    setEnabled(30, false);
    setEnabled(31, false);

    setEnabled(32, false);

    setEnabled(40, false);
    setEnabled(35, false);
    setEnabled(37, false);

    setEnabled(43, false);
    setEnabled(38, false);
    setEnabled(39, false);
    setEnabled(44, false);

    setEnabled(41, false);
    setEnabled(42, false);
    setEnabled(45, false);
  }


  public void setConsultingImages()
  {
    changeState(40, 33);

    setEnabled(30, true);
    setEnabled(31, false);

    setEnabled(32, true);

    setEnabled(40, true);
    setEnabled(35, false);
    setEnabled(37, true);

    setEnabled(43, false);
    setEnabled(38, false);
    setEnabled(39, false);
    setEnabled(44, false);

    setEnabled(41, false);
    setEnabled(42, false);
    setEnabled(45, false);
  }


  public void setConferencingImages()
  {
    changeState(40, 33);

    setEnabled(30, true);
    setEnabled(31, false);

    setEnabled(32, true);

    setEnabled(40, true);
    setEnabled(35, false);
    setEnabled(37, false);

    setEnabled(43, false);
    setEnabled(38, false);
    setEnabled(39, true);
    setEnabled(44, false);

    setEnabled(41, false);
    setEnabled(42, false);
    setEnabled(45, false);
  }


  public void setNoToolbarImages()
  {
    setEnabled(30, true);
    setEnabled(31, false);

    setEnabled(32, false);

    setEnabled(40, false);
    setEnabled(35, false);
    setEnabled(37, false);

    setEnabled(43, false);
    setEnabled(38, false);
    setEnabled(39, false);
    setEnabled(44, false);

    setEnabled(41, false);
    setEnabled(42, false);
    setEnabled(45, false);
  }


  /**
   * This preset and the two join presets below leave command 30 unchanged.
   */
  public void setNoCallControlImages()
  {
    setEnabled(31, false);

    setEnabled(32, false);

    setEnabled(40, false);
    setEnabled(35, false);
    setEnabled(37, false);

    setEnabled(43, false);
    setEnabled(38, false);
    setEnabled(39, false);
    setEnabled(44, false);

    setEnabled(41, false);
    setEnabled(42, false);
    setEnabled(45, false);
  }


  public void setNewCallImages()
  {
    setEnabled(30, true);
    setEnabled(31, false);

    setEnabled(32, true);

    setEnabled(40, false);
    setEnabled(35, false);
    setEnabled(37, false);

    setEnabled(43, false);
    setEnabled(38, false);
    setEnabled(39, false);
    setEnabled(44, false);

    setEnabled(41, false);
    setEnabled(42, false);
    setEnabled(45, false);
  }


  public void setDirectTransferJoinCallControlImages()
  {
    setEnabled(31, false);

    setEnabled(32, false);

    setEnabled(40, false);
    setEnabled(35, false);
    setEnabled(37, false);

    setEnabled(43, true);
    setEnabled(38, false);
    setEnabled(39, false);
    // Direct transfer enables 43 and 44; the plain join preset below enables only 44.
    setEnabled(44, true);

    setEnabled(41, false);
    setEnabled(42, false);
    setEnabled(45, false);
  }


  public void setJoinCallControlImages()
  {
    setEnabled(31, false);

    setEnabled(32, false);

    setEnabled(40, false);
    setEnabled(35, false);
    setEnabled(37, false);

    setEnabled(43, false);
    setEnabled(38, false);
    setEnabled(39, false);
    setEnabled(44, true);

    setEnabled(41, false);
    setEnabled(42, false);
    setEnabled(45, false);
  }


  public void setAllManagerButtonsState(boolean enabled)
  {
    setEnabled(81, enabled);
    setEnabled(82, enabled);
    setEnabled(83, enabled);
    setEnabled(84, enabled);
    setEnabled(85, enabled);

    // when disabled, put these buttons back into their disconnected state
    if(!enabled)
    {
      // Enabling leaves the states of 81, 83 and 84 untouched; only this disable path resets them,
      // after their flags are already off.
      changeState(81, 90);
      changeState(83, 90);
      changeState(84, 90);
    }
  }


  public void setServiceButtonsState(boolean enabled)
  {
    setEnabled(88, enabled);
    setEnabled(23, enabled);
    setEnabled(5, enabled);
  }


  public void setIPMAFeatures(boolean enabled)
  {
    setEnabled(41, enabled);
    setEnabled(42, enabled);
  }

  public void clear()
  {
    // Components registered before this call no longer receive updates, and getEnabledState then
    // reports true for every ID.
    _mapComponents.clear();
  }


  /*
   * Singleton stuff
   */
  public static ACGUIUpdateManager instance()
  {
    return _instance;
  }
  /**
   * Initial capacity 31 with load factor 0.9, keyed by boxed command ID; a freshly created Integer
   * key matches an existing one through Integer.equals.
   */
  private HashMap        _mapComponents = new HashMap(31, 0.9f);
  /**
   * Created eagerly at class load, so every caller of instance() shares this one map.
   */
  private static ACGUIUpdateManager _instance = new ACGUIUpdateManager();
}
