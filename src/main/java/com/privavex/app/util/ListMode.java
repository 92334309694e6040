package com.privavex.app.util;

/**
 * Whether a list shows its rows plainly or with check boxes for deleting.
 */
public enum ListMode {
    Normal, Editor
}
