// Stand-in for the update check's result listener: status 0 = a newer version, 1 = none.
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateResponse);
}
