/*
 * Writes a bundled mipmap picture as share_image.png in the app's external Pictures folder and
 * returns a Uri for that file, with one instance shared process-wide. The first getInstance call
 * writes share_card_01 ahead of time. Every picture overwrites the same file, so a Uri handed out
 * earlier shows whatever was written last.
 */
package com.zentafen.winner.ui.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.zentafen.winner.R;
import com.zentafen.winner.common.AppGlobals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareImageCache {

  public static ShareImageCache instance;
  private Uri imageUri;
  /**
   * Icon last written to the file, checked so that share_card_01 is reused only if it was the most
   * recent write.
   */
  private int cachedIcon;

  public static ShareImageCache getInstance() {
    if (instance == null) {
      instance = new ShareImageCache();
      instance.loadImageUri(R.mipmap.share_card_01);
    }
    return instance;
  }

  /**
   * share_card_01 reuses the cached Uri when the file still holds it. Any other icon clears it and rewrites
   * the file.
   */
  public Uri loadImageUri(int icon) {
    //需换图片时清理
    if (R.mipmap.share_card_01 != icon || cachedIcon != icon) {
      // For example, after ic_invite_facebook was written, a request for share_card_01 sees
      // cachedIcon differ and writes the file again.
      imageUri = null;
    }
    if (imageUri == null) {
      try {
        Bitmap bitmap = BitmapFactory.decodeResource(AppGlobals.getApplication().getResources(), icon);
        File photo = new File(AppGlobals.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image.png");
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
        out.close();
        bitmap.recycle();
        cachedIcon = icon;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
          imageUri = Uri.fromFile(photo);
        } else {
          imageUri = FileProvider.getUriForFile(AppGlobals.getApplication(), "com.zentafen.winner", photo);
        }
      } catch (IOException e) {
        e.printStackTrace();
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      }
    }
    // Null when decoding, writing or the provider lookup failed, because imageUri was cleared
    // before the attempt.
    return imageUri;
  }
}
