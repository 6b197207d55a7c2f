/*
 * Callback with five no-argument methods, one per share option the user can tap.
 */
package com.fenrotix.auntserver.view;

public interface OnShareItemClickListener {
     void onQqClick();

     void onSinaClick();

     void onFriendClick();

     void onCircleClick();

    void onQqRoomClick();
}
