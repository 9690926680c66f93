// stubs/sdk: stand-in for the share SDK's QZone content (no network).
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneShareContent extends BaseShareContent {

    public QZoneShareContent() {
        super(SHARE_MEDIA.QZONE);
    }
}
