/*
 * Runs the shop manager entry screen, which adds a rotating line of announcements, a link to the
 * operation guide page, and an account load before the profile opens. Announcements come from a
 * cache in AnnouncementManager. onResume reloads them from the server when the cache is stale, the
 * reply updates the cache, and refreshAnnouncement restarts the rotation from it. The rotation is
 * a Handler loop that reposts itself, so refreshAnnouncement and onDestroyView remove pending
 * messages first. Both requests check that the fragment is attached and its view alive before
 * touching dialogs or views.
 */
package org.renrora.xiaohehe.delivery.fragment.entry;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.activity.WebActivity;
import org.renrora.xiaohehe.delivery.activity.announcement.AnnouncementActivity;
import org.renrora.xiaohehe.delivery.activity.profile.ProfileActivity;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.data.announcement.Announcement;
import org.renrora.xiaohehe.delivery.manager.AnnouncementManager;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class ShopManagerEntryFragment extends BaseEntryFragment {
    @Bind(R.id.announcement_title) TextView mAnnouncementTitle;
    private boolean hasDisappear;
    private List<Announcement> mAnnouncements;
    private ProgressDialog mProgress;
    private ProgressDialog mAccountDialog;

    /**
     * Index of the next announcement to show; the handler wraps it to 0 after the last one.
     */
    private int mIndex;
    // Shows the announcement titles in turn, switching every 3 seconds
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Stops the loop when there is nothing to show, when the view is gone, or when the
            // index is past the end of the list.
            if (mAnnouncements == null || mAnnouncementTitle == null
                    || mIndex > mAnnouncements.size() - 1)
                return;
            Announcement announcement = mAnnouncements.get(mIndex);
            String title = announcement.getTitle();
            mAnnouncementTitle.setText(title);
            handleAnimation();
            // With three announcements the shown indexes run 0, 1, 2, 0, 1 and so on. Each pass
            // posts the next message 3000 ms later, which matches the animation length.
            if (mIndex == mAnnouncements.size() - 1) {
                mIndex = 0;
            } else {
                mIndex++;
            }
            mHandler.sendEmptyMessageDelayed(0, 3000);
        }
    };

    @OnClick(R.id.announcement_layout)
    public void onAnnouceClicked() {
        Intent i = new Intent(getActivity(), AnnouncementActivity.class);
        i.putExtra(AnnouncementActivity.ARG_TYPE, AnnouncementManager.INDEX);
        startActivity(i);
    }

    @OnClick(R.id.operation_info)
    public void onOperationInfoClicked() {
        Intent i = new Intent(getActivity(), WebActivity.class);
        String url = UserManager.instance().isCampus() ?
                "http://campus-guide.example/step/index.html" : "http://city-guide.example/m/step/home.html";
        i.putExtra(WebActivity.ARG_URL, url);
        startActivity(i);
    }

    private void handleAnimation() {
        if (mAnnouncementTitle.getAnimation() != null) {
            mAnnouncementTitle.getAnimation().cancel();
            mAnnouncementTitle.clearAnimation();
        }
        Animation animation;
        if (!hasDisappear) {
            // The direction alternates through hasDisappear, so one title fades down to 0.2 alpha
            // over the full 3000 ms and the next fades back up to 1.
            animation = new AlphaAnimation(1, 0.2f);
        } else {
            animation = new AlphaAnimation(0.2f, 1);
        }
        hasDisappear = !hasDisappear;
        animation.setDuration(3000);
        mAnnouncementTitle.startAnimation(animation);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_entry_shopmanager;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The cached announcements are shown at once, and onResume may then replace them from the
        // server.
        mOperationInfo.setVisibility(View.VISIBLE);
        refreshAnnouncement();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload announcements when the cached ones are more than ten minutes old
        if (Math.abs(AnnouncementManager.instance().getAnnouncementsTime(AnnouncementManager.INDEX) - System.currentTimeMillis()) > AnnouncementManager.BORDER_TIME) {
            getData();
        }
    }

    @Override
    public void onDestroyView() {
        mHandler.removeMessages(0);
        if (mAnnouncementTitle.getAnimation() != null) {
            mAnnouncementTitle.getAnimation().cancel();
            mAnnouncementTitle.clearAnimation();
        }
        // Replies that come after this return early: their dialogs go with the view.
        hideDialog();
        if (mAccountDialog != null) {
            mAccountDialog.dismiss();
        }
        super.onDestroyView();
    }

    private void refreshAnnouncement() {
        // Resetting the index and removing queued messages before reading the cache keeps a single
        // loop running, starting from the first announcement.
        mIndex = 0;
        mHandler.removeMessages(0);
        List<Map> list = AnnouncementManager.instance().getMainAnnouncements(AnnouncementManager.INDEX);
        mAnnouncements = Announcement.parseList(list);
        // An empty list leaves the title as it was, with no loop running. One announcement is
        // shown once without animation, and two or more start the rotation at once.
        if (!mAnnouncements.isEmpty()) {
            if (mAnnouncementTitle.getAnimation() != null) {
                mAnnouncementTitle.getAnimation().cancel();
                mAnnouncementTitle.clearAnimation();
            }
            if (mAnnouncements.size() == 1)
                mAnnouncementTitle.setText(mAnnouncements.get(0).getTitle());
            else
                mHandler.sendEmptyMessage(0);
        }
    }

    private void getData() {
        showDialog(getString(R.string.get_announcement));
        Map<String, Object> params = new HashMap<>();
        // The request is posted for the current shop with the user's category and the type index,
        // matching the INDEX slot in the cache.
        params.put("category", UserManager.instance().getCategory());
        params.put("type", "index");
        String resouce = String.format("ShopInfo/getBulletin/%s/", UserManager.instance().getShopId());
        Api.call(getActivity(), "POST", resouce, null, params, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map response) {
                // The response may arrive after the fragment has detached or lost its view; the
                // dialog was hidden with the view then.
                if (getActivity() == null || isViewDestoryed)
                    return;
                hideDialog();
                // On a usable reply the bulletin list is stored under INDEX and the rotation
                // restarts from it. The title null check skips the refresh if the view is no
                // longer bound.
                if (!NetworkUtil.checkError(getActivity(), response)) {
                    List<Map> list = ParseUtil.parseMapList(response, "bulletin");
                    AnnouncementManager.instance().updateAnnouncement(list, AnnouncementManager.INDEX);
                    if (mAnnouncementTitle != null) {
                        refreshAnnouncement();
                    }
                }
            }

            @Override
            public void onFail(final String cause) {
                if (getActivity() == null || isViewDestoryed)
                    return;
                hideDialog();
                Toast.makeText(getActivity(),cause,Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showDialog(String message) {
        // One dialog is created lazily and reused for every load; if it is already up, it is
        // dismissed and shown again with the new message.
        if (mProgress == null) {
            mProgress = new ProgressDialog(getActivity());
        }
        if (mProgress.isShowing()) {
            mProgress.dismiss();
        }
        mProgress.setMessage(message);
        mProgress.show();
    }

    private void hideDialog() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    @Override
    protected void handleProfileClicked() {
        // Overrides the base profile hook: the shop account is fetched first, and the profile
        // opens only after a usable reply. The dialog cannot be cancelled, so only the reply, or
        // onDestroyView through mAccountDialog, closes it. The callbacks use the local copy so
        // that they dismiss this request's dialog.
        final ProgressDialog dialog  = mAccountDialog = ProgressDialog.show(getActivity(),null,getString(R.string.loading),false,false);
        Api.call(getActivity(),"GET",String.format("Account/getShopAccount/%s/",UserManager.instance().getShopId()),
                null,null,new Api.Callback<Map>(){
            @Override
            public void onSuccess(Map response) {
                if (getActivity() == null || isViewDestoryed)
                    return;
                dialog.dismiss();
                // On a usable reply the account data is stored before ProfileActivity starts; on
                // an error reply the dialog closes and no screen opens.
                if(!NetworkUtil.checkError(getActivity(),response)){
                    UserManager.instance().updateAccount(response);
                    startActivity(new Intent(getActivity(), ProfileActivity.class));
                }
            }

            @Override
            public void onFail(final String cause) {
                if (getActivity() == null || isViewDestoryed)
                    return;
                dialog.dismiss();
                Toast.makeText(getActivity(),cause,Toast.LENGTH_SHORT).show();
            }
        });
    }

}
