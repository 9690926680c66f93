// stubs/sdk: stand-in for the share SDK's image (no network); the stand-in shares no pictures.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, int resId) {
    }
}
