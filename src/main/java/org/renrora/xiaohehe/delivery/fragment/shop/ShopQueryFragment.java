/*
 * Shows a supplier's shops in an unreviewed tab and a reviewed tab, and lets the user look up one
 * shop by phone number. initView sets up the search bar and the list, then getData posts the
 * supplier id and fills the two per-status lists plus a combined list used for searching. Tab
 * clicks go through Click, which recolours the tabs, records the current tab in state and refills
 * the single list the adapter displays. Typing a valid mobile number scans the combined list and
 * shows the match in a detail panel in place of the list; any other text brings back the list for
 * the current tab.
 */
package org.renrora.xiaohehe.delivery.fragment.shop;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseFragment;
import org.renrora.xiaohehe.delivery.data.shop.Shop;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.CheckUtil;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;
import org.renrora.xiaohehe.delivery.widget.SearchBar;

/**
 * 查询门店状态
 */
public class ShopQueryFragment extends BaseFragment {
    @Bind(R.id.search_bar) SearchBar mSearchBar;//输入框
    @Bind(R.id.shop_recycle) RecyclerView recyclerview;
    @Bind(R.id.not_count) TextView notCountTxt;//未审核个数
    @Bind(R.id.has_count) TextView hasCountTxt;//已审核个数
    @Bind(R.id.not_view) ImageView notView;
    @Bind(R.id.has_view) ImageView hasView;
    @Bind(R.id.not_count_txt) TextView notTxt;//未审核
    @Bind(R.id.has_count_txt) TextView hasTxt;//已审核
    /**
     * Detail panel for a search match; it is always toggled together with the recycler view so
     * only one of the two is visible.
     */
    @Bind(R.id.shop_ll) LinearLayout shopLl;//搜索结果

    /**
     * These four belong to the detail panel and share ids with the row layout, but are bound from
     * the fragment's own layout.
     */
    @Bind(R.id.shop_name)  TextView nameTxt;//名称
    @Bind(R.id.shop_contact)  TextView contactTxt;//联系人
    @Bind(R.id.shop_phone)  TextView phoneTxt;//联系方式
    @Bind(R.id.shop_number)  TextView numberTxt;//B2B

    /**
     * mProgressDialog covers the initial load, and dialog covers each search.
     */
    private ProgressDialog mProgressDialog,dialog;

    private LayoutInflater layoutInflater;

    private ShopAdapter shopAdapter;
    /**
     * The adapter keeps this exact list instance, so tab changes must clear and refill it rather
     * than assign a new list, or the adapter would keep showing the old rows.
     */
    private List<Shop> shopLists = new ArrayList<>();
    private List<Shop> notShopLists = new ArrayList<>(); //未审核
    private List<Shop> hasShopLists = new ArrayList<>(); //已审核
    /**
     * Unreviewed shops followed by reviewed ones; this is the list the phone search scans, and
     * only a successful load fills it.
     */
    private List<Shop> allShop = new ArrayList<>();//所有数据


    /**
     * Set by showNotColor and showHasColor; read when the search text stops being a valid number,
     * to restore the matching tab.
     */
    private int state;//1未审核2已审核

    /**
     * Both steps take the tab number, 1 for unreviewed and 2 for reviewed: the colour method also
     * stores it in state, and showData refills the list with it.
     */
    @OnClick({R.id.not_rl,R.id.has_rl})
    void Click(View v){
        switch (v.getId()){
            case R.id.not_rl:
                showNotColor();
                showData(1);
                break;
            case R.id.has_rl: //已审核
                showHasColor();
                showData(2);
                break;

            default:
                break;
        }
    }

    public static ShopQueryFragment instance() {
        return new ShopQueryFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_shop_query;
    }

