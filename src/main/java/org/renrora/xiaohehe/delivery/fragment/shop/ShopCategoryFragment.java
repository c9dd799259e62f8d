/*
 * Loads the shop's categories into a multiple-choice ListView, checks each one the server marks as
 * selected, and on submit sends the object ids of the checked rows. The rows, mCategories and
 * mNames share positions: the adapter shows mNames, checks are read by position, and the id at
 * that position comes from mCategories. Both requests show a progress dialog and drop their reply
 * once the activity or view is gone. A successful submit closes the fragment.
 */
package org.renrora.xiaohehe.delivery.fragment.shop;

import android.app.ProgressDialog;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseFragment;
import org.renrora.xiaohehe.delivery.data.manifest.Category;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;

/**
 * Goods categories of the shop: every category is listed with a check mark for the ones the shop
 * sells, and submit sends the checked ones.
 */
public class ShopCategoryFragment extends BaseFragment {

    @Bind(R.id.list)
    ListView mListView;

    /**
     * Parallel to mNames; index i in one matches index i in the other and the list position.
     */
    List<Category> mCategories = new ArrayList<>();
    List<String> mNames = new ArrayList<>();
    ArrayAdapter<String> mAdapter;
    ProgressDialog mProgress;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_shop_category;
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);
        if (actionBar.getCustomView() != null) {
            ((TextView) actionBar.getCustomView().findViewById(R.id.nav_lable)).setText("商品分类");
        } else {
            actionBar.setTitle("商品分类");
        }
    }

    @Override
    protected void initView(View view) {
        // The adapter is given mNames itself, so getData refills that list and calls
        // notifyDataSetChanged rather than building a new adapter.
        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, mNames);
        // Multiple-choice mode makes the list view keep a checked state per position, which is
        // read back with isItemChecked on submit.
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(mAdapter);
        getData();
    }

    private void getData() {
        showProgress("正在获取分类");
        Api.call(getActivity(), "GET", String.format("ShopInfo/getCategory/%s/", UserManager.instance().getShopId()),
                null, null, new Api.Callback<Map>() {
                    @Override
                    public void onSuccess(Map result) {
                        // Replies can arrive after the user has left, and without the activity
                        // there is no context for toasts or view updates.
                        if (getActivity() == null || isViewDestoryed) {
                            return;
                        }
                        hideProgress();
                        if (NetworkUtil.checkError(getActivity(), result)) {
                            return;
                        }
                        List<Map> list = ParseUtil.parseMapList(result, "categories");
                        // Both lists are cleared and refilled together so they keep the same
                        // length and order.
                        mCategories.clear();
                        mNames.clear();
                        mCategories.addAll(Category.parse(list));
                        for (Category category : mCategories) {
                            mNames.add(category.getName());
                        }
                        mAdapter.notifyDataSetChanged();
                        // Category.parse keeps the order of the list, so position i is list.get(i).
                        for (int i = 0; i < list.size(); i++) {
                            // Each row's check comes from the "selected" entry of the same raw map
                            // that produced the category at that position.
                            mListView.setItemChecked(i, ParseUtil.parseBoolean(list.get(i), "selected"));
                        }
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

    @OnClick(R.id.tv_submit)
    void onSubmitClicked() {
        // Walks positions 0 to size-1 of mCategories. For example, with three categories and rows
        // 0 and 2 checked, ids holds the first and third object ids.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < mCategories.size(); i++) {
            if (mListView.isItemChecked(i)) {
                ids.add(mCategories.get(i).getObjectId());
            }
        }
        Map<String, Object> body = new HashMap<>();
        // Sent as a list, which is empty when nothing is checked.
        body.put("categories", ids);
        showProgress("正在提交");
        Api.call(getActivity(), "POST", String.format("ShopInfo/editCategory/%s/", UserManager.instance().getShopId()),
                null, body, new Api.Callback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        if (getActivity() == null || isViewDestoryed) {
                            return;
                        }
                        hideProgress();
                        // A Map reply is checked for a server error; any other reply type counts
                        // as success and closes the screen.
                        if (result instanceof Map && NetworkUtil.checkError(getActivity(), (Map) result)) {
                            return;
                        }
                        Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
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
        // One dialog is reused for loading and submitting; a showing one is dismissed before the
        // new message is shown.
        if (mProgress == null) {
            mProgress = new ProgressDialog(getActivity());
        }
        if (mProgress.isShowing()) {
            mProgress.dismiss();
        }
        mProgress.setMessage(message);
        mProgress.show();
    }

    private void hideProgress() {
        // Does nothing when the dialog was never created or is already hidden.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }
}
