/*
 * Inflates a fixed error layout into the container without attaching it, so the fragment can stand
 * in as a page when media cannot be shown.
 */
package app.media.viewer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.welmedor.status_downloader.R;

public class ErrorFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.frag_error, container, false);
    }
}
