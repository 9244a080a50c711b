/* Stand-in for the maker's dialog library (com.baijia.bjydialog, not served): the button kinds. */
package com.baijia.bjydialog;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
