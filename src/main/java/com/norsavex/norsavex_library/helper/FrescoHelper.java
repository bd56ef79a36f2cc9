package com.norsavex.norsavex_library.helper;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Loads images into Fresco's SimpleDraweeView.
 */
public class FrescoHelper {

    /**
     * A null url clears the view.
     */
    public static void loadUrl(String url, SimpleDraweeView view) {
        view.setImageURI(url == null ? null : Uri.parse(url));
    }
}
