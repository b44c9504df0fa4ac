// Stand-in for com.app.util (a small helper library no registry serves here): told which item of a
// view was clicked, with its position and optional data.
package com.app.util;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position, Object data);
}
