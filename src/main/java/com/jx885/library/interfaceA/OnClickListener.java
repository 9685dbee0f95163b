/*
 * A click with no arguments (the share button of DialogSharePoster).
 */
package com.jx885.library.interfaceA;

public interface OnClickListener {
    void click();
}
