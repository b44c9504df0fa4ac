/*
 * Shares a link card with title, description, image and URL through the Messenger dialog, but only
 * when the package com.facebook.orca is installed.
 */
package com.zentafen.winner.ui.share;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.zentafen.winner.R;
import com.zentafen.winner.common.utils.ToastUtils;
import com.ads.adapter.AppUtil;

public class MessengerShare {

  public boolean share(MessageDialog messageDialog, Activity context, String title, String url, String description, String imgUrl) {
    // When that package is missing, a toast asks the user to install it and false is returned, so
    // SharePopup logs its analytics but callers see failure.
    if (!AppUtil.isPackageInstalled("com.facebook.orca")) {
      ToastUtils.showShort(R.string.install_facebook_messenger);
      Log.e("messenger", "messenger 没有安装");
      return false;
    }
    // Unlike FacebookShare, the preview image here is parsed straight from the given imgUrl.
    ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
        .setContentTitle(title)
        .setContentDescription(description)
        .setImageUrl(Uri.parse(imgUrl))
        .setContentUrl(Uri.parse(url))
        .build();

    messageDialog.show(shareLinkContent);
    return true;
  }
}
