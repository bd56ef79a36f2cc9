/*
 * Integer message codes for a handler, grouped as initialization outcomes, a print request and two
 * UI text-selection changes.
 */
package com.nornerio.jobsafety.bdtts;

public interface MainHandlerConstant {
    int INIT_SUCCESS = 2;
    int INIT_FAIL = 3;
    int PRINT = 0;
    int UI_CHANGE_INPUT_TEXT_SELECTION = 1;
    int UI_CHANGE_SYNTHES_TEXT_SELECTION = 2;
}
