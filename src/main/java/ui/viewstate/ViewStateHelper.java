package ui.viewstate;

import android.view.View;

import com.google.android.material.expandable.ExpandableWidget;

public final class ViewStateHelper {
  public final View view;
  public boolean pressed = false;
  public int state = 0;

  /**
   * The widget must itself be a View, or this cast throws ClassCastException.
   */
  public ViewStateHelper(ExpandableWidget view) {
    this.view = (View) view;
  }
}
