/*
 * Lets a user check the quantities received for each item of a manifest, keeps those counts across
 * visits and posts them to the server. onCreate reads the manifest id and item list from the
 * arguments, and restore fills mConfirmMap, which maps item object id to confirmed count, either
 * from Hawk storage or from each item's sent count. initView then shows the full list and a second
 * list filtered by the search keyword, and both lists hold the same item objects. Each minus, plus
 * or typed change updates the item and mConfirmMap and saves the map at once under a key made from
 * PREFIX_CONFIRM and the manifest id. On submit, items whose count differs from the sent count are
 * listed in a warning dialog before the map is posted, and the saved map is deleted after a
 * successful reply.
 */
package org.renrora.xiaohehe.delivery.fragment.manifest;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.api.Api;
import org.renrora.xiaohehe.delivery.base.BaseFragment;
import org.renrora.xiaohehe.delivery.data.manifest.ManifestItem;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.utils.FormatUtil;
import org.renrora.xiaohehe.delivery.utils.ImageUtil;
import org.renrora.xiaohehe.delivery.utils.NetworkUtil;
import org.renrora.xiaohehe.delivery.utils.ParseUtil;
import org.renrora.xiaohehe.delivery.utils.UiUtil;

import uk.co.ribot.easyadapter.EasyAdapter;
import uk.co.ribot.easyadapter.EasyRecyclerAdapter;
import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@SuppressWarnings("unchecked")
public class ManifestConfirmFragment extends BaseFragment {

    public static final String ARG_MANIFEST_ID = "ARG_MANIFEST_ID";
    public static final String ARG_MANIFEST_ITEMS = "ARG_MANIFEST_ITEMS";
    /**
     * Hawk keys are this prefix plus the manifest id, so each manifest keeps its own saved counts;
     * for id "m1" the key is "confirm_m1".
     */
    private static final String PREFIX_CONFIRM = "confirm_";

    @Bind(R.id.list_content)
    RecyclerView mRecyclerView;
    @Bind(R.id.list_search)
    RecyclerView mSearchRecyclerView;
    @Bind(R.id.keywords)
    EditText mKeywords;
    @Bind(R.id.tv_submit)
    TextView mSubmit;

    EasyRecyclerAdapter<ManifestItem> mAdatper;
    EasyRecyclerAdapter<ManifestItem> mSearchAdapter;
    ArrayList<ManifestItem> mManifestItemList;
    ArrayList<ManifestItem> mSearchManifestItemList;

    String mManifestId;

    /**
     * Maps item object id to confirmed count. This whole map is sent as "confirm", and submit
     * requires it to hold as many entries as mManifestItemList.
     */
    HashMap<String, Integer> mConfirmMap = new HashMap<>();

