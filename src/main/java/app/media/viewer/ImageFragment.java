/*
 * Shows one still image from a file path, handed over through the arguments bundle by newInstance
 * and read back in onCreate. The view reads only the image bounds first, then decodes a smaller
 * copy when the longer side is above 1200 px. Otherwise it decodes the full file. The resulting
 * bitmap goes straight into the layout's ImageView, and there is no caching or background loading.
 */
package app.media.viewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.welmedor.status_downloader.R;

public class ImageFragment extends Fragment {

    public String imagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundleReceive = getArguments();
        // Expects the bundle built by newInstance; a fragment created any other way has no
        // arguments, and this call would then fail.
        imagePath = bundleReceive.getString("receiveImagePath");
    }

    public static ImageFragment newInstance(String imagePath) {
        Bundle bundleSend = new Bundle();
        bundleSend.putString("receiveImagePath", imagePath);
        ImageFragment imageFragment = new ImageFragment();
        imageFragment.setArguments(bundleSend);
        return imageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.frag_image, container, false);
        ImageView imageView = view.findViewById(R.id.pager_frag_img);

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true; // not loading in memory, get the bitmapFactory width, height
        // With inJustDecodeBounds set, no bitmap is returned and only outWidth and outHeight are
        // filled in; if the file cannot be decoded, BitmapFactory sets them to -1, so the else
        // branch runs.
        BitmapFactory.decodeFile(imagePath, bitmapOptions);
        float imgMinSizePX = 1200, origImageMaxSize = Math.max((float) bitmapOptions.outHeight, (float) bitmapOptions.outWidth);
        Bitmap imageBitmap;
        if (imgMinSizePX < origImageMaxSize) {
            // Rounding gives 1 until the longer side reaches 1800 px, so a 1700 px image still
            // decodes at full size; a 4000 px side gives 4000 / 1200 = 3.33, rounded to 3.
            int sampleSize = Math.round(origImageMaxSize / imgMinSizePX); // indicate how much smaller image decode
            BitmapFactory.Options bitmapOptions2 = new BitmapFactory.Options();
            // BitmapFactory rounds a sample size down to a power of two, so 3 decodes at half
            // width and half height.
            bitmapOptions2.inSampleSize = sampleSize; // load img less sizeMB as needed
            imageBitmap = BitmapFactory.decodeFile(imagePath, bitmapOptions2);
        } else {
            imageBitmap = BitmapFactory.decodeFile(imagePath);
        }
        imageView.setImageBitmap(imageBitmap);

        return view;
    }
}
