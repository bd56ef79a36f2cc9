package com.norsavex.norsavex_library.intf;

/**
 * The choice made in a photo pick dialog (e.g. 1 the gallery or file, 2 the camera).
 */
public interface PhotoCallBack {

    void photoValue(int value);
}
