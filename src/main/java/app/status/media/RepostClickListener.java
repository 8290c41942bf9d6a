/*
 * Click handler for the repost button. With a non-empty selection it passes the save folder and
 * the selected names to MainActivity.shareToWhatsApp, and an empty selection gets a toast.
 */
package app.status.media;

import android.view.View;

import com.welmedor.status_downloader.activities.MainActivity;

import app.status.storage.StatusSettings;

public class RepostClickListener implements View.OnClickListener
{
    public final MediaGridFragment fragment;

    public RepostClickListener(final MediaGridFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(final View view) {
        // The selection is left unchanged after reposting.
        if (MediaGridFragment.hasSelection(this.fragment)) {
            ((MainActivity)this.fragment.activity).shareToWhatsApp(StatusSettings.saveFolder, this.fragment.selectedFiles);
        }
    }
}
