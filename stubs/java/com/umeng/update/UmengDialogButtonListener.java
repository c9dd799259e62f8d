// Stand-in for the update dialog's button listener: 5 = update, 7 = not now.
package com.umeng.update;

public interface UmengDialogButtonListener {

    void onClick(int status);
}