    /**
     * The id and the list travel through the arguments bundle so that onCreate can read them back;
     * the list is stored as a Serializable ArrayList.
     */
    public static ManifestConfirmFragment newInstance(String manifestId, ArrayList<ManifestItem> itemList) {
        Bundle args = new Bundle();
        args.putString(ARG_MANIFEST_ID, manifestId);
        args.putSerializable(ARG_MANIFEST_ITEMS, itemList);
        ManifestConfirmFragment fragment = new ManifestConfirmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called after every count change, so the stored map always matches the counts shown on
     * screen.
     */
    void save() {
        Hawk.put(PREFIX_CONFIRM + mManifestId, mConfirmMap);
    }

    /**
     * A stored map wins over the counts carried in the arguments: its values overwrite each
     * matching item's confirmed count. Items with no stored entry keep their own count but get no
     * map entry, which can make the sizes differ so that submit refuses. With nothing stored, an
     * item whose count is -1 starts at its sent count (sent 5 gives confirmed 5), and every item
     * is added to the map.
     */
    void restore() {
        if (Hawk.contains(PREFIX_CONFIRM + mManifestId)) {
            // Replaces the field's initial empty map, so from here on the fragment uses the map
            // read back from storage.
            mConfirmMap = Hawk.get(PREFIX_CONFIRM + mManifestId);
            for (ManifestItem item : mManifestItemList) {
                if (mConfirmMap.containsKey(item.getObjectId())) {
                    item.setConfirmed(mConfirmMap.get(item.getObjectId()));
                }
            }
        } else {
            for (ManifestItem item : mManifestItemList) {
                if (item.getConfirmed() == -1) {
                    item.setConfirmed(item.getSent());
                }
                mConfirmMap.put(item.getObjectId(), item.getConfirmed());
            }
        }
    }

    /**
     * Deletes the stored map; the only caller is a submit that the server accepted.
     */
    void remove(){
        Hawk.remove(PREFIX_CONFIRM + mManifestId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mManifestId = getArguments().getString(ARG_MANIFEST_ID);
            mManifestItemList = (ArrayList<ManifestItem>) getArguments().getSerializable(ARG_MANIFEST_ITEMS);
            mSearchManifestItemList = new ArrayList<>();
        }
        // Must run after the arguments are read, because both the storage key and the items come
        // from them.
        restore();
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);
        // For any other role, no title is set here.
        if (UserManager.isCityManager()) {
            actionBar.setTitle("到货确认单审核");
        } else if (UserManager.isShopManager()) {
            actionBar.setTitle("到货确认");
        }
    }

