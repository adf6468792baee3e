/*
 * Dialog button listener tied to a MyCreated screen. A click on any button takes no further
 * action.
 */
package com.selnedex.photocreativeart;

import android.content.DialogInterface;

class MyCreatedDialogListener implements DialogInterface.OnClickListener {
    final MyCreated owner;

    MyCreatedDialogListener(MyCreated owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
