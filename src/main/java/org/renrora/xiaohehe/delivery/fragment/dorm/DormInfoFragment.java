/*
 * Edits a shop's public information. newInstance puts the current DormInfo and the thunder value
 * into the arguments, onCreate reads them back, and initView fills the form from the info.
 * onSubmitClicked reads the form, rejects an unusable required amount, posts the fields to the
 * edit URL keyed by the thunder value, and finishes the activity on success.
 */
package org.renrora.xiaohehe.delivery.fragment.dorm;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseFragment;
import org.renrora.xiaohehe.delivery.data.dorm.DormInfo;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;

public class DormInfoFragment extends BaseFragment {

    public static final String ARG_INFO = "ARG_INFO";
    public static final String ARG_THUNDER = "ARG_THUNDER";

    DormInfo mInfo;
    /**
     * Used only as the path segment of the edit URL; it is never sent as a form field.
     */
    String mThunder;

    @Bind(R.id.desc) EditText mEtDesc;
    @Bind(R.id.detail) EditText mEtDetail;
    @Bind(R.id.bulletin) EditText mEtBulletin;
    @Bind(R.id.required) EditText mEtRequired;
    @Bind(R.id.mobile) EditText mEtMobile;

    /**
     * Both values go into the arguments bundle, so onCreate finds them again after the fragment is
     * recreated.
     */
    public static DormInfoFragment newInstance(DormInfo info, String thunder) {
        DormInfoFragment fragment = new DormInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_INFO, info);
        args.putString(ARG_THUNDER, thunder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mInfo = (DormInfo) getArguments().getSerializable(ARG_INFO);
            mThunder = getArguments().getString(ARG_THUNDER);
        }
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("店铺信息修改");
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_dorm_info;
    }

    /**
     * Precondition: the fragment was created through newInstance, because mInfo is set only from
     * its arguments.
     */
    @Override
    protected void initView(View view) {
        mEtDesc.setText(mInfo.getDesc());
        mEtDetail.setText(mInfo.getDetail());
        mEtBulletin.setText(mInfo.getBulletin());
        // Joining with an empty string turns the stored amount into text for the field.
        mEtRequired.setText("" + mInfo.getRequired());
        mEtMobile.setText(mInfo.getMobile());
    }

    @OnClick(R.id.submit)
    void onSubmitClicked() {

        String desc = mEtDesc.getText().toString();
        String detail = mEtDetail.getText().toString();
        String bulletin = mEtBulletin.getText().toString();
        // -1 marks an unusable entry. Empty or non-numeric text makes parseInt throw and leaves
        // -1, and a typed negative number also fails the check below. For example, "abc" stops the
        // submit with a toast, while "0" is accepted.
        int required = -1;
        try {
            required = Integer.parseInt(mEtRequired.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        String mobile = mEtMobile.getText().toString();

        if (required < 0) {
            Toast.makeText(getActivity(), "请填写免配送费金额", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, Object> params = new HashMap<>();
            // Empty text fields are sent as empty strings. required is sent as a number, and the
            // mobile value goes under the key phone.
            params.put("desc", TextUtils.isEmpty(desc) ? "" : desc);
            params.put("detail", TextUtils.isEmpty(detail) ? "" : detail);
            params.put("bulletin", TextUtils.isEmpty(bulletin) ? "" : bulletin);
            params.put("required", required);
            params.put("phone", TextUtils.isEmpty(mobile) ? "" : mobile);
            final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, "正在提交", false, false);
            // The thunder value is the last path segment, followed by a trailing slash; the form
            // values go as the POST parameters.
            String url = String.format("ShopInfo/editShop/%s/", mThunder);
            Api.call(getActivity(), "POST", url, null, params, new Api.Callback<Map>() {
                @Override
                public void onSuccess(Map map) {
                    if (getActivity() == null || isViewDestoryed) {
                        return;
                    }
                    dialog.dismiss();
                    if (!NetworkUtil.checkError(getActivity(), map)) {
                        Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
                        // Success closes the whole hosting activity, not just this fragment. An
                        // error response leaves the form open for another try.
                        getActivity().finish();
                    }
                }

                @Override
                public void onFail(String message) {
                    if (getActivity() == null || isViewDestoryed) {
                        return;
                    }
                    dialog.dismiss();
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}
