/*
 * Passes grid touches to the activity's floating-menu handler while the fragment is not in
 * selection mode, without ever taking the events from the RecyclerView.
 */
package app.status.media;

import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welmedor.status_downloader.activities.MainActivity;

public class StatusGridTouchListener implements RecyclerView.OnItemTouchListener {

    public final StatusGridFragment fragment;

    public StatusGridTouchListener(StatusGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

        if (!fragment.selectionMode)
            ((MainActivity) fragment.activity).handleFloatMenuTouch(e);
        // Returning false lets every event go on to scrolling and the item listeners, so
        // onTouchEvent is never called.
        return false;// not for intercepting

    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        //will never be used as onInterceptTouchEvent handles all
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
