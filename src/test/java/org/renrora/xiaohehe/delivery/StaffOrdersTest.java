/*
 * Tests of the employee's order list: loading by page, filtering by status from the menu,
 * finishing and cancelling orders, opening an order's items, and refusals including an expired
 * session. `open` must run first, because it sets the shared `orders` activity that every other
 * helper reads. Waits rely on the fragment's `isRefreshing` flag and on counting `trades/list`
 * calls in `server.log`, which is how a reload after an action is detected.
 */
package org.renrora.xiaohehe.delivery;

import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.renrora.xiaohehe.delivery.activity.MainActivity;
import org.renrora.xiaohehe.delivery.activity.orders.SItemListActivity;
import org.renrora.xiaohehe.delivery.activity.orders.SOrdersActivity;
import org.renrora.xiaohehe.delivery.activity.profile.LoginActivity;
import org.renrora.xiaohehe.delivery.fragment.orders.staff.SOrdersFragment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StaffOrdersTest extends AppTestBase {
    /**
     * Set by `open` and read by `list`. It is null until `open` runs.
     */
    private SOrdersActivity orders;

    /** Logs in as the employee, taps the orders tile and picks a status from the menu (0 = all). */
    private void open(int status) throws Exception {
        MainActivity main = login(EMPLOYEE);
        click(main.findViewById(R.id.orders));
        orders = next(SOrdersActivity.class);
        loaded();
        if (status != 0) {
            // Status menu items have ids `Menu.FIRST + status`. Status 0 skips the click and keeps
            // the list that opens first.
            shadowOf(orders).clickMenuItem(Menu.FIRST + status);
            loaded();
        }
    }

    private SOrdersFragment list() {
        return (SOrdersFragment) orders.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private RecyclerView rows() {
        return (RecyclerView) list().getView().findViewById(R.id.list_content);
    }

    private int count() {
        return rows().getAdapter().getItemCount();
    }

    private void loaded() throws Exception {
        idle();
        // A null view means the fragment is not yet created. `isRefreshing` turns false once a
        // load has finished.
        waitFor("the orders", () -> list().getView() != null && !list().isRefreshing);
    }

    /** The row at a position, scrolled into view; the list lays out on the next frames. */
    private View row(int position) throws Exception {
        // A `RecyclerView` only has holders for positions on screen, so the list is scrolled and
        // the wait lasts until the position is bound. Scrolling to the end also starts loading the
        // next page.
        rows().scrollToPosition(position);
        waitFor("row " + position, () -> rows().findViewHolderForAdapterPosition(position) != null);
        return rows().findViewHolderForAdapterPosition(position).itemView;
    }

    private String allRows() throws Exception {
        StringBuilder out = new StringBuilder();
        // `count()` is read again on each pass, so rows from a page loaded while scrolling are
        // included too.
        for (int i = 0; i < count(); i++) {
            out.append(texts(row(i)));
        }
        return out.toString();
    }

    /** Taps an order's button, confirms in the dialog and waits for the reply. */
    private void confirm(View button, String reply) throws Exception {
        click(button);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(reply, () -> reply.equals(toast()));
    }

    /** Confirms an action that is done, and waits for the reload that follows it. */
    private void tapAndConfirm(View button, String reply) throws Exception {
        // The call count is taken before confirming, so only a list request made after the action
        // satisfies the wait.
        long lists = listCalls();
        confirm(button, reply);
        waitFor("the reload", () -> listCalls() > lists);
        loaded();
    }

    private long listCalls() {
        // The log is read while holding the server's lock.
        synchronized (server) {
            return server.log.stream().filter(call -> call.contains("trades/list")).count();
        }
    }

    private int status(int id) {
        return server.find("trades", "id", id).getIntValue("status");
    }

    @Test
    public void listShowsTheOrdersOfTheChosenStatusPageByPage() throws Exception {
        open(0);
        // The first page holds 10 orders. Scrolling to row 9 loads 4 more (14), and scrolling to
        // row 13 requests offset 14, which returns nothing.
        assertEquals(10, count());
        row(9);
        waitFor("the second page", () -> count() == 14);
        row(13);
        waitFor("the last, empty page", () -> server.log.toString().contains("\"offset\":14"));
        row(0);
        row(13);
        assertEquals(14, count());
        // Scrolling back and forth after the empty page makes no further requests, so there are 3
        // list calls: offsets 0, 10 and 14.
        assertEquals(3, listCalls());

        shadowOf(orders).clickMenuItem(Menu.FIRST + 2);
        loaded();
        assertEquals("配送中", orders.getTitle());
        String shown = allRows();
        assertEquals(3, count());
        assertTrue(shown, shown.startsWith("T202603010005\n配送中\n"));
        assertTrue(shown, shown.contains("T202603010004\n配送中\n2026-03-01 02:00\n微信支付\n共2件\n实付款：￥18.90\n"
                + "1号楼 302   陈同学   13900000001\n王小明    13800000001\n放门口\n完成订单\n"));
        assertTrue(shown, shown.endsWith("T202603010003\n配送中\n2026-03-01 01:30\n货到付款\n共1件\n实付款：￥9.00\n"
                + "5号楼 221   吴同学   13900000004\n王小明    13800000001\n无\n取消订单\n完成订单\n"));
    }

    @Test
    public void finishingAndCancellingMoveTheOrderToItsNewStatus() throws Exception {
        open(2);
        // The status-2 list holds orders 5, 4 and 3. Row 1 is order 4: finishing it sets status 3,
        // and the reload leaves 2 rows.
        tapAndConfirm(row(1).findViewById(R.id.action_finish), "订单已完成");
        assertEquals(3, status(4));
        assertEquals(2, count());
        assertFalse(allRows().contains("T202603010004"));

        // Row 1 is now order 3. Cancelling it sets status 4 and leaves 1 row.
        tapAndConfirm(row(1).findViewById(R.id.action_cancel), "订单已取消");
        assertEquals(4, status(3));
        assertEquals(1, count());

        shadowOf(orders).clickMenuItem(Menu.FIRST + 3);
        loaded();
        assertTrue(allRows().contains("T202603010004\n已完成\n"));
        shadowOf(orders).clickMenuItem(Menu.FIRST + 4);
        loaded();
        assertTrue(allRows().contains("T202603010003\n已取消\n"));
    }

    @Test
    public void theItemStripOpensTheOrdersItems() throws Exception {
        open(1);
        click(row(1).findViewById(R.id.item_list));
        SItemListActivity items = next(SItemListActivity.class);
        ListView list = (ListView) items.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("乐事薯片\n￥6.50\n× 2\n农夫山泉\n￥2.00\n× 1\n", texts(list));
    }

    @Test
    public void refusedActionsAndAnExpiredSessionAreShown() throws Exception {
        open(2);
        // The order was cancelled elsewhere meanwhile: finishing it is refused.
        server.find("trades", "id", 3).put("status", 4);
        confirm(row(2).findViewById(R.id.action_finish), "订单不在配送中，不能完成");
        assertEquals(3, count());

        // With sessions expired, the next list request is refused with the token message and the
        // app moves to the login screen.
        server.expireSessions();
        shadowOf(orders).clickMenuItem(Menu.FIRST + 3);
        loaded();
        assertEquals("token过期，请重新登录", toast());
        next(LoginActivity.class);
    }
}
