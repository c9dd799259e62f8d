/*
 * Builds the context menu for an order from its status and the user's role. Paying orders get
 * contact. Ordered orders get print, assign and contact, plus cancel for cash-on-delivery orders.
 * Both of these statuses offer items only to shop managers. Shipping orders get finish and contact
 * for every user, and managers on cash orders also get cancel and face-to-face collection between
 * those two.
 */
package org.renrora.xiaohehe.delivery.utils;

import android.content.Context;
import android.view.Menu;

import org.renrora.xiaohehe.delivery.R;
import org.renrora.xiaohehe.delivery.data.Order;
import org.renrora.xiaohehe.delivery.manager.UserManager;

public class OrderMenuUtil {

    /**
     * Adds order actions by status and returns false when nothing is added, either for an unknown
     * status or for a non-manager on STATUS_PAYING and STATUS_ORDERED.
     */
    public static boolean makeMenu(Context context, Menu menu, Order order) {
        boolean isEnoughRoom = true;
        // Every item uses group 0 and order 0, so the menu lists them in the order they are added
        // here.
        switch (order.getStatus()) {
            case Order.STATUS_PAYING: {
                if (UserManager.isShopManager()) {
                    menu.add(0, R.id.action_contact, 0, context.getString(R.string.action_contact));
                } else {
                    isEnoughRoom = false;
                }
                break;
            }
            case Order.STATUS_ORDERED: {
                if (UserManager.isShopManager()) {
                    menu.add(0, R.id.action_print, 0, context.getString(R.string.action_print));
                    menu.add(0, R.id.action_assign, 0, context.getString(R.string.action_assign));
                    menu.add(0, R.id.action_contact, 0, context.getString(R.string.action_contact));

                    if (order.isPaymentCash()) {
                        // 货到付款的订单，商户可以退款
                            menu.add(0, R.id.action_cancel, 0, context.getString(R.string.action_cancel));
                    }
                } else {
                    isEnoughRoom = false;
                }
                break;
            }
            case Order.STATUS_SHIPPING: {
                // A shipping order always offers finish and contact, whatever the user's role.
                menu.add(0, R.id.action_finish, 0, context.getString(R.string.action_finish));
                if (order.isPaymentCash() && UserManager.isShopManager()) {
                    // 货到付款的订单，商户可以退款，也可以当面收款
                    menu.add(0, R.id.action_cancel, 0, context.getString(R.string.action_cancel));
                    menu.add(0, R.id.action_f2f, 0, context.getString(R.string.action_f2f));
                }
                // Contact is added last, so a manager on a cash shipping order sees finish,
                // cancel, face-to-face, contact.
                menu.add(0, R.id.action_contact, 0, context.getString(R.string.action_contact));
                break;
            }
            default:
                isEnoughRoom = false;
                break;
        }

        return isEnoughRoom;
    }

}
