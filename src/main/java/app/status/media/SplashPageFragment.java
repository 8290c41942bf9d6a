/*
 * Builds one page of the intro pager, choosing its layout from the page number that newInstance
 * stores in the arguments.
 */
package app.status.media;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welmedor.status_downloader.R;

public class SplashPageFragment extends Fragment {
    public static SplashPageFragment newInstance(int splashTagPageNo) {
        Bundle args = new Bundle();
        args.putInt("SplashTagPageNo", splashTagPageNo);
        SplashPageFragment fragment = new SplashPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Expects the arguments bundle from newInstance; without it there is no page number to
        // read.
        int pageNo = getArguments().getInt("SplashTagPageNo");
        View view;

        // 0 and 1 pick the first two pages; any other number, including a negative one, falls
        // through to the third layout.
        if (pageNo == 0)
            view = inflater.inflate(R.layout.splash_intro_page1, container, false);
        else if (pageNo == 1)
            view = inflater.inflate(R.layout.splash_intro_page2, container, false);
        else
            view = inflater.inflate(R.layout.splash_intro_page3, container, false);

        return view;
    }
}
