/*
 * Fetches the shop's announcements of a given type, but only when the copy cached by
 * AnnouncementManager is older than its border time. A fetch shows a progress dialog and posts to
 * the shop bulletin resource. It then stores the parsed "bulletin" list in the manager under the
 * same type and calls the subclass's dataFetched. Replies that arrive after the view is destroyed
 * are ignored, and failures show their message as a toast.
 */
package org.renrora.xiaohehe.delivery.base;

import android.app.ProgressDialog;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.manager.AnnouncementManager;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;

/**
 * 获取消息公告
 */
public abstract class BaseAnnouncementFragment extends BaseFragment {

    private ProgressDialog mProgress;

    protected void updateData(Map<String, Object> body, final int type) {
        // The difference is taken as an absolute value, so a stored time more than BORDER_TIME in
        // the future also triggers a fetch. When the cache is within the border, nothing is
        // requested and dataFetched is not called.
        if (Math.abs(AnnouncementManager.instance().getAnnouncementsTime(type) - System.currentTimeMillis()) > AnnouncementManager.BORDER_TIME) {
            getData(body, type);
        }
    }

    private void getData(Map<String, Object> body, final int type) {
        showDialog(getString(R.string.get_announcement));
        String resouce = String.format("ShopInfo/getBulletin/%s/", UserManager.instance().getShopId());
        Api.call(getActivity(), "POST", resouce, null, body, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map result) {
                // The request can finish after the fragment has left its activity or lost its
                // view; the dialog went with the view, and the result is dropped.
                if (getActivity() == null || isViewDestoryed) {
                    return;
                }
                // The dialog is closed before the error check so it also goes away when the reply
                // carries an error; in that case the cache and dataFetched are left alone.
                hideDialog();
                if (NetworkUtil.checkError(getActivity(), result)) {
                    return;
                }
                List<Map> announcements = ParseUtil.parseMapList(result, "bulletin");
                AnnouncementManager.instance().updateAnnouncement(announcements, type);
                dataFetched();
            }

            @Override
            public void onFail(String message) {
                if (getActivity() == null || isViewDestoryed) {
                    return;
                }
                hideDialog();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected abstract void dataFetched();

    private void showDialog(String msg) {
        if (mProgress == null) {
            mProgress = new ProgressDialog(getActivity());
        }
        if (mProgress.isShowing()) {
            mProgress.dismiss();
        }
        mProgress.setMessage(msg);
        mProgress.show();
    }

    private void hideDialog() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Replies that come after this return early: their dialog goes with the view.
        hideDialog();
    }
}
