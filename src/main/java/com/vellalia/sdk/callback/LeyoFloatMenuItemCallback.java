/*
 * Receives the zero-based position of the tapped float-menu item, in the order of FloatParam's
 * items.
 */
package com.vellalia.sdk.callback;

public interface LeyoFloatMenuItemCallback {

    void onItemClick(int index);
}