    /**
     * Starts on the unreviewed tab with the list visible and the detail panel hidden; getData runs
     * last so that the adapter and views it updates already exist.
     */
    @Override
    protected void initView(View root) {
        state = 1;
        shopLl.setVisibility(View.GONE);
        recyclerview.setVisibility(View.VISIBLE);

        mSearchBar.setHint("输入手机号，搜索店铺状态");
        mSearchBar.setColors(getResources().getColor(R.color.color_d9),getResources()
                .getColor(R.color.orange));
        // Phone input type so the keyboard suits the mobile numbers the search matches on.
        mSearchBar.setInputType(InputType.TYPE_CLASS_PHONE);
        mSearchBar.setListener(new SearchBar.SearchBarListener() {
            @Override
            public void onSearchBarBeginEdit(String content) {

            }

            @Override
            public void onSearchBarEndEdit() {

            }

            @Override
            public void onSearchBarTextChanged(String content) {
                // Only a complete valid mobile number triggers a lookup; partial or cleared input
                // falls to the else branch.
                if(CheckUtil.isValidMobile(null,content)){//有效手机号
                    dialog = ProgressDialog.show(getActivity(),null,"正在搜索",false,false);
                    shopLl.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                    // When nothing has loaded or the load found no shops, the loop below does not
                    // run, so the dialog is closed and the list is restored here.
                    if(allShop.size() == 0){
                        dialog.dismiss();//关闭ProgressDialog
                        shopLl.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(),"暂无数据",Toast.LENGTH_SHORT).show();
                    }
                    for(int i=0;i<allShop.size();i++){
                        Shop tempShop = allShop.get(i);
                        // Exact string match on each shop's mobile; the break below makes the
                        // first match win. Example: with three shops and the number on the second,
                        // the panel shows that shop and the loop stops at i = 1.
                        if(content.equals(tempShop.getMobile())){
                            dialog.dismiss();//关闭ProgressDialog
                            nameTxt.setText("名称:"+tempShop.getName());
                            contactTxt.setText("联系人:"+tempShop.getContact());
                            phoneTxt.setText("联系方式:"+tempShop.getMobile());
                            // A shop with no B2B number counts as under review; the tab highlight
                            // switches to match it, which also changes state without refilling the
                            // list.
                            if(tempShop.getB2bNo().equals("")){//未审核
                                showNotColor();
                                numberTxt.setText("B2B编号:"+"审核中");
                                Toast.makeText(getActivity(),"店铺正在审核",Toast.LENGTH_SHORT).show();
                            }else{
                                showHasColor();
                                numberTxt.setText("B2B编号:"+tempShop.getB2bNo());
                                Toast.makeText(getActivity(),"店铺审核完成",Toast.LENGTH_SHORT).show();
                            }
                            break;
                        }else{
                            // Not-found is reported only at the last index, so with three shops
                            // and no match, the dialog closes and the toast shows once, at i = 2.
                            if(i == allShop.size()-1){
                                dialog.dismiss();//关闭ProgressDialog
                                shopLl.setVisibility(View.GONE);
                                recyclerview.setVisibility(View.VISIBLE);
                                Toast.makeText(getActivity(),"店铺不存在",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }else{
                    // Editing away from a valid number hides the panel and refills the list for
                    // whichever tab state points to.
                    shopLl.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                    showData(state);
                }
            }
        });
        mSearchBar.show();

        layoutInflater = LayoutInflater.from(getActivity());
        shopAdapter = new ShopAdapter(shopLists);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.setAdapter(shopAdapter);

        getData();
    }

    /**
     * Sends the supplier id to the shop endpoint, and the result comes back through the callback;
     * the non-cancelable dialog is dismissed in both onSuccess and onFail.
     */
    private void getData() {
        mProgressDialog =  ProgressDialog.show(getActivity(),null,"正在查询",false,false);
        Map<String,Object> bodyMap = new HashMap<String,Object>();
        bodyMap.put("supplierId", UserManager.instance().getSupplierId());
        Api.call(getActivity(),"POST","/F/getSupShops/",null,bodyMap,new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map result) {
                mProgressDialog.dismiss();
                // When checkError returns true, nothing below runs, so the lists and counts stay
                // as they were.
                if(!NetworkUtil.checkError(getActivity(), result)){
                    notShopLists = Shop.parse(ParseUtil.parseMapList(result, "not"));//未审核数据
                    if(notShopLists.size() == 0){
                        Toast.makeText(getActivity(),"暂无未审核数据",Toast.LENGTH_SHORT).show();
                    }else{
                        notCountTxt.setText(String.valueOf(notShopLists.size()));//未审核数量
                        // The unreviewed list seeds the view because state starts at 1; the count
                        // label is left untouched when a list is empty.
                        shopLists.addAll(notShopLists);//未审核为初始化页面加载的数据
                        shopAdapter.notifyDataSetChanged();
                    }

                    hasShopLists = Shop.parse(ParseUtil.parseMapList(result, "has"));//已审核数据
                    if(hasShopLists.size() == 0){
                        Toast.makeText(getActivity(),"暂无已审核数据",Toast.LENGTH_SHORT).show();
                    }else{
                        hasCountTxt.setText(String.valueOf(hasShopLists.size()));//已审核数量
                    }

                    // Unreviewed shops go first, so a search checks them before the reviewed ones.
                    allShop.addAll(notShopLists);
                    allShop.addAll(hasShopLists);

                }
            }

            @Override
            public void onFail(String message) {
                mProgressDialog.dismiss();
                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * 数据显示
     */
    private void showData(int state) {
        // The parameter, not the state field, picks the list: 1 gives unreviewed and any other
        // value gives reviewed, and this method does not change state.
        shopLl.setVisibility(View.GONE);
        recyclerview.setVisibility(View.VISIBLE);
        shopLists.clear();
        if(state == 1){
            shopLists.addAll(notShopLists);
        }else{
            shopLists.addAll(hasShopLists);
        }
        // The message fires when the tab being shown is empty.
        if(shopLists.size() == 0){
            Toast.makeText(getActivity(),"暂无数据",Toast.LENGTH_SHORT).show();
        }
        shopAdapter.notifyDataSetChanged();
    }

    /**
     * 未审核
     */
    private void showNotColor() {
        // The chosen tab gets the orange-red indicator and the darker text colour; the other tab
        // gets a transparent indicator and the lighter colour.
        state = 1;
        notView.setBackgroundColor(getResources().getColor(R.color.orangered));
        hasView.setBackgroundColor(Color.TRANSPARENT);//透明
        notCountTxt.setTextColor(getResources().getColor(R.color.font_text));
        notTxt.setTextColor(getResources().getColor(R.color.font_text));
        hasCountTxt.setTextColor(getResources().getColor(R.color.white_dark));
        hasTxt.setTextColor(getResources().getColor(R.color.white_dark));
    }

    /**
     * 已审核
     */
    private void showHasColor() {
        // Mirror of showNotColor for the reviewed tab.
        state = 2;
        notView.setBackgroundColor(Color.TRANSPARENT);
        hasView.setBackgroundColor(getResources().getColor(R.color.orangered));
        notCountTxt.setTextColor(getResources().getColor(R.color.white_dark));
        notTxt.setTextColor(getResources().getColor(R.color.white_dark));
        hasCountTxt.setTextColor(getResources().getColor(R.color.font_text));
        hasTxt.setTextColor(getResources().getColor(R.color.font_text));
    }

    //商户列表
    public class ShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        /**
         * The constructor replaces this with the fragment's shopLists, so the adapter shows
         * whatever that list holds when notified.
         */
        private List<Shop> lists = new ArrayList<>();
        public ShopAdapter(List<Shop> lists) {
            this.lists = lists;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so layout parameters on the row's root in XML are not
            // resolved against the RecyclerView.
            return new MyViewHolder(layoutInflater.inflate(R.layout.item_list_shop,null,false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder myViewHolder = (MyViewHolder)holder;
            myViewHolder.nameTxt.setText("名称:"+lists.get(position).getName());
            myViewHolder.contactTxt.setText("联系人:"+lists.get(position).getContact());
            myViewHolder.phoneTxt.setText("联系方式:"+lists.get(position).getMobile());
            // Same review rule as the search: a shop with no B2B number shows the under-review
            // text instead.
            if(lists.get(position).getB2bNo().equals("")){//未审核
                myViewHolder.numberTxt.setText("B2B编号:"+"审核中");
            }else{//已审核
                myViewHolder.numberTxt.setText("B2B编号:"+lists.get(position).getB2bNo());
            }
        }

        @Override
        public int getItemCount() {
            return lists != null ? lists.size():0;
        }
    }

    //用来存储视图
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.shop_name) TextView nameTxt;//名称
        @Bind(R.id.shop_contact) TextView contactTxt;//联系人
        @Bind(R.id.shop_phone) TextView phoneTxt;//联系方式
        @Bind(R.id.shop_number) TextView numberTxt;//B2B编号

        public MyViewHolder(View itemView) {
            super(itemView);
            // Binds the four row fields from this row's own view, once for each holder created.
            ButterKnife.bind(this, itemView);
        }
    }
}
