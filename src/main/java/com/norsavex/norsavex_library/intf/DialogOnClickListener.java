package com.norsavex.norsavex_library.intf;

import android.view.View;

/**
 * The two buttons of NormalAlertDialog.
 */
public interface DialogOnClickListener {

    void clickLeftButton(View view);

    void clickRightButton(View view);
}
