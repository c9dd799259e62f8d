/*
 * Drives the breakage-report flows through the UI as real users. A shop manager files a report
 * from a stock count, and a city manager reviews reports from a shop list; the tests check both
 * the screens and the server's tables and request log. Every helper reads the fragment in
 * R.id.fragment_container of the screen field. So screen must be set with next(ShopActivity.class)
 * before shown, find, row or detail are used, and set again after each new login. row both waits
 * and lays out the list, because a RecyclerView that is never measured has no child views to read.
 */
package org.renrora.xiaohehe.delivery;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.renrora.xiaohehe.delivery.activity.shop.ShopActivity;
import org.renrora.xiaohehe.delivery.fragment.breakage.BreakageFragment;
import org.renrora.xiaohehe.delivery.fragment.breakage.BreakageListFragment;
import org.renrora.xiaohehe.delivery.fragment.breakage.BreakageShopListFragment;
import org.renrora.xiaohehe.delivery.fragment.inventory.InventoryCheckFragment;
import org.renrora.xiaohehe.delivery.fragment.inventory.InventoryListFragment;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Photos are decoded and shrunk for real before the upload, so bitmaps are native. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BreakageTest extends AppTestBase {
    /**
     * The activity whose fragment container all helpers read; it changes on every login, because
     * each login starts a new ShopActivity.
     */
    private FragmentActivity screen;

    /**
     * Null or of another type while a fragment transaction is still pending, which is why callers
     * test it with instanceof before casting.
     */
    private Fragment shown() {
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Searches only the shown fragment's view. Before that fragment has a view this throws
     * NullPointerException, which waitFor counts as the condition not holding yet.
     */
    private View find(int id) {
        return shown().getView().findViewById(id);
    }

    /** The description field: the type spinner's rows, laid out before it, hold a "detail" id too. */
    private TextView detail() {
        // Climbs two parents from the date field to the form's container and takes its fifth child
        // (index 4), because a plain find(R.id.detail) returns the first match in tree order,
        // which is a spinner row. If the form gains or loses a child before the description, the
        // index must change.
        return (TextView) ((ViewGroup) find(R.id.date).getParent().getParent()).getChildAt(4).findViewById(R.id.detail);
    }

    /** Waits until the shown list screen of the type, laid out, has a row with the text, and returns it. */
    private View row(Class<?> type, String text) throws Exception {
        // A one-slot array, since the lambda may only capture effectively final locals; it carries
        // the matched row out of waitFor.
        View[] found = new View[1];
        waitFor(text, () -> {
            // Before the transaction runs or before onCreateView there is no list to search, so
            // this counts as not found yet rather than as an error.
            if (!type.isInstance(shown()) || shown().getView() == null) {
                return false;
            }
            RecyclerView list = (RecyclerView) find(R.id.list_content);
            // A fixed 480 by 2000 pixel layout makes the RecyclerView bind views for the rows that
            // fit. Nothing else lays the window out here, so without it getChildCount stays 0.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 2000);
            // Keeps the last matching row, not the first. texts joins a row's visible texts with
            // newlines, so a pattern such as "矿泉水\n待审核" matches consecutive fields in display
            // order.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A shop manager counts the stock, and on the water's count dialog chooses to report a breakage. */
    private void openNewReport() throws Exception {
        // Path: the main screen's items tile, then ShopActivity with the count list, then the
        // count's item list, then the first item's dialog.
        click(login(SHOP_MANAGER).findViewById(R.id.items));
        screen = next(ShopActivity.class);
        click(row(InventoryListFragment.class, "12月月末盘点"));
        // The count's items arrive from the server; 2 is the number of items the count holds, and
        // item 0 is the one whose name is checked below.
        waitFor("the items", () -> shown() instanceof InventoryCheckFragment
                && ((ListView) find(R.id.list)).getCount() == 2);
        shadowOf((ListView) find(R.id.list)).performItemClick(0);
        // The dialog's neutral button is the one that opens a new breakage report for the item.
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEUTRAL));
        assertTrue(shown() instanceof BreakageFragment);
        assertEquals("矿泉水", ((TextView) find(R.id.name)).getText().toString());
    }

    /** A city manager opens the breakage tile and shop 1's records. */
    private void openShopRecords() throws Exception {
        click(login(CITY_MANAGER).findViewById(R.id.items));
        screen = next(ShopActivity.class);
        // The shop row shows its pending count; 1 is what shop 001 holds before any test adds a
        // record.
        click(row(BreakageShopListFragment.class, "仓库编号：001\n待审核报损：1"));
    }

    /**
     * Setting the count's text directly still fires its text watchers. updateDate takes zero-based
     * months, so month 11 is the twelfth month, and day 5 makes the stored date end in "1205".
     */
    private void fill(String count, int day, String detail) {
        ((TextView) find(R.id.count)).setText(count);
        click(find(R.id.date));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(2016, 11, day);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        detail().setText(detail);
    }

    /**
     * Validation runs synchronously in the click, so refusals can be read from toast() right
     * after; server replies must be awaited with waitForToast.
     */
    private void submit() {
        click(find(R.id.tv_submit));
    }

    /**
     * Looks only at the newest toast. An earlier identical toast would satisfy it at once; it
     * polls because the reply arrives on an OkHttp thread.
     */
    private void waitForToast(String text) throws Exception {
        waitFor(text, () -> text.equals(toast()));
    }

    @Test
    public void shopManagerReportsBreakageWithTwoPhotos() throws Exception {
        // Two differently coloured images, one PNG and one JPEG, go into public Pictures for the
        // picker to return; distinct contents give the distinct upload keys checked further down.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (String name : new String[]{"a.png", "b.jpg"}) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(name.startsWith("a") ? 0xffff0000 : 0xff0000ff);
            try (FileOutputStream out = new FileOutputStream(new File(pictures, name))) {
                bitmap.compress(name.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        openNewReport();
        fill("2", 5, "箱子进水");
        // The add tile opens the picker, which hands back the two pictures.
        RecyclerView photos = (RecyclerView) find(R.id.photo);
        // Position 0 of the photo list is the add tile; once the picker returns two photos, the
        // adapter holds 3 items, the tile plus the two photos.
        click(photos.findViewHolderForAdapterPosition(0).itemView);
        MultiImageSelectorActivity picker = next(MultiImageSelectorActivity.class);
        // The picker's result is handed back by hand to the activity that started it, because
        // Robolectric doesn't carry results between activities on its own.
        shadowOf(screen).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        assertEquals(3, photos.getAdapter().getItemCount());

        submit();
        waitForToast("提交成功");
        idle();
        assertTrue(shown() instanceof InventoryCheckFragment);

        // The token, then the photos one after the other, then the record with their hashes.
        List<String> tail = server.log.subList(server.log.size() - 4, server.log.size());
        assertTrue(tail.get(0), tail.get(0).startsWith("GET Base/getFeiNiuToken"));
        assertTrue(tail.get(3), tail.get(3).startsWith("POST Warehouse/addBreakage/g1"));
        String first = tail.get(1).replace("POST / ", ""), second = tail.get(2).replace("POST / ", "");
        assertTrue(server.files.containsKey(first) && server.files.containsKey(second) && !first.equals(second));
        JSONObject added = server.table("breakages").getJSONObject(server.table("breakages").size() - 1);
        // Each upload key is followed by "#", so two keys k1 and k2 give "k1#k2#" with a trailing
        // separator.
        assertEquals(first + "#" + second + "#", added.getString("images"));
        assertEquals("1", added.getString("shopId"));
        assertEquals(2, added.getIntValue("count"));
        assertEquals("20161205", added.getString("date"));
        assertEquals("箱子进水", added.getString("detail"));
        assertEquals(0, added.getIntValue("status"));

        // The record heads the shop's list the city manager sees.
        UserManager.logout(screen);
        click(login(CITY_MANAGER).findViewById(R.id.items));
        screen = next(ShopActivity.class);
        click(row(BreakageShopListFragment.class, "仓库编号：001\n待审核报损：2"));
        click(row(BreakageListFragment.class, "矿泉水\n待审核\n报损数量：2\n20161205"));
        // The reviewer's record screen lists exactly the 2 uploaded photos.
        RecyclerView shown = (RecyclerView) find(R.id.photo);
        assertEquals(2, shown.getAdapter().getItemCount());
        assertTrue(texts(shown().getView()).contains("箱子进水"));
    }

    @Test
    public void submittingWithAMissingFieldIsRefused() throws Exception {
        openNewReport();
        // Records the log size, so the last assertion proves none of the refused submits reached
        // the server.
        int calls = server.log.size();
        // Checks go in this order: count missing or 0, then date, then a blank description (a
        // single space counts as blank), then photos; each toast is read right after its click.
        submit();
        assertEquals("请填写正确的报损数量", toast());
        ((TextView) find(R.id.count)).setText("0");
        submit();
        assertEquals("请填写正确的报损数量", toast());
        ((TextView) find(R.id.count)).setText("1");
        submit();
        assertEquals("请选择报损日期", toast());
        fill("1", 7, " ");
        submit();
        assertEquals("请填写描述", toast());
        detail().setText("顾客说漏了");
        submit();
        assertEquals("请添加照片", toast());
        assertEquals(calls, server.log.size());

        // A customer complaint may go without photos.
        ((Spinner) find(R.id.type)).setSelection(1);
        idle();
        submit();
        waitForToast("提交成功");
        JSONObject added = server.table("breakages").getJSONObject(server.table("breakages").size() - 1);
        assertEquals(1, added.getIntValue("type"));
        assertEquals("", added.getString("images"));
    }

    @Test
    public void cityManagerApprovesBreakage() throws Exception {
        openShopRecords();
        // The count-3 record is still pending, so its reason is shown and the reject button is
        // visible.
        click(row(BreakageListFragment.class, "矿泉水\n待审核\n报损数量：3"));
        assertTrue(texts(shown().getView()), texts(shown().getView()).contains("运输途中压破"));
        assertEquals(View.VISIBLE, find(R.id.tv_reject).getVisibility());
        click(find(R.id.tv_submit));
        waitForToast("已批准报损");
        // Waits for the list to show the record as reviewed, proving the list reloaded after
        // approval; in the table, approval is status 1.
        row(BreakageListFragment.class, "矿泉水\n已审核");
        assertEquals(1, server.find("breakages", "breakId", "1").getIntValue("status"));
        // Back to the shop list, which must reload: shop 001's pending count falls from 1 to 0.
        screen.onBackPressed();
        row(BreakageShopListFragment.class, "仓库编号：001\n待审核报损：0");
        // The refresh on return replaces the rows: each of the city's three shops once.
        assertEquals(3, ((RecyclerView) find(R.id.list_content)).getAdapter().getItemCount());
    }

    @Test
    public void cityManagerRejectsAndCannotDecideTwice() throws Exception {
        openShopRecords();
        click(row(BreakageListFragment.class, "矿泉水\n待审核"));
        // Decided elsewhere while the record was open: the decision is refused and the screen stays.
        server.find("breakages", "breakId", "1").put("status", 2);
        click(find(R.id.tv_submit));
        waitForToast("该报损已审核");
        assertTrue(shown() instanceof BreakageFragment);

        // Resetting status to 0 lets the rejection through; a rejection stores status 2.
        server.find("breakages", "breakId", "1").put("status", 0);
        click(find(R.id.tv_reject));
        waitForToast("已拒绝报损");
        row(BreakageListFragment.class, "矿泉水\n已拒绝");
        assertEquals(2, server.find("breakages", "breakId", "1").getIntValue("status"));
    }

    @Test
    public void shopManagerSeesTheReviewOfEachReportFromTheInventory() throws Exception {
        click(login(SHOP_MANAGER).findViewById(R.id.items));
        screen = next(ShopActivity.class);
        row(InventoryListFragment.class, "12月月末盘点");
        // Menu.FIRST on the count list opens the shop's own breakage records; the three rows cover
        // pending, passed and not-passed states.
        shadowOf(screen).clickMenuItem(Menu.FIRST);
        row(BreakageListFragment.class, "矿泉水\n待审核\n报损数量：3\n20161201");
        row(BreakageListFragment.class, "薯片\n已通过审核\n报损数量：1\n20161125");
        row(BreakageListFragment.class, "橙汁\n未通过审核\n报损数量：2\n20161120");
    }

    @Test
    public void anErrorReplyToTheRecordsEndsTheirLoading() throws Exception {
        click(login(CITY_MANAGER).findViewById(R.id.items));
        screen = next(ShopActivity.class);
        View shop = row(BreakageShopListFragment.class, "仓库编号：001");
        // Removing shop 1 after its row is on screen makes the records request fail; the list
        // still opens and its refresh indicator must stop.
        server.table("shops").remove(server.find("shops", "shopId", "1"));
        click(shop);
        waitForToast("仓库不存在");
        assertTrue(shown() instanceof BreakageListFragment);
        assertFalse(((SwipeRefreshLayout) find(R.id.list_container)).isRefreshing());
    }
}
