package ui.viewstate;

import android.view.View;

public final class ViewStateHelper {
  public final View view;
  public boolean pressed = false;
  public int state = 0;

  /**
   * The owner must itself be a View, or this cast throws ClassCastException.
   */
  public ViewStateHelper(ViewStateOwner view) {
    this.view = (View) view;
  }
}
