/*
 * Reports an action mode's lifetime to an EventDispatcher. Creation optionally calls prepare() and
 * then marks action mode active, and destruction marks it inactive, so the dispatcher's flag
 * follows whether the contextual action bar is showing.
 */
package com.brimebex.connectedcar.components;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import d.f.a.events.EventDispatcher;

public class ActionModeCallback
  implements ActionMode.Callback
{
  private EventDispatcher dispatcher;
  /**
   * Set to true in the constructor and not changed elsewhere here, so every creation calls
   * prepare() first.
   */
  private boolean prepareOnCreate;
  
  public ActionModeCallback(EventDispatcher eventDispatcher)
  {
    dispatcher = eventDispatcher;
    prepareOnCreate = true;
  }
  
  public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem)
  {
    return false;
  }
  
  public boolean onCreateActionMode(ActionMode actionMode, Menu menu)
  {
    if (prepareOnCreate) {
      dispatcher.prepare();
    }
    dispatcher.setActionModeActive(true);
    // Per ActionMode.Callback, returning true lets the action mode be created, so
    // onDestroyActionMode later clears the active flag set above.
    return true;
  }
  
  public void onDestroyActionMode(ActionMode actionMode)
  {
    dispatcher.setActionModeActive(false);
  }
  
  public boolean onPrepareActionMode(ActionMode actionMode, Menu menu)
  {
    return false;
  }
}
