/*
 * Edits the type, title, price and pictures of a shop ad, starting empty or from the ShopAd in the
 * arguments. Pictures live in mPhotoList behind a placeholder entry. Tapping the placeholder opens
 * the multi-image picker and its result is appended; tapping any other picture offers to remove
 * it. Submit checks the fields and hands the list to UploadImageManager, and postAd runs only from
 * the upload-complete callback. Each network callback returns early once the activity or view is
 * gone, and a single non-cancelable progress dialog is reused for every step.
 */
package org.renrora.xiaohehe.delivery.fragment.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.qiniu.android.storage.UploadManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseFragment;
import org.renrora.xiaohehe.delivery.data.Photo;
import org.renrora.xiaohehe.delivery.data.shop.ShopAd;
import org.renrora.xiaohehe.delivery.fragment.breakage.BreakageFragment;
import org.renrora.xiaohehe.delivery.manager.UploadImageManager;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.FormatUtil;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;

import uk.co.ribot.easyadapter.EasyRecyclerAdapter;
import uk.co.ribot.easyadapter.PositionInfo;

/**
 * Creates a partner ad, or edits the one passed to newInstance: type, title, price and pictures.
 * New pictures are uploaded first, then the ad is sent and AdPostedEvent is posted.
 */
public class ShopAdEditFragment extends BaseFragment {
    /**
     * Argument key for the ShopAd being edited; newInstance stores it as a Serializable and
     * onCreate reads it back.
     */
    public static final String ARG_AD = "ARG_AD";
    private static final int REQ_PICK = 1;
    /**
     * Upper bound on real pictures; the placeholder entry is not counted.
     */
    private static final int MAX_PHOTOS = 8;

    @Bind(R.id.edit_type)
    EditText mType;
    @Bind(R.id.edit_title)
    EditText mTitle;
    @Bind(R.id.edit_price)
    EditText mPrice;
    @Bind(R.id.photo_list)
    RecyclerView mPhotoView;

    /**
     * Null while a new ad is created.
     */
    ShopAd mAd;
    /**
     * The first entry is the placeholder Photo(null, null) that opens the picker.
     */
    List<Photo> mPhotoList = new ArrayList<>();
    EasyRecyclerAdapter<Photo> mPhotoAdapter;
    /**
     * Created on the first submit and reused by later submits from this fragment.
     */
    UploadManager mUploadManager;
    ProgressDialog mProgress;

