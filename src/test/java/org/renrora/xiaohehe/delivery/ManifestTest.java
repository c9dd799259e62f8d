/*
 * Exercises the goods-manifest workflow in Robolectric. A shop manager picks goods and submits a
 * manifest. The city manager passes or returns it, the supplier sends it and confirms counts, and
 * the city manager checks the counts and settles. Further tests cover printing, layout at a narrow
 * width, pictures in recycled rows, and the shop's inventory count. The fields main and activity
 * hold the current main screen and the open manifest or shop activity, and the view helpers all
 * read from the fragment in that activity's container. So open, reopen or an explicit assignment
 * must come first, and server replies are awaited with waitFor before asserting.
 */
package org.renrora.xiaohehe.delivery;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.renrora.xiaohehe.delivery.activity.FragmentActivity;
import org.renrora.xiaohehe.delivery.activity.MainActivity;
import org.renrora.xiaohehe.delivery.activity.goods.ManifestActivity;
import org.renrora.xiaohehe.delivery.activity.shop.ShopActivity;
import org.renrora.xiaohehe.delivery.base.BaseListFragment;
import org.renrora.xiaohehe.delivery.data.manifest.Manifest;
import org.renrora.xiaohehe.delivery.fragment.OrdersConfirmedFragment;
import org.renrora.xiaohehe.delivery.fragment.inventory.InventoryCheckFragment;
import org.renrora.xiaohehe.delivery.fragment.manifest.ManifestAdjustFragment;
import org.renrora.xiaohehe.delivery.fragment.manifest.ManifestCheckFragment;
import org.renrora.xiaohehe.delivery.fragment.manifest.ManifestConfirmFragment;
import org.renrora.xiaohehe.delivery.fragment.manifest.ManifestCreateFragment;
import org.renrora.xiaohehe.delivery.fragment.manifest.ManifestEntryFragment;
import org.renrora.xiaohehe.delivery.fragment.manifest.ManifestListFragment;
import org.renrora.xiaohehe.delivery.fragment.manifest.ManifestPickFragment;
import org.renrora.xiaohehe.delivery.fragment.manifest.ManifestSupplierFragment;
import org.renrora.xiaohehe.delivery.manager.UserManager;
import org.renrora.xiaohehe.delivery.print.PrintUtils;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ManifestTest extends AppTestBase {
    /**
     * Set by open from the login; reopen taps a tile on it, so it must be set before reopen.
     */
    private MainActivity main;
    /**
     * Typed as the app's FragmentActivity so it can hold the manifest activity or, in the
     * inventory test, the shop activity.
     */
    private FragmentActivity activity;

    /** Logs in and taps the manifest tile. */
    private void open(String mobile) throws Exception {
        main = login(mobile);
        reopen();
    }

    /**
     * After finishing the activity, this returns to the manifest entry from the stored main screen
     * without logging in again.
     */
    private void reopen() throws Exception {
        click(main.findViewById(R.id.manifest));
        activity = next(ManifestActivity.class);
        await(ManifestEntryFragment.class);
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private <F extends Fragment> F await(final Class<F> type) throws Exception {
        // The type alone is not enough: a fragment can be in the container before its view exists,
        // and view() would then throw on a null view.
        waitFor(type.getSimpleName(), () -> type.isInstance(shown()) && shown().getView() != null);
        return type.cast(shown());
    }

    private View view(int id) {
        return shown().getView().findViewById(id);
    }

    /**
     * Gives the newline-joined texts the assertions compare against, for example "80\n" for a
     * count showing 80.
     */
    private String text(int id) {
        return texts(view(id));
    }

    /** The manifest list from the entry screen, on the given tab (0 keeps the role's first tab). */
    private void list(int tab) throws Exception {
        click(view(R.id.view));
        loaded();
        if (tab != 0) {
            click(view(tab));
            loaded();
        }
    }

    private void loaded() throws Exception {
        // The list counts as loaded only once it is a list fragment with a view and its refresh
        // flag has dropped, meaning the fetch has finished.
        waitFor("the list", () -> shown() instanceof BaseListFragment && shown().getView() != null
                && !((BaseListFragment) shown()).isRefreshing);
    }

    /** The texts of every row of the list. */
    private String rows() throws Exception {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < ((RecyclerView) view(R.id.list_content)).getAdapter().getItemCount(); i++) {
            // texts() already ends each row with a newline, and this adds another, so rows come
            // out separated by a blank line, as in "…未盘点\n\n11月…".
            out.append(texts(row(i))).append('\n');
        }
        return out.toString();
    }

    private View row(int position) throws Exception {
        RecyclerView rows = (RecyclerView) view(R.id.list_content);
        // The RecyclerView binds only rows near the screen, so the row is scrolled to first and
        // its holder awaited before use.
        rows.scrollToPosition(position);
        waitFor("row " + position, () -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row of the list that shows the text, once the list shows it. */
    private View row(String text) throws Exception {
        // A one-element array, because the lambda can only capture effectively final locals; the
        // whole scan is retried until the list shows the text, and the first matching row wins.
        final View[] found = new View[1];
        waitFor("the row " + text, () -> {
            for (int i = 0; i < ((RecyclerView) view(R.id.list_content)).getAdapter().getItemCount(); i++) {
                if (texts(row(i)).contains(text)) {
                    found[0] = row(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private View item(int listId, int position) {
        ListView list = (ListView) view(listId);
        // The adapter is asked for a new row view with no view to reuse, so the position need not
        // be on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private MaterialDialog dialog() {
        // This cast fails if the latest dialog is a plain AlertDialog, as in submitDiffering.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Types into the latest dialog's input (or its view of that id) and taps its positive button. */
    private void type(int id, String text) {
        // Passing 0 selects the dialog's built-in input instead of a view looked up by id.
        EditText input = id == 0 ? dialog().getInputEditText() : (EditText) dialog().findViewById(id);
        input.setText(text);
        click(dialog().getActionButton(DialogAction.POSITIVE));
    }

    /** Taps submit, accepts the list of differing counts and waits for the reply. */
    private void submitDiffering() throws Exception {
        click(view(R.id.tv_submit));
        // The first dialog is a plain AlertDialog listing the counts that differ; its positive
        // button sends the submit.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The reply shows either as a MaterialDialog replacing the AlertDialog as the latest
        // dialog, or as the activity finishing.
        waitFor("the reply", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog || activity.isFinishing());
    }

    private JSONObject manifest(String id) {
        return server.find("manifests", "id", id);
    }

    /** From the entry: a new manifest of the first supplier, with 80 of the first goods. */
    private void pick() throws Exception {
        click(view(R.id.create));
        await(ManifestSupplierFragment.class);
        // Choosing the first supplier leads to the pick screen, whose goods load asynchronously;
        // the first category holds two goods.
        shadowOf((ListView) view(R.id.list_content)).performItemClick(0);
        await(ManifestPickFragment.class);
        waitFor("the goods", () -> ((ListView) view(R.id.list_content)).getCount() == 2);
        click(item(R.id.list_content, 0).findViewById(R.id.delta));
        // 80 units at ¥25.00 make the ¥2000.00 the later assertions expect.
        type(R.id.point, "80");
    }

    @Test
    public void aNewManifestAppearsUnderCreated() throws Exception {
        open(SHOP_MANAGER);
        pick();
        assertEquals("80\n", texts(item(R.id.list_content, 0).findViewById(R.id.delta)));
        // One item: 80 × 25.00 = 2000.00.
        assertEquals("查看清单(共1品项，2000.00元)\n", text(R.id.submit));
        shadowOf((ListView) view(R.id.list_category)).performItemClick(1);
        waitFor("the snacks", () -> ((ListView) view(R.id.list_content)).getCount() == 1);
        click(item(R.id.list_content, 0).findViewById(R.id.plus));
        // One plus on the snack adds 16.00 to the total; the stored order later shows it as 5
        // units of g3.
        assertEquals("查看清单(共2品项，2016.00元)\n", text(R.id.submit));

        click(view(R.id.submit));
        await(ManifestCreateFragment.class);
        assertEquals("提交（共2品项，2016.00元）\n", text(R.id.submit));
        click(view(R.id.submit));
        click(dialog().findViewById(R.id.positive));
        waitFor("the submit", () -> activity.isFinishing());
        assertEquals("提交进货单成功", toast());
        // The seed data already holds two manifests of status 10, so in the table's order the new
        // one is the third.
        JSONObject created = server.findAll("manifests", "status", 10).get(2);
        assertEquals("{\"g1\":80,\"g3\":5}", created.getJSONObject("order").toJSONString());

        reopen();
        // After a successful submit, no picks are left to resume, so the resume button is hidden.
        assertEquals(View.GONE, view(R.id.resume).getVisibility());
        list(0);
        assertTrue(rows().contains(created.getString("serial") + "\n已提交订货单，等待审核\n一号店\n供货商：鲜果供应\n"));
    }

    @Test
    public void cancellingTheSearchClosesTheKeyboard() throws Exception {
        open(SHOP_MANAGER);
        pick();
        ViewGroup bar = (ViewGroup) view(R.id.search_bar);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The search input is the bar's last child; tapping it should raise the soft keyboard.
        click(bar.getChildAt(bar.getChildCount() - 1));
        waitFor("the keyboard", () -> shadowOf(keyboard).isSoftInputVisible());
        click(view(R.id.btn_search_bar_cancel));
        waitFor("the keyboard to close", () -> !shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void resumingRestoresThePicksAndANewManifestDropsThem() throws Exception {
        open(SHOP_MANAGER);
        pick();
        // Finishing the activity without submitting keeps the picks, so the entry offers resume on
        // the next visit.
        activity.finish();
        reopen();
        click(view(R.id.resume));
        await(ManifestPickFragment.class);
        waitFor("the goods", () -> ((ListView) view(R.id.list_content)).getCount() == 2);
        assertEquals("80\n", texts(item(R.id.list_content, 0).findViewById(R.id.delta)));
        assertEquals("查看清单(共1品项，2000.00元)\n", text(R.id.submit));

        activity.finish();
        reopen();
        click(view(R.id.create));
        await(ManifestSupplierFragment.class);
        // Starting a new manifest and backing out of the supplier choice is enough to drop the
        // saved picks.
        activity.onBackPressed();
        await(ManifestEntryFragment.class);
        assertEquals(View.GONE, view(R.id.resume).getVisibility());
    }

    @Test
    public void badCountsASmallTotalAndAFailedSubmitAreRefused() throws Exception {
        open(SHOP_MANAGER);
        pick();
        // Pairs of input and expected toast: empty, non-digit and negative input fail as not a
        // number, 15 fails as not a multiple of 10, and 1010 exceeds the maximum order.
        String[][] refused = {{"", "请输入合法的数字"}, {"八十", "请输入合法的数字"}, {"15", "输入数字不是10的倍数"},
                {"-80", "请输入合法的数字"}, {"1010", "输入数字超过最大订货量"}};
        for (String[] count : refused) {
            click(item(R.id.list_content, 0).findViewById(R.id.delta));
            type(R.id.point, count[0]);
            assertEquals(count[1], toast());
            // A refused count leaves the input dialog open, so the next loop pass types into the
            // same dialog again.
            assertTrue(dialog().isShowing());
        }
        // 40 × 25.00 = 1000.00 stays under the 2000 minimum, so the create screen refuses the
        // submit with a dialog.
        type(R.id.point, "40");
        click(view(R.id.submit));
        await(ManifestCreateFragment.class);
        click(view(R.id.submit));
        assertEquals("不满2000元，不可进货!", dialog().getContentView().getText().toString());

        activity.onBackPressed();
        await(ManifestPickFragment.class);
        waitFor("the goods", () -> ((ListView) view(R.id.list_content)).getCount() == 2);
        click(item(R.id.list_content, 0).findViewById(R.id.delta));
        type(R.id.point, "80");
        click(view(R.id.submit));
        await(ManifestCreateFragment.class);
        // With the sessions expired, the submit fails with the authorization-expired toast. The
        // picks stay cached under "1", and the table keeps its seeded seven manifests.
        server.expireSessions();
        click(view(R.id.submit));
        click(dialog().findViewById(R.id.positive));
        waitFor("the refusal", () -> "授权已过期".equals(toast()));
        assertFalse(activity.isFinishing());
        assertTrue(Manifest.PickCache.hasCache("1"));
        assertEquals(7, server.table("manifests").size());
    }

    @Test
    public void aRowShowsNoTotalLeftFromAnotherManifest() throws Exception {
        open(SHOP_MANAGER);
        list(R.id.tab_ordered);
        // The ordered row shows a total; the later shelved row must not keep it when a recycled
        // view is reused.
        assertTrue(texts(row("JH503")).contains("总金额："));
        click(view(R.id.tab_checked));
        loaded();
        String shelved = texts(row("JH507"));
        assertFalse(shelved, shelved.contains("总金额："));
    }

    @Test
    public void theShopManagerAdjustsACreatedManifestButNotAnOrderedOne() throws Exception {
        open(SHOP_MANAGER);
        list(0);
        click(row("JH501"));
        await(ManifestAdjustFragment.class);
        // The starting total is 1564.00; the reject button is only for the city manager.
        assertEquals("(总计1564.00元)\n", text(R.id.tv_submit));
        assertEquals(View.GONE, view(R.id.tv_reject).getVisibility());
        click(row("矿泉水").findViewById(R.id.plus));
        // Each plus adds 10 units, here 60 to 70, and the change survives backing out and
        // reopening.
        assertTrue(texts(row("矿泉水")).contains("当前进货量：70\n"));

        activity.onBackPressed();
        loaded();
        click(row("JH501"));
        await(ManifestAdjustFragment.class);
        assertTrue(texts(row("矿泉水")).contains("当前进货量：70\n"));
        // From 70, three clicks reach 100 and the fourth would reach 110, which the cap refuses.
        // That is 40 units over the starting 60 at 25.00, adding 1000.00 to make 2564.00.
        for (int i = 0; i < 4; i++) {
            click(row("矿泉水").findViewById(R.id.plus));
        }
        assertEquals("订货量不可超过推荐量5倍", toast());
        assertEquals("(总计2564.00元)\n", text(R.id.tv_submit));
        click(view(R.id.tv_submit));
        waitFor("the submit", () -> activity.isFinishing());
        assertEquals("订货单已提交，等待城市经理审核", toast());
        assertEquals("{\"g1\":100,\"g3\":20}", manifest("501").getJSONObject("order").toJSONString());
        // After the submit, the locally kept adjustment for manifest 501 is removed.
        assertFalse(Hawk.contains("order_501"));

        reopen();
        list(R.id.tab_ordered);
        click(row("JH503"));
        await(ManifestAdjustFragment.class);
        click(view(R.id.tv_submit));
        // An already ordered manifest is refused by the server, and the screen stays open.
        waitFor("the refusal", () -> "订货单已下单，不可修改".equals(toast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theCityManagerPassesOrReturnsACreatedManifest() throws Exception {
        open(CITY_MANAGER);
        list(R.id.tab_created);
        assertTrue(rows().contains("JH501\n请审核订货单\n"));
        click(row("JH501"));
        await(ManifestAdjustFragment.class);
        click(row("矿泉水").findViewById(R.id.plus));
        assertEquals("下单(总计1564.00元)\n", text(R.id.tv_submit));
        // Passing moves manifest 501 to status 30, shown to the city manager as awaiting shipment.
        click(view(R.id.tv_submit));
        waitFor("the pass", () -> activity.isFinishing());
        assertEquals("订货单已提交，等待后台订货", toast());
        assertEquals(30, manifest("501").getIntValue("status"));

        reopen();
        list(R.id.tab_created);
        click(row("JH502"));
        await(ManifestAdjustFragment.class);
        // Returning sets the status to 0, which sends it back to the shop manager.
        click(view(R.id.tv_reject));
        waitFor("the return", () -> activity.isFinishing());
        assertEquals("订货单已退回，请联系店长重新提交", toast());
        assertEquals(0, manifest("502").getIntValue("status"));

        reopen();
        list(0);
        String shown = rows();
        assertTrue(shown, shown.contains("JH501\n待出货\n") && shown.contains("JH503\n待出货\n"));

        // The shop manager finds it under the first tab; the list opens nothing for status 0.
        UserManager.logout(activity);
        open(SHOP_MANAGER);
        list(0);
        assertTrue(texts(row("JH502")).startsWith("JH502\n请确认订货单的订货数量\n"));
        // The dialog count is taken first so the click can be shown to open neither a dialog nor
        // another screen.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(row("JH502"));
        assertTrue(shown() instanceof ManifestListFragment && ShadowDialog.getShownDialogs().size() == dialogs);
    }

    @Test
    public void aShelvedManifestPrintsItsGoodsAndCounts() throws Exception {
        // printer() comes from the base class; its shadow socket records what the app writes.
        BluetoothDevice printer = printer();
        open(SHOP_MANAGER);
        list(R.id.tab_checked);
        String shelved = texts(row("JH507"));
        assertTrue(shelved, shelved.startsWith("JH507\n已上架\n") && shelved.endsWith("打印\n"));
        click(row("JH507").findViewById(R.id.print));
        // The first click lists devices; choosing the first one connects, and only the second
        // click prints.
        dialog().getListView().performItemClick(null, 0, 0);
        waitFor("the printer", () -> "可以请求打印订单了".equals(toast()));
        click(row("JH507").findViewById(R.id.print));

        // The socket's output sink yields the printed bytes, which are read as they arrive until
        // the text holds the total 2504.00.
        InputStream paper = shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        waitFor("the total", () -> {
            byte[] chunk = new byte[paper.available()];
            printed.write(chunk, 0, paper.read(chunk, 0, chunk.length));
            // The receipt is decoded as GBK, the encoding the Chinese text must be sent in for the
            // check to match.
            return new String(printed.toByteArray(), "GBK").contains("2504.00");
        });
        String receipt = new String(printed.toByteArray(), "GBK");
        for (String line : new String[]{"JH507", "矿泉水", "25.0098", "10001", "橙汁", "4.5012", "10002"}) {
            assertTrue(line, receipt.contains(line));
        }
        // The print singleton is stopped so its connection does not reach later tests.
        PrintUtils.getInstance().stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h640dp")
    public void thePickRowReadsWholeAt320dp() throws Exception {
        open(SHOP_MANAGER);
        pick();
        View row = ((ListView) view(R.id.list_content)).getChildAt(0);
        assertEquals("矿泉水\n10001\n120\n1\n¥25.00\n¥2000.00\n－\n80\n＋\n", texts(row));
        Rect shown = new Rect();
        for (int id : new int[]{R.id.name, R.id.rt, R.id.stock, R.id.size, R.id.quotes, R.id.result, R.id.minus, R.id.delta, R.id.plus}) {
            TextView text = (TextView) row.findViewById(id);
            assertTrue(text.getText().toString(), text.getGlobalVisibleRect(shown) && shown.width() == text.getWidth() && text.getLineCount() == 1);
        }
    }

    /** Whether the row's image view of that id shows a picture that Picasso put in. */
    private static boolean pictured(View row, int id) {
        Drawable shown = ((ImageView) row.findViewById(id)).getDrawable();
        // Compared by simple class name, since only a drawable set by Picasso counts as a picture.
        return shown != null && shown.getClass().getSimpleName().equals("PicassoDrawable");
    }

    @Test
    @Config(qualifiers = "w320dp-h200dp")
    public void aScrolledInCreateRowShowsNoPictureOfAnotherItem() throws Exception {
        // Only the water (g1) has an image, so any picture on another row was left over from the
        // water's row.
        server.find("goods", "id", "g1").put("images", JSONArray.parseArray("[\"ad-1.png\"]"));
        open(SHOP_MANAGER);
        pick();
        // Second item plus one snack gives three rows in the create list, with the water first and
        // the crisps last.
        click(item(R.id.list_content, 1).findViewById(R.id.plus));
        shadowOf((ListView) view(R.id.list_category)).performItemClick(1);
        waitFor("the snacks", () -> ((ListView) view(R.id.list_content)).getCount() == 1);
        click(item(R.id.list_content, 0).findViewById(R.id.plus));
        click(view(R.id.submit));
        await(ManifestCreateFragment.class);
        ListView rows = (ListView) view(R.id.list_content);
        waitFor("the water's picture", () -> pictured(rows.getChildAt(0), R.id.image));
        // Down to the last row, which takes the water's row once that left by the top.
        while (rows.getFirstVisiblePosition() < 2) {
            rows.scrollListBy(rows.getHeight() / 2);
            idle();
        }
        assertTrue(texts(rows.getChildAt(0)).contains("薯片"));
        assertFalse(pictured(rows.getChildAt(0), R.id.image));
    }

    /**
     * Same check for the adjust screen's RecyclerView, where a raised row is rebound when scrolled
     * back into view.
     */
    @Test
    @Config(qualifiers = "w320dp-h200dp")
    public void aScrolledInAdjustRowShowsNoPictureOfAnotherItem() throws Exception {
        server.find("goods", "id", "g1").put("images", JSONArray.parseArray("[\"ad-1.png\"]"));
        // Adding g2 gives manifest 501 three rows, enough to scroll the water's row off the top.
        manifest("501").getJSONObject("order").put("g2", 12);
        open(SHOP_MANAGER);
        list(0);
        click(row("JH501"));
        await(ManifestAdjustFragment.class);
        RecyclerView rows = (RecyclerView) view(R.id.list_content);
        LinearLayoutManager shown = (LinearLayoutManager) rows.getLayoutManager();
        waitFor("the water's picture", () -> pictured(rows.findViewHolderForAdapterPosition(0).itemView, R.id.photo));
        // Down to the last row, which is raised, and back up: the rows above are bound anew.
        while (shown.findFirstVisibleItemPosition() < 2) {
            rows.scrollBy(0, rows.getHeight() / 2);
            idle();
        }
        // Raising the last row changes its binding before scrolling back up.
        click(rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.plus));
        rows.scrollBy(0, -rows.getHeight() / 2);
        idle();
        View second = rows.findViewHolderForAdapterPosition(1).itemView;
        assertFalse(texts(second).contains("矿泉水"));
        assertFalse(pictured(second, R.id.photo));
    }

    @Test
    public void theSupplierSendsAnOrderedManifest() throws Exception {
        open(SUPPLIER);
        list(0);
        // The supplier sees the total 2108.00 and a send button on the ordered manifest.
        assertTrue(texts(row("JH503")).endsWith("总金额：2108.00元\n出货\n"));
        click(row("JH503").findViewById(R.id.send));
        waitFor("the send", () -> "出货成功".equals(toast()));
        loaded();
        assertEquals(40, manifest("503").getIntValue("status"));
        // Sending sets status 40 and copies the ordered counts as the sent counts; the row then
        // moves from the first tab to the prepared tab.
        assertEquals(manifest("503").getJSONObject("order"), manifest("503").getJSONObject("send"));
        assertFalse(rows().contains("JH503"));
        click(view(R.id.tab_prepared));
        loaded();
        assertTrue(texts(row("JH503")).startsWith("JH503\n待验货\n"));
    }

    @Test
    public void theSupplierConfirmsTheSentCounts() throws Exception {
        open(SUPPLIER);
        list(R.id.tab_prepared);
        click(row("JH504"));
        await(ManifestConfirmFragment.class);
        assertTrue(texts(row("矿泉水")).contains("订货数：80个\n出货数：80个\n－\n80\n"));
        // One minus takes the sent count from 80 to 79, and the change is kept when the screen is
        // left and reopened.
        click(row("矿泉水").findViewById(R.id.minus));

        activity.onBackPressed();
        loaded();
        click(row("JH504"));
        await(ManifestConfirmFragment.class);
        assertTrue(texts(row("矿泉水")).contains("－\n79\n"));
        submitDiffering();
        assertEquals("提交成功", dialog().getContentView().getText().toString());
        click(dialog().getActionButton(DialogAction.POSITIVE));
        assertTrue(activity.isFinishing());
        // The supplier's confirmed counts go to confirmA, and the locally kept draft is removed.
        assertEquals("{\"g1\":79,\"g3\":40}", manifest("504").getJSONObject("confirmA").toJSONString());
        assertFalse(Hawk.contains("confirm_504"));
    }

    @Test
    public void theCityManagerChecksTheReceivedCounts() throws Exception {
        open(CITY_MANAGER);
        list(R.id.tab_prepared);
        click(row("JH504"));
        await(ManifestCheckFragment.class);
        assertTrue(texts(row("矿泉水")).endsWith("出货数量：80\n数量一致\n有偏差\n"));
        click(row("矿泉水").findViewById(R.id.tv_deviation));
        // Typing and then clearing the input must leave the positive button disabled for an empty
        // entry.
        dialog().getInputEditText().setText("7");
        dialog().getInputEditText().setText("");
        assertFalse(dialog().getActionButton(DialogAction.POSITIVE).isEnabled());
        // Non-digit input is accepted but counted as 0.
        type(0, "七十八");
        assertTrue(texts(row("矿泉水")).endsWith("实际数量：0\n"));
        click(row("矿泉水").findViewById(R.id.tv_deviation));
        type(0, "78");

        activity.onBackPressed();
        loaded();
        click(row("JH504"));
        await(ManifestCheckFragment.class);
        assertTrue(texts(row("矿泉水")).endsWith("实际数量：78\n"));
        // A touch on the keywords field opens the search list, and back closes that list instead
        // of leaving the screen.
        view(R.id.keywords).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, view(R.id.list_search).getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, view(R.id.list_search).getVisibility());

        submitDiffering();
        assertEquals("出货确认单已提交", toast());
        // The check moves the manifest to status 70 and stores the counted 78 in check.
        assertEquals(70, manifest("504").getIntValue("status"));
        assertEquals("{\"g1\":78,\"g3\":40}", manifest("504").getJSONObject("check").toJSONString());
        assertFalse(Hawk.contains("check_504"));
        reopen();
        list(R.id.tab_checked);
        String checked = texts(row("JH504"));
        assertTrue(checked, checked.startsWith("JH504\n货物已到仓库，请结算应收金额\n") && checked.endsWith("总金额：2078.00元\n结算\n"));
    }

    @Test
    public void theShopManagerConfirmsTheArrivedCounts() throws Exception {
        open(SHOP_MANAGER);
        list(R.id.tab_checked);
        assertTrue(texts(row("JH505")).contains("货物已到仓库，请清点实际到货数量\n"));
        click(row("JH505"));
        await(ManifestConfirmFragment.class);
        click(row("矿泉水").findViewById(R.id.confirmed));
        // The shop manager's count of 98 differs from the ordered 100, so the submit goes through
        // the differing-counts confirmation.
        type(0, "98");
        assertTrue(texts(row("矿泉水")).contains("订货数：100个\n－\n98\n"));
        submitDiffering();
        click(dialog().getActionButton(DialogAction.POSITIVE));
        assertTrue(activity.isFinishing());
        // The shop manager's counts go to confirmB.
        assertEquals("{\"g1\":98,\"g2\":12}", manifest("505").getJSONObject("confirmB").toJSONString());
    }

    @Test
    public void finishingACheckedManifestSettlesItsCheckedSum() throws Exception {
        open(CITY_MANAGER);
        list(R.id.tab_checked);
        click(row("JH505").findViewById(R.id.checkout));
        // The settlement dialog shows the manifest's sum as its title; the pos radio button picks
        // the payment kind stored on the server.
        assertEquals("本次订货金额:2504.00元", dialog().getTitleView().getText().toString());
        click(dialog().findViewById(R.id.dialog_pos_rb));
        click(dialog().getActionButton(DialogAction.POSITIVE));
        waitFor("the settlement", () -> "提交成功".equals(toast()));
        loaded();
        // Settling moves the manifest to status 80, which the list shows as shelved.
        assertEquals(80, manifest("505").getIntValue("status"));
        assertEquals("pos", manifest("505").getString("payment"));
        assertTrue(rows().contains("JH505\n已上架\n"));
    }

    @Test
    public void theInventoryCheckSendsCountsThatTheNextListsShow() throws Exception {
        main = login(SHOP_MANAGER);
        click(main.findViewById(R.id.items));
        // The items tile opens the shop activity, stored in the same field so the view helpers
        // work on it.
        activity = next(ShopActivity.class);
        loaded();
        assertEquals("12月月末盘点\n状态：未盘点\n\n11月月末盘点\n状态：已复盘，数据已锁定\n\n", rows());
        click(row(0));
        await(InventoryCheckFragment.class);
        final ListView items = (ListView) view(R.id.list);
        waitFor("the items", () -> items.getCount() == 2);
        assertEquals("矿泉水\n库存：120瓶\n未盘点\n", texts(item(R.id.list, 0)));
        // Submitting before every item is counted is refused, naming the first uncounted item.
        click(view(R.id.tv_submit));
        assertEquals("矿泉水还未盘点", toast());
        shadowOf(items).performItemClick(0);
        type(0, "abc");
        assertEquals("请输入正确的数量", toast());
        shadowOf(items).performItemClick(0);
        // Each count is entered by tapping its item and typing into the dialog's input; "abc" is
        // refused and the dialog is reopened.
        type(0, "118");
        shadowOf(items).performItemClick(1);
        type(0, "45");
        assertEquals("矿泉水\n库存：120瓶\n盘点：118瓶\n", texts(item(R.id.list, 0)));

        click(view(R.id.tv_submit));
        waitFor("the submit", () -> "盘点已提交".equals(toast()));
        loaded();
        // After the submit, the shop activity shows the list of stock against counted amounts.
        assertTrue(shown() instanceof OrdersConfirmedFragment);
        assertEquals("矿泉水\n120(瓶)\n118(瓶)\n\n薯片\n45(袋)\n45(袋)\n\n", rows());
        JSONObject inventory = server.find("inventories", "InvId", "inv1");
        assertEquals(1, inventory.getIntValue("status"));
        // The server marks the inventory with status 1 and stores the counts under verify.
        assertEquals(118, inventory.getJSONArray("verify").getJSONObject(0).getIntValue("count"));

        activity.onBackPressed();
        loaded();
        ((BaseListFragment) shown()).refreshList();
        loaded();
        assertTrue(texts(row(0)).contains("状态：已盘点，点击进行复盘"));
        click(row(0));
        await(InventoryCheckFragment.class);
        // Reopening the counted inventory shows the earlier counts again.
        waitFor("the counts", () -> texts(item(R.id.list, 0)).contains("盘点：118瓶"));
    }
}
