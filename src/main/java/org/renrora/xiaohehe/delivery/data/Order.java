/*
 * Builds an order from one server map: the scalar fields, money fields scaled from hundredths,
 * nested goods through HistoryGoods.parseMapShop, and an optional user sub-map that supplies the
 * registered phone and province. After parsing, only the status and the payment QR URL can change,
 * through their setters. needAlipayQRCode combines the print flag, the payment method and whether
 * a URL is already stored to decide if one still has to be obtained.
 */
package org.renrora.xiaohehe.delivery.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class Order {
	/**
	 * Codes that are compared against status, which is read from the "status" key. setStatus
	 * accepts any int without checking it against these values.
	 */
	public static final int STATUS_CANCELED = 0;
	public static final int STATUS_PAYING = 1;
	public static final int STATUS_ORDERED = 2;
	public static final int STATUS_SHIPPING = 3;
	public static final int STATUS_FINISHED = 4;
	public static final int STATUS_BACKED = 5;

	String objectId;
	String shopName;
	String orderTime;
	String payment;
	double totalCost;
	String duration;
	String address;
	String userName;
	String phone;
	String sender;
	String staffId;
	int status;
	String serial;
	String remarks;

	// value for register
	String registerPhone = "";
	/**
	 * Both start empty, so their getters return "" when the order map has no "user" entry.
	 */
	String province = "";

	double originCost;
	double discount;
	double freight;
	String shopId;

	/**
	 * parse never fills this field; it holds a value only after setAlipayQRCode is called.
	 */
	String alipayQRCode;
	boolean needPrintAlipayQRCode;

	List<HistoryGoods> goodsList;
	List<String> gifts;

	/**
	 * Null maps are skipped; a null items list yields an empty list.
	 */
	public static List<Order> parse(List<Map> items) {
		List<Order> orderList = new ArrayList<Order>();
		if (items != null) {
			for (Map map : items) {
				Order order = parse(map);
				if (order != null) {
					orderList.add(order);
				}
			}
		}
		return orderList;
	}

	public static Order parse(Map item) {
		if (item == null) {
			return null;
		}

		Order order = new Order();
		order.objectId = ParseUtil.parseString(item, "id");
		order.serial = ParseUtil.parseString(item, "serial");
		order.orderTime = ParseUtil.parseString(item, "created");
		order.payment = ParseUtil.parseString(item, "payment");
		// All four money fields are in hundredths: a "result" of 3990 becomes 39.9.
		order.totalCost = ParseUtil.parseDouble(item, "result") / 100;
		order.shopName = ParseUtil.parseString(item, "shop");
		Map listMap = ParseUtil.parseMap(item, "items");
		// Each goods item receives this order's shop name. When parseMap yields null, parseMapShop
		// returns an empty list rather than null.
		order.goodsList = HistoryGoods.parseMapShop(listMap, order.shopName);
		order.duration = ParseUtil.parseString(item, "time");
		order.originCost = ParseUtil.parseDouble(item, "origin") / 100;
		order.discount = ParseUtil.parseDouble(item, "discount") / 100;
		order.freight = ParseUtil.parseDouble(item, "fees") / 100;
		order.userName = ParseUtil.parseString(item, "name");
		order.phone = ParseUtil.parseString(item, "mobile");
		order.address = ParseUtil.parseString(item, "address");
		order.status = ParseUtil.parseInt(item, "status");
		// Falls back to a fixed placeholder text when no sender is recorded.
		order.sender = ParseUtil.parseString(item, "sender", "暂无");
		order.gifts = ParseUtil.parseStringList(item, "gifts");
		order.remarks = ParseUtil.parseString(item, "remarks", "");

		Map userMap = ParseUtil.parseMap(item, "user");
		if (userMap != null) {
			order.registerPhone = ParseUtil.parseString(userMap, "mobilePhoneNumber", "");

			Map metaInfoMap = ParseUtil.parseMap(userMap, "meta");
			order.province = ParseUtil.parseString(metaInfoMap, "province", "");
		}

		// Only the presence of the "print" key counts, not its value, so "print": false still sets
		// the flag.
		order.needPrintAlipayQRCode = item.containsKey("print");

		return order;
	}

	private Order() {

	}

	public String getOrderTime() {
		return orderTime;
	}

	public int getStatus() {
		return status;
	}

	public String getShopName() {
		return shopName;
	}

	public String getAddress() {
		return address;
	}

	public String getDuration() {
		return duration;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getSender() {
		return sender;
	}

	public double getOriginCost() {
		return originCost;
	}

	public double getDiscount() {
		return discount;
	}

	public double getTotalCost() {
		return totalCost;
	}

	public double getFreight() {
		return freight;
	}

	public String getPayment() {
		return payment;
	}

	public String getObjectId() {
		return objectId;
	}

	public String getPhone() {
		return phone;
	}

	public String getUserName() {
		return userName;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStaffId() {
		return staffId;
	}

	public String getRegisterPhone() {
		return registerPhone;
	}

	public String getProvince() {
		return province;
	}

	public List<HistoryGoods> getGoodsList() {
		return goodsList;
	}

	public String getShopId() {
		return shopId;
	}

	public List<String> getGifts() {
		return gifts;
	}

	public String getSerial() {
		return serial;
	}

	public String getAlipayQRCode() {
		return alipayQRCode;
	}

	public void setAlipayQRCode(String url) {
		this.alipayQRCode = url;
	}

	/**
	 * Returns true only when the print flag is set, the payment is cash on delivery, and no URL is
	 * stored yet (null or empty). Once setAlipayQRCode stores a non-empty URL, it returns false.
	 */
	public boolean needAlipayQRCode() {
		if (needPrintAlipayQRCode && isPaymentCash()) {
			return TextUtils.isEmpty(alipayQRCode);
		}
		return false;
	}

	public boolean isPaymentCash() {
		// Requires an exact match with the cash-on-delivery label; any other payment text, or
		// null, gives false.
		return "货到付款".equals(payment);
	}
}
