/*
 * Robolectric tests that log in as a shop manager or a city assistant and drive the shop screens:
 * shop info, buildings, ads, categories, supplier review and shop query. Each test taps through
 * the UI and checks both the laid-out texts and the records in `server`, whose tables the tests
 * also edit directly to force refusals. The shop manager's flow is always `openShop`, then `open`
 * on a management row, which waits until the fragment in the container has a view. After that a
 * test may read it with `screen`, `text` or `checks`, or answer dialogs with `positive` and
 * `pickTime`.
 */
package org.renrora.xiaohehe.delivery;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.renrora.xiaohehe.delivery.activity.FragmentActivity;
import org.renrora.xiaohehe.delivery.activity.MainActivity;
import org.renrora.xiaohehe.delivery.activity.shop.ShopActivity;
import org.renrora.xiaohehe.delivery.activity.shop.ShopQueryActivity;
import org.renrora.xiaohehe.delivery.activity.shop.SupplierActivity;
import org.renrora.xiaohehe.delivery.fragment.shop.ShopAdEditFragment;
import org.renrora.xiaohehe.delivery.fragment.shop.ShopAdListFragment;
import org.renrora.xiaohehe.delivery.fragment.shop.ShopBuildingsFragment;
import org.renrora.xiaohehe.delivery.fragment.shop.ShopCategoryFragment;
import org.renrora.xiaohehe.delivery.fragment.shop.ShopInfoFragment;
import org.renrora.xiaohehe.delivery.widget.SearchBar;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopTest extends AppTestBase {

    /**
     * Logs in as the shop manager, taps the shop tile on the main screen and returns the
     * `ShopActivity` that opens.
     */
    private FragmentActivity openShop() throws Exception {
        click(login(SHOP_MANAGER).findViewById(R.id.shop));
        return next(ShopActivity.class);
    }

    private Fragment shown(FragmentActivity activity) {
        // Idles first so pending fragment transactions are committed; otherwise the lookup could
        // still return the fragment that was being replaced.
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Taps a row of the shop management screen and waits for the screen it opens. */
    private <T extends Fragment> T open(FragmentActivity shop, int row, Class<T> type) throws Exception {
        click(shop.findViewById(row));
        // Both checks are needed. The new fragment can be in the container before its view exists,
        // and the cast and view lookups that follow would fail on a null view.
        waitFor(type.getSimpleName(), () -> type.isInstance(shown(shop)) && shown(shop).getView() != null);
        return type.cast(shown(shop));
    }

    /** Lays the whole screen out, every row of its lists included, and returns its texts. */
    private String screen(Fragment fragment) {
        View view = fragment.getView();
        // A fixed 1080×5000 exact size lets list views create a row for every item. Unmeasured, a
        // list has no height, creates no rows, and `texts` would leave them out.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
        idle();
        return texts(view);
    }

    private String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private void type(Fragment fragment, int id, String text) {
        ((TextView) fragment.getView().findViewById(id)).setText(text);
    }

    private void positive() {
        // The latest dialog must be a `MaterialDialog`; any other dialog type makes the cast fail.
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
    }

    private void pickTime(int hour, int minute) {
        // The latest dialog must be the time picker. Tests call this twice in a row, first for a
        // slot's start time and then for its end time.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Taps the row that shows text; the list is laid out first, as a frame would after a reply. */
    private void clickRow(ViewGroup list, String text) {
        // The measure and layout at the list's current bounds let it build rows for data that
        // arrived since its last layout. Only rows that fit in those bounds exist as children, so
        // a row beyond them is not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first child whose texts contain `text` is tapped, so the text should be unique
            // in the list.
            if (texts(list.getChildAt(i)).contains(text)) {
                click(list.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void shopInfoEditIsShownAgainAfterReopening() throws Exception {
        // The screen should show the seeded values, and a changed bulletin and delivery slot
        // should still be shown after the screen is opened again.
        FragmentActivity shop = openShop();
        ShopInfoFragment info = open(shop, R.id.shop_info, ShopInfoFragment.class);
        assertEquals("欢迎光临", text(info, R.id.edit_bulletin));
        assertEquals("08:00-22:00", text(info, R.id.edit_duration));
        assertEquals("3", text(info, R.id.edit_fees));
        assertEquals("20", text(info, R.id.edit_required));
        assertTrue(screen(info).contains("店铺公告\n欢迎光临\n营业时间\n08:00-22:00\n配送费(元)\n3\n免配送费(元)\n20\n联系电话\n13900000001\nQQ\n10001\n店铺简介\n"));
        assertTrue(screen(info).contains("立即配送\n09:00-10:00\n新增配送时间\n"));

        ListView times = (ListView) info.getView().findViewById(R.id.list_delivery_time);
        // Position 0 is the seeded 09:00-10:00 slot. Tapping it asks whether to delete it, and
        // `positive` confirms.
        shadowOf(times).performItemClick(0);
        positive();
        // The last position is the add-slot row. It opens two time pickers, here answered 18:00
        // and 19:30.
        shadowOf(times).performItemClick(times.getCount() - 1);
        pickTime(18, 0);
        pickTime(19, 30);
        type(info, R.id.edit_bulletin, "满20免配送费");
        click(info.getView().findViewById(R.id.submit));
        waitFor("the edit", () -> ShadowToast.showedToast("修改成功"));
        // Storing "立即配送#&18:00-19:30#" shows that the immediate-delivery choice is kept, the 09:00
        // slot is gone and the new slot was written.
        assertEquals("立即配送#&18:00-19:30#", server.find("shops", "id", "1").getString("options"));

        // Reopening builds a new fragment from the server's data, so the bulletin and slot shown
        // here must come from the saved record.
        info = open(shop, R.id.shop_info, ShopInfoFragment.class);
        assertEquals("满20免配送费", text(info, R.id.edit_bulletin));
        assertTrue(screen(info).contains("立即配送\n18:00-19:30\n新增配送时间\n"));
    }

    @Test
    public void buildingIsAddedToTheChosenCampusAndDeleted() throws Exception {
        FragmentActivity shop = openShop();
        ShopBuildingsFragment buildings = open(shop, R.id.shop_building, ShopBuildingsFragment.class);
        // The first campus is the spinner's default. Selecting position 1 makes the screen load
        // the second campus's buildings, checked by the next wait.
        waitFor("the first campus", () -> screen(buildings).contains("东校区\n小区\n一期/二期\n一期\n1栋\n"));
        ((Spinner) buildings.getView().findViewById(R.id.spinner_campus)).setSelection(1);
        waitFor("the second campus", () -> screen(buildings).contains("西校区\n小区\n一期/二期\n二期\n5栋\n添加楼栋"));

        click(buildings.getView().findViewById(R.id.submit));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edit_dorm)).setText("三期");
        ((TextView) dialog.findViewById(R.id.edit_building)).setText("9栋");
        positive();
        waitFor("the new building", () -> screen(buildings).contains("二期\n5栋\n三期\n9栋\n"));
        JSONObject added = server.find("buildings", "building", "9栋");
        // Campus 2 is the campus chosen in the spinner, and shop 1 is the manager's shop.
        assertEquals("2", added.getString("campusId"));
        assertEquals("1", added.getString("shopId"));

        // Tapping a building row asks to delete it, and `positive` confirms.
        clickRow((ViewGroup) buildings.getView().findViewById(R.id.list_content), "9栋");
        positive();
        waitFor("the deletion", () -> ShadowToast.showedToast("删除成功"));
        assertFalse(screen(buildings).contains("9栋"));
        assertNull(server.find("buildings", "building", "9栋"));
    }

    @Test
    public void adListShowsTheSeededAdsAndAnEditedAdShowsItsChange() throws Exception {
        FragmentActivity shop = openShop();
        ShopAdListFragment ads = open(shop, R.id.shop_adv, ShopAdListFragment.class);
        waitFor("the ads", () -> screen(ads).contains("[饮品]鲜榨橙汁\n￥8.5\n[零食]薯片大礼包\n￥19.9\n"));
        // A seeded ad that should not be in this shop's list is not shown.
        assertFalse(screen(ads).contains("冰红茶"));
        RecyclerView list = (RecyclerView) ads.getView().findViewById(R.id.list_content);
        // `getChildAt(0)` is the row of the first ad, the orange juice.
        ImageView thumbnail = (ImageView) list.getChildAt(0).findViewById(R.id.image_ad);
        // Picasso puts its own drawable in once the picture came from the stand-in.
        waitFor("the thumbnail", () -> screen(ads) != null
                && thumbnail.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));

        clickRow(list, "鲜榨橙汁");
        // `clickRow` replaces the list with the edit screen, and `shown` idles until that
        // transaction is committed.
        ShopAdEditFragment edit = (ShopAdEditFragment) shown(shop);
        assertEquals(Arrays.asList("饮品", "鲜榨橙汁", "8.5"), Arrays.asList(text(edit, R.id.edit_type),
                text(edit, R.id.edit_title), text(edit, R.id.edit_price)));
        assertTrue(screen(edit).startsWith("类型\n饮品\n标题\n鲜榨橙汁\n价格(元)\n8.5\n图片\n"));
        type(edit, R.id.edit_title, "鲜榨橙汁（大杯）");
        type(edit, R.id.edit_price, "12");
        click(edit.getView().findViewById(R.id.tv_submit));
        // Checking the identity of `ads` proves that the edit screen was popped and the same list
        // fragment came back, now showing the new title and price.
        waitFor("the list again", () -> shown(shop) == ads
                && screen(ads).contains("[饮品]鲜榨橙汁（大杯）\n￥12\n[零食]薯片大礼包\n"));
        JSONObject ad = server.find("ads", "id", "1");
        assertEquals(12, ad.getDoubleValue("price"), 0);
        // The picture was not touched, so the stored image name must stay as seeded.
        assertEquals("ad-1.png", ad.getString("images"));
    }

    @Test
    public void categoryScreenShowsAndChangesTheShopsCategories() throws Exception {
        FragmentActivity shop = openShop();
        ShopCategoryFragment categories = open(shop, R.id.shop_category, ShopCategoryFragment.class);
        ListView list = (ListView) categories.getView().findViewById(R.id.list);
        waitFor("the categories", () -> screen(categories).startsWith("饮料\n零食\n日用品\n"));
        // c1 and c2 are checked from the seed. Tapping positions 1 and 2 toggles them, which gives
        // [true, false, true], saved as c1 and c3.
        assertEquals("[true, true, false]", checks(list));

        shadowOf(list).performItemClick(1);
        shadowOf(list).performItemClick(2);
        click(categories.getView().findViewById(R.id.tv_submit));
        waitFor("the change", () -> ShadowToast.showedToast("修改成功"));
        assertEquals("[\"c1\",\"c3\"]", server.find("shops", "id", "1").getString("categories"));

        ShopCategoryFragment again = open(shop, R.id.shop_category, ShopCategoryFragment.class);
        ListView shownList = (ListView) again.getView().findViewById(R.id.list);
        // The wait is on the adapter count rather than on text, because `checks` reads one
        // position per item and needs all three loaded.
        waitFor("the categories again", () -> shownList.getCount() == 3);
        assertEquals("[true, false, true]", checks(shownList));
    }

    /**
     * Returns the checked state of each position in `Arrays.toString` form, e.g. "[true, true,
     * false]".
     */
    private String checks(ListView list) {
        boolean[] checked = new boolean[list.getCount()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = list.isItemChecked(i);
        }
        return Arrays.toString(checked);
    }

    @Test
    public void shopEditsThatBreakTheRulesAreRefused() throws Exception {
        FragmentActivity shop = openShop();
        ShopInfoFragment info = open(shop, R.id.shop_info, ShopInfoFragment.class);
        ListView times = (ListView) info.getView().findViewById(R.id.list_delivery_time);
        shadowOf(times).performItemClick(times.getCount() - 1);
        // An end of 11:30 before a start of 12:00 is refused with a toast, and no slot is added.
        pickTime(12, 0);
        pickTime(11, 30);
        assertEquals("结束时间必须晚于开始时间！", toast());
        // Without immediate delivery the last time slot must stay.
        click(info.getView().findViewById(R.id.layout_delivery));
        shadowOf(times).performItemClick(0);
        positive();
        // The deletion is refused with a new dialog, and the slot and the unchecked box stay as
        // they were.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请至少保留一项配送时间"));
        assertTrue(screen(info).contains("立即配送\n09:00-10:00\n新增配送时间\n"));
        assertFalse(((CheckBox) info.getView().findViewById(R.id.checkbox_deliver_imm)).isChecked());

        // Back returns to the management rows, so the next screen can be opened from them.
        shop.onBackPressed();
        ShopBuildingsFragment buildings = open(shop, R.id.shop_building, ShopBuildingsFragment.class);
        waitFor("the buildings", () -> screen(buildings).contains("一期\n1栋\n"));
        click(buildings.getView().findViewById(R.id.submit));
        // Confirming the add dialog with both fields empty is refused.
        positive();
        assertEquals("楼栋信息不能位空！", toast());
        click(buildings.getView().findViewById(R.id.submit));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edit_dorm)).setText("一期");
        ((TextView) dialog.findViewById(R.id.edit_building)).setText("1栋");
        positive();
        waitFor("the refusal", () -> "该楼栋已存在".equals(toast()));
        // The duplicate "一期 1栋" is refused, so the buildings table still holds its two seeded
        // rows.
        assertEquals(2, server.table("buildings").size());

        shop.onBackPressed();
        ShopCategoryFragment categories = open(shop, R.id.shop_category, ShopCategoryFragment.class);
        ListView list = (ListView) categories.getView().findViewById(R.id.list);
        waitFor("the categories", () -> list.getCount() == 3);
        // Unchecking c1 and c2 leaves no category. The submit is refused, the screen stays open
        // and the stored categories are unchanged.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        click(categories.getView().findViewById(R.id.tv_submit));
        waitFor("the refusal", () -> "请至少选择一个分类".equals(toast()));
        assertTrue(shown(shop) == categories);
        assertEquals("[\"c1\",\"c2\"]", server.find("shops", "id", "1").getString("categories"));
    }

    @Test
    public void assistantAcceptsASearchedShopAndSeesItUnderItsShops() throws Exception {
        // A city assistant searches shops by phone number, accepts one, and then finds it in the
        // shop query list.
        MainActivity main = login(CITY_ASSISTANT);
        click(main.findViewById(R.id.shop));
        SupplierActivity review = next(SupplierActivity.class);
        Fragment fragment = shown(review);
        TextView search = ((SearchBar) fragment.getView().findViewById(R.id.search_bar)).mEditText;
        search.setText("13900000009");
        // A number with no shop gives a refusal toast and keeps the details hidden.
        waitFor("the refusal", () -> "未找到该手机号注册的店铺".equals(toast()));
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.layout_content).getVisibility());
        search.setText("13900000003");
        // The submit button becomes visible only after a found shop's details are filled in.
        waitFor("the shop", () -> fragment.getView().findViewById(R.id.submit).getVisibility() == View.VISIBLE);
        assertTrue(texts(fragment.getView()).contains("三号店\n吴老板\n13900000003\n南门商业街8号\n"));
        ((Spinner) fragment.getView().findViewById(R.id.spinner_type)).setSelection(1);
        click(fragment.getView().findViewById(R.id.submit));
        // Accepting finishes the review activity and makes supplier 1 the owner of shop 3.
        waitFor("the acceptance", () -> review.isFinishing());
        assertEquals("1", server.find("shops", "id", "3").getString("supplier"));
        assertEquals("Fuck", server.find("shops", "id", "3").getString("category"));

        click(main.findViewById(R.id.shop_query));
        Fragment query = shown(next(ShopQueryActivity.class));
        waitFor("the supplier's shops", () -> screen(query).contains("名称:二号店\n联系人:周店长\n联系方式:13900000002\nB2B编号:审核中\n名称:三号店\n"));
        // Two unreviewed shops are counted: shop 2 from the seed and shop 3 just accepted.
        assertEquals("2", text(query, R.id.not_count));
    }

    @Test
    public void shopQueryListsTheShopsOfTheChosenReviewState() throws Exception {
        click(login(CITY_ASSISTANT).findViewById(R.id.shop_query));
        Fragment query = shown(next(ShopQueryActivity.class));
        // The tabs count one unreviewed and one reviewed shop, and the unreviewed tab is shown
        // first.
        waitFor("the unreviewed shops", () -> screen(query).contains("1\n未审核\n1\n已审核\n名称:二号店\n"));
        assertFalse(screen(query).contains("一号店"));

        // Switching to the reviewed tab shows shop 1 with its B2B number, and the unreviewed shop
        // 2 is no longer shown.
        click(query.getView().findViewById(R.id.has_rl));
        assertTrue(screen(query).contains("名称:一号店\n联系人:李店长\n联系方式:13900000001\nB2B编号:B2B0001\n"));
        assertFalse(screen(query).contains("二号店"));
    }

    @Test
    public void aFailedShopEditIsSentAgainAsItWas() throws Exception {
        FragmentActivity shop = openShop();
        ShopInfoFragment info = open(shop, R.id.shop_info, ShopInfoFragment.class);
        JSONObject record = server.find("shops", "id", "1");
        // With the shop's record removed, the server answers the submit with a "shop not found"
        // refusal.
        server.table("shops").remove(record);
        click(info.getView().findViewById(R.id.submit));
        waitFor("the failure", () -> "店铺不存在".equals(toast()));
        // The same record object goes back in. The second submit must send the form unchanged, so
        // options keep their loaded value.
        server.table("shops").add(record);
        click(info.getView().findViewById(R.id.submit));
        waitFor("the edit", () -> ShadowToast.showedToast("修改成功"));
        assertEquals("立即配送#&09:00-10:00#", record.getString("options"));
    }

    @Test
    public void anAdListRefusedByTheServerStopsLoading() throws Exception {
        FragmentActivity shop = openShop();
        // The shop is removed before the ad list opens, so the list's first load is refused.
        server.table("shops").remove(server.find("shops", "id", "1"));
        ShopAdListFragment ads = open(shop, R.id.shop_adv, ShopAdListFragment.class);
        waitFor("the refusal", () -> "店铺不存在".equals(toast()));
        // After the refusal the refresh indicator must stop and the empty view must be visible.
        assertFalse(((SwipeRefreshLayout) ads.getView().findViewById(R.id.list_container)).isRefreshing());
        assertEquals(View.VISIBLE, ads.getView().findViewById(R.id.list_empty).getVisibility());
    }
}
