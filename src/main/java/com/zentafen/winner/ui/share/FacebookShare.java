/*
 * Shows the Facebook link-share dialog for a titled URL, with a bundled picture that
 * ShareImageCache writes to a local file as its preview image.
 */
package com.zentafen.winner.ui.share;

import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.zentafen.winner.R;

public class FacebookShare {

  public boolean share(ShareDialog shareDialog, String imgUrl, String url, String text, int source) {
    Uri uri;
    // Source 7 picks ic_invite_facebook, 8 picks ic_shaidan_facebook, and any other source, for
    // example 4, gets share_card_01.
    if (7 == source) {
      uri = ShareImageCache.getInstance().loadImageUri(R.mipmap.ic_invite_facebook);
    } else if (8 == source) {
      uri = ShareImageCache.getInstance().loadImageUri(R.mipmap.ic_shaidan_facebook);
    } else {
      uri = ShareImageCache.getInstance().loadImageUri(R.mipmap.share_card_01);
    }
    ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
        .setContentTitle(text)
        .setContentUrl(Uri.parse(url))
        .setImageUrl(uri)
        .build();
    shareDialog.show(shareLinkContent);
    // True means the dialog was asked to show, not that the user posted anything.
    return true;
  }
}
