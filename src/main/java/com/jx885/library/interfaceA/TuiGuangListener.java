/*
 * The two buttons of TuiGuangDialog: "next time" and "go to the app market".
 */
package com.jx885.library.interfaceA;

public interface TuiGuangListener {
    void nextTimeClick();

    void gotoBazaarClick();
}
