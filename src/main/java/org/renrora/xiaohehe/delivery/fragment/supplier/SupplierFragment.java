/*
 * Lets a user look up a newly registered shop by phone number and accept it as a supplier under a
 * chosen type. initView hides the details and submit views and makes the search bar a phone-number
 * input. Each text change that forms a valid mobile number posts a shop search, and a successful
 * reply is parsed into the shop field, which toggleUI then shows; text that is not a valid number
 * clears shop and hides the details again. Because the submit view is shown only while shop is
 * set, onSubmitClicked relies on that field, turns the spinner position into a category and posts
 * the acceptance.
 */
package org.renrora.xiaohehe.delivery.fragment.supplier;

import android.app.ProgressDialog;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseFragment;
import org.renrora.xiaohehe.delivery.data.shop.Shop;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.CheckUtil;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.UiUtil;
import org.renrora.xiaohehe.delivery.widget.SearchBar;

//PS: 根据手机号搜索新注册商铺，选择供应商类型后提交
public class SupplierFragment extends BaseFragment {

    /**
     * Shop from the latest successful search, or null when the search text is not a valid number;
     * the details and submit views are visible only while it is set.
     */
    private Shop shop;
    /**
     * Category sent on submit, derived from the spinner position; it keeps its previous value
     * (null at first) if the position is neither 0 nor 1.
     */
    private String category;

    @Bind(R.id.search_bar)                   SearchBar mSearchBar;
    @Bind(R.id.tv_shop_name)                 TextView mShopName;
    @Bind(R.id.tv_contract)                  TextView mContract;
    @Bind(R.id.tv_phone)                     TextView mPhone;
    @Bind(R.id.tv_address)                   TextView mAddress;
    @Bind(R.id.layout_content)               View     mContent;
    @Bind(R.id.submit)                       View     mSubmit;
    @Bind(R.id.spinner_type)                 Spinner mSpinnerType;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_supplier_review;
    }

    @Override
    protected void initView(View view) {
        mSearchBar.setHint("输入手机号，搜索新注册商铺");
        mContent.setVisibility(View.GONE);
        mSubmit.setVisibility(View.GONE);
        mSearchBar.setColors(getResources().getColor(R.color.color_d9), getResources().getColor(R.color.orange));
        mSearchBar.setInputType(InputType.TYPE_CLASS_PHONE);
        mSearchBar.setListener(new SearchBar.SearchBarListener() {
            @Override
            public void onSearchBarTextChanged(String filter) {
                // The search runs on every text change, but only text that passes the mobile check
                // reaches the server.
                if (CheckUtil.isValidMobile(null, filter)) {//有效手机号的话，搜索商户
                    // The dialog is not cancelable, so it blocks input until a callback dismisses
                    // it.
                    final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, "正在搜索", false, false);
                    Map<String, Object> maps = new HashMap<>();
                    maps.put("mobile", filter);
                    Api.call(getActivity(), "POST", String.format("/F/searchShop/", UserManager.instance().getShopId()), null,
                            maps, new Api.Callback<Map>()
                    {
                        @Override
                        public void onSuccess(Map result) {
                            // Replies can arrive after the user has left; the activity and view
                            // checks keep the callback from touching a detached fragment.
                            if (getActivity() == null || isViewDestoryed)
                                return;
                            dialog.dismiss();
                            // A reply that NetworkUtil reports as an error returns before shop is
                            // set, so the previous shop and layout stay as they were.
                            if (NetworkUtil.checkError(getActivity(), result))
                                return;

                            shop = Shop.parse(result);
                            toggleUI();
                            UiUtil.hideIme(mSearchBar, getActivity());
                        }

                        @Override
                        public void onFail(String message) {
                            if (getActivity() == null || isViewDestoryed)
                                return;

                            dialog.dismiss();
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    shop = null;
                    toggleUI();
                }
            }

            @Override
            public void onSearchBarBeginEdit(String filter) {
            }

            @Override
            public void onSearchBarEndEdit() {
            }
        });
        mSearchBar.show();

        // The entries come from the supplier_type array, so its first two items must line up with
        // the category strings that toggleUI and onSubmitClicked map to positions 0 and 1.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_dropdown_item,getResources().getStringArray(R.array.supplier_type));
        mSpinnerType.setAdapter(arrayAdapter);

    }

    private void toggleUI() {
        if (shop != null) {
            mContent.setVisibility(View.VISIBLE);
            mSubmit.setVisibility(View.VISIBLE);
            //店铺名称
            mShopName.setText(shop.getName());
            //联系人
            mContract.setText(shop.getContact());
            //地址
            mAddress.setText(shop.getAddress());
            //注册电话
            mPhone.setText(shop.getSignPhone());

            // Preselects the spinner from the shop's current category: the first string selects
            // position 0, the second position 1, and any other value leaves the selection as it
            // was.
            if(shop.getCategory().equals("Demo")){
                mSpinnerType.setSelection(0);
            }else if (shop.getCategory().equals("Fuck")){
                mSpinnerType.setSelection(1);
            }
        } else {
            mContent.setVisibility(View.GONE);
            mSubmit.setVisibility(View.GONE);
        }
    }
    @OnClick(R.id.submit)
    void onSubmitClicked() {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, "正在提交", false, false);
        if(mSpinnerType.getSelectedItemPosition()==0){
            category = "Demo";
        }else if(mSpinnerType.getSelectedItemPosition()==1){
            category = "Fuck";
        }

        // Example: a shop with id 12 and spinner position 1 sends shopId 12, the current supplier
        // id and the second category string.
        Map doSubmit = new HashMap();
        doSubmit.put("shopId", shop.getShopId());
        doSubmit.put("supplierId", UserManager.instance().getSupplierId());
        doSubmit.put("category",category);

        Api.call(getActivity(), "POST", String.format("/F/acceptSupplier/", UserManager.instance().getShopId()), null,
                doSubmit, new Api.Callback<Object>()
        {
            @Override
            public void onSuccess(Object result) {
                if (getActivity() == null || isViewDestoryed)
                    return;
                dialog.dismiss();
                // Only a Map result is checked for a server error; any other result counts as
                // success, shows a toast and pops this fragment.
                if(result instanceof Map && NetworkUtil.checkError(getActivity(), (Map) result))
                    return;
                Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();

                popFragment();
            }

            @Override
            public void onFail(String message) {
                if (getActivity() == null || isViewDestoryed)
                    return;
                dialog.dismiss();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
