// Stand-in for YRichEditor (io.github.yedaxia.richeditor): uploads the images inserted into the editor.
package io.github.yedaxia.richeditor;

import android.net.Uri;

public interface IUploadEngine {
    void uploadImage(Uri imgUri, UploadProgressListener listener);

    void cancelUpload(Uri imgUri);

    /** The editor's side of an upload: on success the image's src becomes imgUrl. */
    interface UploadProgressListener {
        void onUploadSuccess(Uri imgUri, String imgUrl);

        void onUploadFail(Uri imgUri, String errorMsg);
    }
}
