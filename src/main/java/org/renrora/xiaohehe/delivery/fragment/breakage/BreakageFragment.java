/*
 * Shows one breakage report in one of two forms. It is either a form a shop manager fills in and
 * submits, or a read-only view where a city manager approves or rejects the report. The Breakage
 * passed to newInstance drives the screen: onCreate reads it, and initView uses isNew and the
 * report's status to enable fields, load stored photos and label the buttons. Submitting a new
 * report validates the form, then runs getToken, uploadPhoto (one photo per round trip) and
 * uploadData in turn; these steps share mProgressDialog, mToken and mPhotoList. Photos are shown
 * through PhotoViewHolder, whose clicks come back through mPhotoListener to add, remove or enlarge
 * a photo.
 */
package org.renrora.xiaohehe.delivery.fragment.breakage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseFragment;
import org.renrora.xiaohehe.delivery.data.Photo;
import org.renrora.xiaohehe.delivery.data.breakage.Breakage;
import org.renrora.xiaohehe.delivery.manager.UploadImageManager;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.ImageUtil;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;
import org.json.JSONObject;

import uk.co.ribot.easyadapter.EasyAdapter;
import uk.co.ribot.easyadapter.EasyRecyclerAdapter;
import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

public class BreakageFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Argument key under which newInstance stores the Breakage and onCreate reads it back.
     */
    public static final String ARG_BREAKAGE = "ARG_BREAKAGE";

    /**
     * Request code that matches the image picker's answer in onActivityResult.
     */
    private static final int REQ_PICK = 1;

    @Bind(R.id.tv_submit)
    TextView mSubmit;

    @Bind(R.id.tv_reject)
    TextView mReject;

    @Bind(R.id.name) TextView mName;
    @Bind(R.id.count) EditText mCount;
    @Bind(R.id.type) Spinner mTypeSpinner;
    @Bind(R.id.detail) EditText mDetail;
    @Bind(R.id.photo) RecyclerView mPhotoView;
    @Bind(R.id.date) TextView mDate;
    @Bind(R.id.image) ImageView mImage;

    /**
     * Report being shown; its isNew flag chooses between the editable form and the read-only
     * review throughout the fragment.
     */
    Breakage mBreakage;
    /**
     * Set only by onDateSet; it stays null until the user picks a date, and submitByShopKeeper
     * refuses to submit while it is null.
     */
    Date mBreakageDate;
    /**
     * Spinner position of the chosen type (0 or 1, in the order initView adds the entries).
     * uploadData sends it as is, and submitByShopKeeper compares it with Breakage.TYPE_DAILY.
     */
    int mBreakageType;

    /**
     * For a new report, index 0 holds a Photo with both paths null that acts as the add button,
     * and picked photos are appended after it. For an existing report it holds only remote photos.
     */
    List<Photo> mPhotoList = new ArrayList<>();
    EasyAdapter<String> mTypeAdapter;
    EasyRecyclerAdapter<Photo> mPhotoAdapter;

    private ProgressDialog mProgressDialog;
    /**
     * Upload token filled in by getToken and passed to every put in uploadPhoto.
     */
    private String mToken;
    /**
     * Created on the first upload and reused for any later uploads.
     */
    private UploadManager mUploadManager;

    /**
     * Receives clicks from every photo row; initView hands it to the photo adapter.
     */
    PhotoViewHolder.PhotoListener mPhotoListener = new PhotoViewHolder.PhotoListener() {
        @Override
        public void onPhotoClicked(final Photo photo, final PositionInfo pi) {
            // Both paths null marks the add-button placeholder, so a click on it opens the multi
            // image picker.
            if (photo.localPath == null && photo.remotePath == null) {
                Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
                // whether show camera
                intent.putExtra("show_camera", true);
                // max select image amount
                intent.putExtra("max_select_count", 8 - mPhotoList.size() + 1);
                // select mode: multi
                intent.putExtra("select_count_mode", 1);
                startActivityForResult(intent, REQ_PICK);
            } else {
                // In a new report a click offers to drop the photo; in an existing report it opens
                // the enlarged overlay instead.
                if (mBreakage.isNew()) {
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
                                    // Removes by the adapter position captured when the row was
                                    // bound. The placeholder never gets here because it takes the
                                    // branch above.
                                    mPhotoList.remove(pi.getPosition());
                                    mPhotoAdapter.notifyDataSetChanged();
                                }
                            })
                            .show();
                } else {
                    // The overlay stays visible until onImageClicked hides it again.
                    mImage.setVisibility(View.VISIBLE);
                    Picasso.with(getActivity())
                            .load(ImageUtil.getUrl(photo.remotePath, 640))
                            .into(mImage);
                }
            }
        }
    };

    /**
     * The report goes into the arguments Bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static BreakageFragment newInstance(Breakage breakage) {
        BreakageFragment fragment = new BreakageFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BREAKAGE, breakage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_breakage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mBreakage = (Breakage) getArguments().getSerializable(ARG_BREAKAGE);
        }

        // Clearing first means only one placeholder exists even if onCreate runs again on this
        // instance.
        mPhotoList.clear();
        if (mBreakage.isNew()) {
            mPhotoList.add(new Photo(null, null));
        }
    }

    @OnClick(R.id.date)
    void onDateClicked() {
        // The picker opens on today's date, and the chosen date comes back to onDateSet because
        // this fragment is passed as the listener.
        Calendar calendar = Calendar.getInstance();

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this
                , calendar.get(Calendar.YEAR)
                , calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DAY_OF_MONTH));

        dialog.show();
    }

    @OnClick(R.id.tv_submit)
    void onSubmitClicked() {
        // Submit does two jobs: for a city manager it approves the report with verify 0, for a
        // shop manager it sends a new report. Any other role gets no action.
        if (UserManager.isCityManager()) {
            verifyBreakage(0);
        } else if (UserManager.isShopManager()) {
            submitByShopKeeper();
        }
    }

    @OnClick(R.id.tv_reject)
    void onRejectClicked() {
        // verify 1 rejects the report; initView shows this button only to a city manager on a
        // pending report.
        verifyBreakage(1);
    }

    /**
     * Posts the decision for this report's object id. On success it shows a toast chosen by verify
     * (0 approved, 1 rejected) and pops back to the previous screen. The progress dialog cannot be
     * cancelled, so a second decision cannot be sent while the request runs.
     */
    void verifyBreakage(final int verify) {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, "提交中", false, false);

        Map<String, Object> params = new HashMap<>();
        params.put("verify", verify);

        Api.call(
                getActivity()
                , "POST"
                , String.format("Warehouse/verifyBreakage/%s", mBreakage.getObjectId())
                , null
                , params
                , new Api.Callback<Map>() {
                    @Override
                    public void onSuccess(Map result) {
                        // The reply can arrive after the user has left the screen; returning early
                        // keeps the callback from touching a detached fragment or destroyed views.
                        if (getActivity() == null || isViewDestoryed) return;
                        dialog.dismiss();

                        // checkError returning true means the server reported an error, so the
                        // screen stays open.
                        if (!NetworkUtil.checkError(getActivity(), result)) {
                            Toast.makeText(getActivity(), verify == 0 ? "已批准报损" :  "已拒绝报损", Toast.LENGTH_SHORT).show();
                            getFragmentManager().popBackStack();
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        if (getActivity() == null || isViewDestoryed) return;

                        dialog.dismiss();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    void submitByShopKeeper() {
        // A blank or non-numeric count leaves 0, which the first check below turns away.
        int count = 0;
        try {
            count = Integer.parseInt(mCount.getEditableText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Checks run in order and stop at the first failure, each with its own toast. They require
        // a positive count, a chosen date, non-blank detail and, for the type equal to TYPE_DAILY,
        // at least one photo.
        if (count <= 0) {
            Toast.makeText(getActivity(), "请填写正确的报损数量", Toast.LENGTH_SHORT).show();
        } else if (mBreakageDate == null) {
            Toast.makeText(getActivity(), "请选择报损日期", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mDetail.getText().toString().trim())) {
            Toast.makeText(getActivity(), "请填写描述", Toast.LENGTH_SHORT).show();
        } else if (mBreakageType == Breakage.TYPE_DAILY && mPhotoList.size() <= 1) {
            Toast.makeText(getActivity(), "请添加照片", Toast.LENGTH_SHORT).show();
        } else {
            // A form that passes every check starts the chain getToken, uploadPhoto, uploadData.
            getToken();
        }
    }

    @OnClick(R.id.image)
    void onImageClicked() {
        // INVISIBLE keeps the overlay's layout space; mPhotoListener shows it again for an
        // existing report.
        mImage.setVisibility(View.INVISIBLE);
    }

    private void getToken() {
        // One dialog that cannot be cancelled covers the whole chain. Each step dismisses it when
        // it fails, and uploadData dismisses it at the end.
        mProgressDialog = ProgressDialog.show(getActivity(), "", "正在上传", false, false);
        Api.call(
                getActivity()
                , "GET"
                , "Base/getFeiNiuToken/"
                , null
                , null
                , new Api.Callback<Map>() {
                    @Override
                    public void onSuccess(Map result) {
                        if (getActivity() == null || isViewDestoryed) return;
                        if (NetworkUtil.checkError(getActivity(), result)) {
                            mProgressDialog.dismiss();
                        } else {
                            // Only a successful reply stores the token and moves on to the
                            // uploads.
                            mToken = ParseUtil.parseString(result, "token");
                            uploadPhoto();
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        if (getActivity() == null || isViewDestoryed) return;

                        mProgressDialog.dismiss();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * Starts at most one upload per call. It finds the first photo with a local path and no remote
     * path, uploads it and returns. The completion handler stores the returned hash and calls
     * uploadPhoto again, so photos go up one after another; with three picked photos that is three
     * uploads, then uploadData.
     */
    private void uploadPhoto() {
        for (final Photo photo : mPhotoList) {
            if (photo.localPath != null && photo.remotePath == null) {
                if (mUploadManager == null) {
                    mUploadManager = UploadImageManager.newUploadManager();
                }
                // The bytes from ImageUtil.getSmallBitmap are sent, not the file itself.
                byte[] bmp = ImageUtil.getSmallBitmap(photo.localPath);
                mUploadManager.put(bmp, null, mToken, new UpCompletionHandler() {
                    @Override
                    public void complete(final String key, final ResponseInfo response, final JSONObject jsonObject) {
                        if (getActivity() == null) return;

                        if (response.isOK()) {
                            // A missing hash counts as a failure and ends the chain here.
                            // Otherwise the next round would pick the same photo again.
                            photo.remotePath = jsonObject.optString("hash", null);
                            if (photo.remotePath == null) {
                                mProgressDialog.dismiss();
                                Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
                            } else {
                                uploadPhoto();
                            }
                        } else {
                            mProgressDialog.dismiss();
                            Toast.makeText(getActivity(), response.error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, null);

                // Returning right after starting one upload keeps the loop from starting all
                // uploads at once; the next round starts from the completion handler.
                return;
            }
        }

        // Reached only when no picked photo lacks a remote path, including when none were picked.
        uploadData();
    }

    private void uploadData() {
        Map<String, Object> params = new HashMap<>();
        // The server gets the date as eight digits with no separators, unlike the dashed form
        // shown in mDate.
        params.put("date", new SimpleDateFormat("yyyyMMdd").format(mBreakageDate));
        params.put("type", mBreakageType);
        params.put("name", mBreakage.getGoodsName());
        params.put("category", mBreakage.getGoodsCategory());
        // Parses the same count text that submitByShopKeeper already checked.
        params.put("count", Integer.parseInt(mCount.getEditableText().toString()));
        params.put("detail", mDetail.getText().toString());
        // Each remote hash is followed by '#': hashes a and b give "a#b#". The placeholder is
        // skipped because its remotePath is null, and with no photos the result is "".
        StringBuilder sb = new StringBuilder();
        for (Photo photo : mPhotoList) {
            if (!TextUtils.isEmpty(photo.remotePath)) {
                sb.append(photo.remotePath).append("#");
            }
        }
        params.put("images", sb.toString());


        // Posted under the goods id, whereas verifyBreakage posts under the report's object id.
        Api.call(
                getActivity()
                , "POST"
                , String.format("Warehouse/addBreakage/%s",
                        mBreakage.getGoodsId())
                , null
                , params
                , new Api.Callback<Map>() {
                    @Override
                    public void onSuccess(Map result) {
                        if (getActivity() == null || isViewDestoryed) return;
                        if (NetworkUtil.checkError(getActivity(), result)) {
                            mProgressDialog.dismiss();
                        } else {
                            mProgressDialog.dismiss();
                            Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                            getFragmentManager().popBackStack();
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        if (getActivity() == null || isViewDestoryed) return;

                        mProgressDialog.dismiss();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Starting from now keeps the current time of day and replaces only year, month and day.
        // monthOfYear is zero-based, as Calendar expects.
        Calendar c = Calendar.getInstance();
        c.set(year, monthOfYear, dayOfMonth);
        mBreakageDate = new Date(c.getTimeInMillis());
        mDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(mBreakageDate));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker returns file paths; each becomes a local-only Photo appended after the
        // existing entries and uploaded on submit.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_PICK) {
            List<String> list = data.getStringArrayListExtra("select_result");
            for (String path : list) {
                mPhotoList.add(new Photo(path, null));
            }
            mPhotoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);
        if (mBreakage.isNew()) {
            actionBar.setTitle("提交报损");
        } else {
            actionBar.setTitle("查看报损");
        }
    }

    @Override
    protected void initView(View view) {
        // Each field below is editable for a new report; for an existing report it is filled from
        // the report and locked.
        mName.setText(mBreakage.getGoodsName());
        if (mBreakage.isNew()) {
            mCount.setEnabled(true);
        } else {
            mCount.setEnabled(false);
            mCount.setText(""+mBreakage.getCount());
        }

        // The order of these entries sets the type values: position 0 or 1 becomes mBreakageType.
        List<String> list = new ArrayList<>();
        list.add("常规报损(破损、过期等)");
        list.add("客诉报损(客户投诉赔偿)");

        mTypeAdapter = new EasyAdapter<>(getActivity(), BreakageTypeViewHolder.class, list);
        mTypeSpinner.setAdapter(mTypeAdapter);
        mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                mBreakageType = position;
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {

            }
        });

        if (mBreakage.isNew()) {
            mTypeSpinner.setEnabled(true);
        } else {
            mTypeSpinner.setEnabled(false);
            // An existing report's stored type is used directly as the spinner position, so it
            // must be 0 or 1.
            mTypeSpinner.setSelection(mBreakage.getType());
        }

        // The adapter shares mPhotoList itself, so list changes followed by notifyDataSetChanged
        // refresh the strip.
        mPhotoAdapter = new EasyRecyclerAdapter<>(getActivity(), PhotoViewHolder.class, mPhotoList, mPhotoListener);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                int w, h;
                // Fixes the strip to an 80dp square whatever the parent offers.
                w = h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
                setMeasuredDimension(w, h);
            }
        };

        RecyclerView.ItemDecoration itemDecoraor = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Gives each photo 5dp of space on every side.
                int m = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                outRect.set(m, m, m, m);
            }
        };

        // An existing report replaces the list with its stored images and skips empty entries, so
        // no placeholder appears and no photos can be added. This happens before setAdapter.
        if (!mBreakage.isNew()) {
            mPhotoList.clear();
            for (String path : mBreakage.getImageList()) {
                if (!TextUtils.isEmpty(path)) {
                    mPhotoList.add(new Photo(null, path));
                }
            }
        }

        mPhotoView.addItemDecoration(itemDecoraor);
        mPhotoView.setLayoutManager(layoutManager);
        mPhotoView.setItemAnimator(new DefaultItemAnimator());
        mPhotoView.setAdapter(mPhotoAdapter);

        if (mBreakage.isNew()) {
            mDate.setEnabled(true);
        } else {
            mDate.setEnabled(false);
            mDate.setText(mBreakage.getDate());
        }

        if (mBreakage.isNew()) {
            mDetail.setEnabled(true);
        } else {
            mDetail.setEnabled(false);
            mDetail.setText(mBreakage.getDetail());
        }

        // A new report gets submit only. For a pending report, a shop manager sees a disabled
        // waiting label, while a city manager gets approve and reject. An accepted or denied
        // report shows a disabled result label. A pending report seen by another role keeps the
        // layout's defaults.
        if (mBreakage.isNew()) {
            mReject.setVisibility(View.GONE);
            mSubmit.setText("提交报损，等待城市经理审核");
        } else if (mBreakage.getStatus() == Breakage.STATUS_PENDING) {
            if (UserManager.isShopManager()) {
                mSubmit.setEnabled(false);
                mSubmit.setText("城市经理审核中");
                mReject.setVisibility(View.GONE);
            } else if (UserManager.isCityManager()) {
                mSubmit.setEnabled(true);
                mSubmit.setText("审核通过");
                mReject.setVisibility(View.VISIBLE);
                mReject.setText("审核不通过");
            }
        } else if (mBreakage.getStatus() == Breakage.STATUS_ACCEPTED) {
            mSubmit.setEnabled(false);
            mSubmit.setText("审核已通过");
            mReject.setVisibility(View.GONE);
        } else if (mBreakage.getStatus() == Breakage.STATUS_DENIED) {
            mSubmit.setEnabled(false);
            mSubmit.setText("审核未通过");
            mReject.setVisibility(View.GONE);
        }
    }

    @LayoutId(R.layout.item_list_breakage_type)
    public static class BreakageTypeViewHolder extends ItemViewHolder<String> {
        @ViewId(R.id.name) TextView mName;
        @ViewId(R.id.detail) TextView mDetail;

        public BreakageTypeViewHolder(View view) {
            super(view);
        }

        public BreakageTypeViewHolder(View view, String item) {
            super(view, item);
        }

        @Override
        public void onSetValues(final String s, final PositionInfo pi) {
            mName.setText(s);
        }
    }

    @LayoutId(R.layout.item_list_photo)
    public static class PhotoViewHolder extends ItemViewHolder<Photo> {
        @ViewId(R.id.photo) ImageView photoView;
        @ViewId(R.id.delete) ImageView deleteView;
        @ViewId(R.id.button) ImageView buttonView;

        /**
         * Position from the last bind, handed to the listener on click so that removal hits the
         * right index.
         */
        PositionInfo pi;

        public PhotoViewHolder(View view) {
            super(view);
        }

        public PhotoViewHolder(View view, Photo item) {
            super(view, item);
        }


        @Override
        public void onSetValues(final Photo photo, final PositionInfo positionInfo) {
            pi = positionInfo;
            // The local path is checked first, so an uploaded photo still loads from its file.
            if (photo.localPath != null) {
                photoView.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.VISIBLE);
                buttonView.setVisibility(View.INVISIBLE);
                Picasso.with(getContext())
                        .load(new File(photo.localPath))
                        .resize(120, 120)
                        .centerCrop()
                        .into(photoView);
            } else if (photo.remotePath != null) {
                photoView.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.VISIBLE);
                buttonView.setVisibility(View.INVISIBLE);
                Picasso.with(getContext())
                        .load(ImageUtil.getUrl(photo.remotePath, 120))
                        .resize(120, 120)
                        .centerCrop()
                        .into(photoView);
            } else {
                photoView.setVisibility(View.INVISIBLE);
                deleteView.setVisibility(View.INVISIBLE);
                buttonView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSetListeners() {
            // The whole row is clickable. getListener returns the listener given to the adapter,
            // which here is mPhotoListener; the null check covers an adapter created without one.
            getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    PhotoListener listener = getListener(PhotoListener.class);
                    if (listener != null) {
                        listener.onPhotoClicked(getItem(), pi);
                    }
                }
            });
        }

        public interface PhotoListener {
            void onPhotoClicked(Photo photo, PositionInfo pi);
        }
    }

}
