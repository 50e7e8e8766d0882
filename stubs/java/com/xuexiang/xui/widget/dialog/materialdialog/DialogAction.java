// Stand-in for XUI com.xuexiang.xui.widget.dialog.materialdialog.DialogAction (not served): which dialog button was pressed.
package com.xuexiang.xui.widget.dialog.materialdialog;

public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