    /**
     * Shared with BreakageFragment's photo row holder. The placeholder is recognised by both paths
     * being null, so a real picture must have at least one path set.
     */
    BreakageFragment.PhotoViewHolder.PhotoListener mPhotoListener = new BreakageFragment.PhotoViewHolder.PhotoListener() {
        @Override
        public void onPhotoClicked(Photo photo, final PositionInfo pi) {
            if (photo.localPath == null && photo.remotePath == null) {
                Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
                intent.putExtra("show_camera", true);
                // Asks only for the free slots: with the placeholder and 3 pictures the list size
                // is 4, so 8 - 4 + 1 = 5 more may be picked.
                intent.putExtra("max_select_count", MAX_PHOTOS - mPhotoList.size() + 1);
                intent.putExtra("select_count_mode", 1);
                startActivityForResult(intent, REQ_PICK);
            } else {
                new AlertDialog.Builder(getActivity())
                        .setMessage("移除图片?")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes by the row's position at confirm time. Position 0 is the
                                // placeholder, which never reaches this branch because its click
                                // opens the picker.
                                mPhotoList.remove(pi.getPosition());
                                mPhotoAdapter.notifyDataSetChanged();
                            }
                        })
                        .show();
            }
        }
    };

    /**
     * Pass null to create a new ad; the ad travels through the arguments Bundle as a Serializable.
     */
    public static ShopAdEditFragment newInstance(ShopAd ad) {
        ShopAdEditFragment fragment = new ShopAdEditFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_AD, ad);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mAd = (ShopAd) getArguments().getSerializable(ARG_AD);
        }
        // The placeholder is always at index 0. Existing pictures follow with only their remote
        // path set, so they count as already uploaded.
        mPhotoList.clear();
        mPhotoList.add(new Photo(null, null));
        if (mAd != null) {
            for (String path : mAd.getImageList()) {
                mPhotoList.add(new Photo(null, path));
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_shop_ad_edit;
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);
        String title = mAd == null ? "新建广告" : "编辑广告";
        // Layouts with a custom action bar view show the title in its nav_lable text view;
        // otherwise the standard title is used.
        if (actionBar.getCustomView() != null) {
            ((TextView) actionBar.getCustomView().findViewById(R.id.nav_lable)).setText(title);
        } else {
            actionBar.setTitle(title);
        }
    }

    @Override
    protected void initView(View view) {
        if (mAd != null) {
            mType.setText(mAd.getType());
            mTitle.setText(mAd.getTitle());
            mPrice.setText(FormatUtil.parseDouble(mAd.getPrice()));
        }
        mPhotoAdapter = new EasyRecyclerAdapter<>(getActivity(), BreakageFragment.PhotoViewHolder.class, mPhotoList, mPhotoListener);
        // Pictures scroll horizontally, with the placeholder first.
        mPhotoView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mPhotoView.setAdapter(mPhotoAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picked paths are local only, so each becomes Photo(path, null). These entries are
        // appended after the existing ones and are uploaded on submit.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_PICK) {
            List<String> list = data.getStringArrayListExtra("select_result");
            for (String path : list) {
                mPhotoList.add(new Photo(path, null));
            }
            mPhotoAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.tv_submit)
    void onSubmitClicked() {
        // Type and title must be non-blank after trimming, and the trimmed text is what postAd
        // sends.
        if (TextUtils.isEmpty(mType.getText().toString().trim())) {
            Toast.makeText(getActivity(), "请填写类型", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mTitle.getText().toString().trim())) {
            Toast.makeText(getActivity(), "请填写标题", Toast.LENGTH_SHORT).show();
            return;
        }
        // Declared final so the upload callback below can capture it and pass it to postAd.
        final double price;
        try {
            // Double.parseDouble ignores surrounding whitespace but throws on empty or non-numeric
            // text. For example, "12.5" gives 12.5, while "" or "12元" shows the price toast.
            price = Double.parseDouble(mPrice.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(getActivity(), "请输入正确的价格", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mUploadManager == null) {
            mUploadManager = UploadImageManager.newUploadManager();
        }
        // Pictures already uploaded (remote path set) are skipped, so a retry sends only the rest.
        UploadImageManager.upload(getActivity(), new UploadImageManager.OnUploadPhotoListener() {
            @Override
            public void onBeginUpload() {
                showProgress("正在上传图片");
            }

            @Override
            public boolean onGetTokenSuccess(Map result) {
                // Returns false when the activity or view is gone or when the token reply reports
                // an error, and true only otherwise. The result goes back to UploadImageManager.
                if (getActivity() == null || isViewDestoryed) {
                    return false;
                }
                if (NetworkUtil.checkError(getActivity(), result)) {
                    hideProgress();
                    return false;
                }
                return true;
            }

            @Override
            public boolean onGetTokenFail(String message) {
                if (getActivity() == null || isViewDestoryed) {
                    return false;
                }
                hideProgress();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                return false;
            }

            @Override
            public void onUploadComplete() {
                // The progress dialog stays up here; postAd only swaps its message.
                if (getActivity() == null || isViewDestoryed) {
                    return;
                }
                postAd(price);
            }

            @Override
            public void onUploadError(String msg) {
                if (getActivity() == null || isViewDestoryed) {
                    return;
                }
                hideProgress();
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUploadFail() {
                if (getActivity() == null || isViewDestoryed) {
                    return;
                }
                hideProgress();
                Toast.makeText(getActivity(), "图片上传失败", Toast.LENGTH_SHORT).show();
            }
        }, mPhotoList, mUploadManager);
    }

    /**
     * Sends the ad; "id" is present only when an existing ad is edited. Picture keys are joined
     * with '#', the way ShopAd reads them.
     */
    private void postAd(double price) {
        showProgress("正在提交");
        // Only entries with a remote path are sent, so the placeholder (both paths null) is left
        // out. For example, remote paths a and b become "a#b", and no pictures give an empty
        // string.
        List<String> images = new ArrayList<>();
        for (Photo photo : mPhotoList) {
            if (photo.remotePath != null) {
                images.add(photo.remotePath);
            }
        }
        Map<String, Object> body = new HashMap<>();
        if (mAd != null) {
            body.put("id", mAd.getObjectId());
        }
        body.put("type", mType.getText().toString().trim());
        body.put("title", mTitle.getText().toString().trim());
        body.put("price", price);
        body.put("images", TextUtils.join("#", images));
        Api.call(getActivity(), "POST", String.format("PostAd/postAd/%s/", UserManager.instance().getShopId()),
                null, body, new Api.Callback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        if (getActivity() == null || isViewDestoryed) {
                            return;
                        }
                        hideProgress();
                        // A Map reply is checked for a server error, which ends here without
                        // posting the event or closing; any other reply type counts as success.
                        if (result instanceof Map && NetworkUtil.checkError(getActivity(), (Map) result)) {
                            return;
                        }
                        Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new AdPostedEvent());
                        popFragment();
                    }

                    @Override
                    public void onFail(String error) {
                        if (getActivity() == null || isViewDestoryed) {
                            return;
                        }
                        hideProgress();
                        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showProgress(String message) {
        // Built on first use and non-cancelable, so the user cannot dismiss it while an upload or
        // request runs; the same instance serves every step.
        if (mProgress == null) {
            mProgress = new ProgressDialog(getActivity());
            mProgress.setCancelable(false);
        }
        // A showing dialog is dismissed and shown again with the new text, for example when going
        // straight from the upload message to the submit message.
        if (mProgress.isShowing()) {
            mProgress.dismiss();
        }
        mProgress.setMessage(message);
        mProgress.show();
    }

    private void hideProgress() {
        // Does nothing when no dialog exists yet or when it is already hidden.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * Posted after an ad was sent; ShopAdListFragment reloads on it.
     */
    public static class AdPostedEvent {
    }
}