    @Override
    protected void initView(View view) {
        // Both adapters share mManifestConfirmListener, and the search list holds the same
        // ManifestItem objects as the full list, so a change made in either list changes the item
        // shown in both.
        mAdatper = new EasyRecyclerAdapter<>(getActivity(), ManifestConfirmViewHolder.class, mManifestItemList, mManifestConfirmListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdatper);

        mSearchAdapter = new EasyRecyclerAdapter<>(getActivity(), ManifestConfirmViewHolder.class, mSearchManifestItemList, mManifestConfirmListener);
        mSearchRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSearchRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mSearchRecyclerView.setAdapter(mSearchAdapter);


        // Touching the field opens the search list and filters by the current text. Returning
        // false lets the EditText handle the touch as well, so it still gains focus and the cursor
        // as usual.
        mKeywords.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mSearchRecyclerView.setVisibility(View.VISIBLE);
                    filter(mKeywords.getEditableText().toString());
                }
                return false;
            }
        });

        mKeywords.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters again on every edit, including the clearing done by onClearClicked.
                filter(s.toString());
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_manifest_confirm;
    }

    /**
     * 清除按钮
     */
    @OnClick(R.id.clear)
    void onClearClicked() {
        // Setting empty text runs afterTextChanged and therefore filter(""), which already empties
        // the search list; the explicit clear and setItems then reset the adapter before the list
        // is hidden.
        mKeywords.setText("");
        mSearchManifestItemList.clear();
        mSearchAdapter.setItems(mSearchManifestItemList);
        mSearchRecyclerView.setVisibility(View.GONE);
        UiUtil.hideIme(mKeywords, getActivity());
    }

    /**
     * A keyword that parses to a non-zero integer matches items whose rt starts with that number's
     * digits, so "12" finds "120" and "1234". Parsing drops surrounding spaces and leading zeros,
     * so " 012" searches for "12". Any other keyword, including "0", is matched against item
     * names.
     */
    private void filter(String keywords) {
        if (TextUtils.isEmpty(keywords)) {
            mSearchManifestItemList.clear();
        } else {
            int rt = 0;
            try {
                rt = Integer.parseInt(keywords.trim());
            } catch (NumberFormatException ex) {
            }
            if (rt != 0) {
                mSearchManifestItemList.clear();
                for (ManifestItem item : mManifestItemList) {
                    if (item.getRt().startsWith(String.valueOf(rt))) {
                        mSearchManifestItemList.add(item);
                    }
                }
            } else {
                // Builds a pattern such as .*a.*b.* from "a b", quoting each non-blank character,
                // so a name matches when it holds those characters in that order with anything
                // between them: "apple box" matches and "box apple" does not. A keyword made only
                // of spaces leaves just ".*", which matches every name.
                StringBuilder sb = new StringBuilder(".*");
                for (int i = 0; i < keywords.length(); i++) {
                    String keyword = keywords.substring(i, i + 1);
                    if (TextUtils.getTrimmedLength(keyword) > 0) {
                        sb.append(Pattern.quote(keyword)).append(".*");
                    }
                }
                String regex = sb.toString();
                Pattern pattern = Pattern.compile(regex);


                mSearchManifestItemList.clear();
                for (ManifestItem item : mManifestItemList) {
                    Matcher matcher = pattern.matcher(item.getName());
                    if (matcher.matches()) {
                        mSearchManifestItemList.add(item);
                    }
                }
            }
        }

        // Refills the same list object that mSearchAdapter was built on in initView, then tells
        // the adapter to redraw it.
        mSearchAdapter.notifyDataSetChanged();
    }

    /**
     * 提交
     */
    @OnClick(R.id.tv_submit)
    void onSubmitClick() {
        // Every item needs a map entry before anything is sent; comparing sizes counts on the
        // object ids being distinct.
        if (mConfirmMap.size() == mManifestItemList.size()) {
            ArrayList<ManifestItem> checkDialogList = new ArrayList<>();
            for (ManifestItem manifestItem : mManifestItemList) {
                if (mConfirmMap.containsKey(manifestItem.getObjectId())) {
                    // Only items whose mapped count differs from the sent count go into the
                    // warning. Each one is copied into a new ManifestItem, so the dialog list is
                    // separate from the items the adapters show.
                    if (mConfirmMap.get(manifestItem.getObjectId()) != manifestItem.getSent()) {
                        ManifestItem item = new ManifestItem();
                        item.setRt(manifestItem.getRt());
                        item.setChecked(manifestItem.getSent());
                        item.setName(manifestItem.getName());
                        item.setConfirmed(manifestItem.getConfirmed());
                        item.setSent(manifestItem.getSent());
                        checkDialogList.add(item);
                    }
                }
            }

            // With no differences the counts are posted at once; otherwise the user must confirm
            // in the dialog, where the cancel button does nothing.
            if (checkDialogList.isEmpty()) {
                submit();
            } else {
                showWarningDialog(checkDialogList);
            }
        } else {
            Toast.makeText(getActivity(), "请确认所有订单项后再提交！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lists each differing item with its rt, name, confirmed count and sent count; the positive
     * button posts exactly as a submit with no differences does.
     */
    private void showWarningDialog(ArrayList<ManifestItem> checkDialogList) {
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_manifest_check, null, false);
        ListView checkList = (ListView) customView.findViewById(R.id.message_list);
        EasyAdapter checkAdapter = new EasyAdapter<>(getActivity(), ConfirmDialogViewHolder.class, checkDialogList);
        checkList.setAdapter(checkAdapter);
        new AlertDialog.Builder(getActivity())
                .setTitle("注意:")
                .setView(customView)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submit();
                    }
                })
                .show();
    }

    /**
     * The progress dialog cannot be cancelled, so it stays until a callback dismisses it. The path
     * depends on the role: shop managers post to a warehouse path built from their shop id, city
     * assistants post to a fixed path, and for any other role the path stays empty.
     */
    private void submit() {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, "提交中", false, false);
        Map<String, Object> body = new HashMap<>();
        body.put("manifestId", mManifestId);
        body.put("confirm", mConfirmMap);

        String resourse = "";
        if (UserManager.isShopManager()) {
            resourse = String.format("Warehouse/confirmBManifest/%s/", UserManager.instance().getShopId());
        } else if (UserManager.isCityAssistant()) {
            resourse = "F/confirmAManifest/";
        }
        Api.call(getActivity(), "POST", resourse, null, body, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map result) {
                // Skips all UI work once the fragment has lost its activity or its view, because
                // the toast and dialogs below need a live activity.
                if (getActivity() == null || isViewDestoryed) {
                    return;
                }
                dialog.dismiss();

                // Only a reply without an error deletes the stored counts and shows the server's
                // "notice", or a default text if the reply has none; on error the stored counts
                // are kept so the user can try again.
                if (!NetworkUtil.checkError(getActivity(), result)) {
                    remove();
                    showMessage(ParseUtil.parseString(result, "notice", "提交成功"));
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

    /**
     * The dialog can only be closed with its button, and that button finishes the whole activity,
     * so the screen closes only after the user has seen the result.
     */
    void showMessage(String msg) {
        new MaterialDialog.Builder(getActivity())
                .content(msg)
                .positiveText("确定")
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        getActivity().finish();
                    }
                })
                .show();
    }

    /**
     * Item 视图
     */
    @LayoutId(R.layout.item_list_manifest_confirm)
    public static class ManifestConfirmViewHolder extends ItemViewHolder<ManifestItem> {

        @ViewId(R.id.rt)
        TextView mRt;
        @ViewId(R.id.category)
        TextView mCategory;
        @ViewId(R.id.name)
        TextView mName;
        @ViewId(R.id.quotes)
        TextView mQuotes;
        @ViewId(R.id.ordered)
        TextView mOrdered;
        @ViewId(R.id.checked)
        TextView mChecked;
        @ViewId(R.id.confirmed)
        TextView mConfirmed;
        @ViewId(R.id.minus)
        TextView mMinus;
        @ViewId(R.id.plus)
        TextView mPlus;

        @ViewId(R.id.image)
        ImageView mImage;

        public ManifestConfirmViewHolder(View view) {
            super(view);
        }

        public ManifestConfirmViewHolder(View view, ManifestItem item) {
            super(view, item);
        }

        @Override
        public void onSetValues(ManifestItem data, PositionInfo positionInfo) {
            // Only the first image is loaded, at size 120 through ImageUtil. With no images the
            // view is set to white, so a reused row does not keep another item's picture.
            mRt.setText("货号 " + data.getRt());
            mCategory.setText("【" + data.getCategory().getName() + "】");
            mName.setText(data.getName());
            if (data.getImageList().size() > 0) {
                Picasso.with(getContext()).load(ImageUtil.getUrl(data.getImageList().get(0), 120)).into(mImage);
            } else {
                mImage.setImageResource(android.R.color.white);
            }
            mQuotes.setText("进货价：" + FormatUtil.parseManifestMoney(data.getQuotes()) + "元");
            mOrdered.setText("订货数：" + data.getOrdered() + "个");
            // The sent count is shown only to city assistants.
            if (UserManager.isCityAssistant()) {
                mChecked.setVisibility(View.VISIBLE);
                mChecked.setText("出货数：" + data.getSent() + "个");
            } else {
                mChecked.setVisibility(View.GONE);
            }
            // The confirmed count is drawn in red whenever it differs from the sent count, the
            // same test onSubmitClick uses to build its warning list.
            if (data.getSent() == data.getConfirmed()) {
                mConfirmed.setText(String.valueOf(data.getConfirmed()));
                mConfirmed.setTextColor(getContext().getResources().getColor(R.color.color_333));
            } else {
                mConfirmed.setText(String.valueOf(data.getConfirmed()));
                mConfirmed.setTextColor(getContext().getResources().getColor(R.color.red));
            }
        }

        /**
         * Each button looks up the listener at click time and passes the row's current item, so a
         * reused row acts on the item it shows now.
         */
        @Override
        public void onSetListeners() {
            mMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ManifestConfirmListener listener = getListener(ManifestConfirmListener.class);
                    if (listener != null) {
                        listener.onMinusClicked(getItem());
                    }
                }
            });

            mPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ManifestConfirmListener listener = getListener(ManifestConfirmListener.class);
                    if (listener != null) {
                        listener.onPlusClicked(getItem());
                    }
                }
            });

            mConfirmed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ManifestConfirmListener listener = getListener(ManifestConfirmListener.class);
                    if (listener != null) {
                        listener.onConfirmedClicked(getItem());
                    }
                }
            });
        }
    }

    /**
     * Item 视图
     */
    @LayoutId(R.layout.item_confirm_manifest_dialog)
    public static class ConfirmDialogViewHolder extends ItemViewHolder<ManifestItem> {

        @ViewId(R.id.rt)
        TextView rt;

        @ViewId(R.id.name)
        TextView name;

        @ViewId(R.id.confirmed)
        TextView confirmed;

        @ViewId(R.id.checked)
        TextView checked;

        public ConfirmDialogViewHolder(View view) {
            super(view);
        }

        /**
         * Shows the copies made in onSubmitClick; the checked column displays the sent count.
         */
        @Override
        public void onSetValues(ManifestItem item, PositionInfo positionInfo) {
            name.setText(item.getName());
            rt.setText(item.getRt());
            confirmed.setText("" + item.getConfirmed());
            checked.setText("" + item.getSent());
        }
    }

    /**
     * Every handler writes the new count to both the item and mConfirmMap, saves, and refreshes
     * the main list. The search list is refreshed only while it is visible, because filter
     * refreshes it again whenever it is reopened.
     */
    ManifestConfirmListener mManifestConfirmListener = new ManifestConfirmListener() {

        @Override
        public void onMinusClicked(ManifestItem item) {
            // A count can never go below zero: at 0 a minus click does nothing, while plus has no
            // upper limit.
            int confirmed = item.getConfirmed() - 1;
            if (confirmed >= 0) {
                item.setConfirmed(confirmed);
                mConfirmMap.put(item.getObjectId(), confirmed);
                save();
                mAdatper.notifyDataSetChanged();
                if (mSearchRecyclerView.isShown()) {
                    mSearchAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onPlusClicked(ManifestItem item) {
            int confirmed = item.getConfirmed() + 1;
            item.setConfirmed(confirmed);
            mConfirmMap.put(item.getObjectId(), confirmed);

            save();
            mAdatper.notifyDataSetChanged();
            if (mSearchRecyclerView.isShown()) {
                mSearchAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onConfirmedClicked(final ManifestItem item) {
            // The dialog opens with the current count and accepts numbers only. Its input callback
            // is empty, so the value is read from the field when the positive button is pressed.
            String prefill = String.valueOf(item.getConfirmed());
            new MaterialDialog.Builder(getActivity())
                    .title(item.getName())
                    .inputType(InputType.TYPE_CLASS_NUMBER)
                    .input(null, prefill, false, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {

                        }
                    })
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Text that does not parse as an integer, such as an empty or
                            // overflowing entry, is caught and stored as 0 instead of being
                            // rejected.
                            int count = 0;
                            if (dialog.getInputEditText() != null) {
                                try {
                                    count = Integer.parseInt(dialog.getInputEditText().getEditableText().toString());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            item.setConfirmed(count);
                            mConfirmMap.put(item.getObjectId(), count);

                            save();
                            mAdatper.notifyDataSetChanged();
                            if (mSearchRecyclerView.isShown()) {
                                mSearchAdapter.notifyDataSetChanged();
                            }
                        }
                    })
                    .show();
        }
    };

    /**
     * 监听
     */
    public interface ManifestConfirmListener {

        /**
         * Row buttons call these methods with the row's item; the fragment implements them in
         * mManifestConfirmListener.
         */
        void onMinusClicked(ManifestItem item);

        void onPlusClicked(ManifestItem item);

        void onConfirmedClicked(ManifestItem item);
    }
}
