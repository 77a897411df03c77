/*
 * Reports a click on a view together with the item it shows.
 */
package com.solmenix.keji.callback;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View v, Object item);
}
