/*
 * Builds and launches an Android send intent from text, subject, title and an optional file path.
 * A non-empty path becomes a content URI from a FileProvider and sets the type to image/png;
 * otherwise it stays text/plain. Only one matching activity opens directly; otherwise a chooser is
 * shown.
 */
package dk.jaltator.nativesharing;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.FileProvider;
import android.util.Log;

import dk.jaltator.player.Plugin;

import java.io.File;
import java.util.List;

public class NativeSharingPlugin extends Plugin {

    private static final String PROVIDER_AUTHORITY = ".NativeSharingFileProvider";
    private static final String TAG = "dk.jaltator.NativeSharingPlugin";

    /**
     * Each argument is checked with length(), so all must be non-null; an empty string omits that
     * extra.
     */
    public void share(String text, String subject, String title, String filePath){
        Log.d(TAG, "share - text: " + text + ", subject: " + subject + ", title: " + title + ", filePath: " + filePath);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        if(title.length() > 0) {
            intent.putExtra(Intent.EXTRA_TITLE, title);
        }
        if(subject.length() > 0) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if(text.length() > 0) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }

        String mimeType = "text/plain";
        if(filePath.length() > 0){ //if picture
            File file = new File(filePath);
            // The file must lie in a path the provider declares for this authority, or
            // getUriForFile throws.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), getAuthority(), file));
            mimeType = "image/png";
        }

        intent.setType(mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        List resInfoList = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        // Zero matches also reach the chooser branch, not only two or more.
        if(resInfoList.size() == 1){ //if there is only one matching activity
            getActivity().startActivity(intent); //just open it directly
        } else {
            Intent chooser = Intent.createChooser(intent, title);
            getActivity().startActivity(chooser);
        }

    }

    private String getAuthority(){
        // For package "a.b" this yields "a.b.NativeSharingFileProvider".
        return getActivity().getPackageName() + PROVIDER_AUTHORITY;
    }

}
