/*
 * Item-touch listener on the saved-media grid that passes every touch to MainActivity's
 * floating-menu handler, except while selection mode is on.
 */
package app.status.media;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.welmedor.status_downloader.activities.MainActivity;

public class GridTouchListener implements RecyclerView.OnItemTouchListener {
    public final MediaGridFragment fragment;

    public GridTouchListener(final MediaGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView recyclerView, final MotionEvent motionEvent) {
        if (!this.fragment.selectionMode) {
            ((MainActivity)this.fragment.activity).handleFloatMenuTouch(motionEvent);
        }
        // Returning false never intercepts the gesture, so item clicks, long clicks and scrolling
        // still receive the events.
        return false;
    }

    @Override
    public void onTouchEvent(final RecyclerView recyclerView, final MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(final boolean disallowIntercept) {
    }
}
