// Stand-in for YRichEditor (io.github.yedaxia.richeditor): shows an image of the editor.
package io.github.yedaxia.richeditor;

import android.net.Uri;
import android.widget.ImageView;

public interface IImageLoader {
    void loadIntoImageView(ImageView iv, Uri uri);
}
