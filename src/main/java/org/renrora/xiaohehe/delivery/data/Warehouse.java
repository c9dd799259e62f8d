/*
 * Builds warehouse transfer records from a list of maps, skipping null entries and keeping the
 * input order. Amounts are stored exactly as parsed, without the hundredths-to-units division that
 * Order and HistoryGoods apply.
 */
package org.renrora.xiaohehe.delivery.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class Warehouse {

	private String warehouseId;
	private String sender;
	private String consignee;
	private String orderId;
	/**
	 * Holds the boxed result of parseDouble.
	 */
	private Double value;
	private String date;
	private int status;

	/**
	 * Returns an empty list, never null, when orderList is null.
	 */
	public static List<Warehouse> parse(List<Map> orderList) {
		List<Warehouse> warehouseList = new ArrayList<Warehouse>();
		if (orderList != null) {
			for (Map map : orderList) {
				Warehouse warehouse = parse(map);
				if (warehouse != null) {
					warehouseList.add(warehouse);
				}
			}
		}
		return warehouseList;
	}

	public static Warehouse parse(Map order) {
		if (order == null) {
			return null;
		}

		Warehouse warehouse = new Warehouse();
		warehouse.warehouseId = ParseUtil.parseString(order, "warehouseId");
		warehouse.sender = ParseUtil.parseString(order, "sender");
		warehouse.consignee = ParseUtil.parseString(order, "consignee");
		warehouse.orderId = ParseUtil.parseString(order, "orderId");
		// No division by 100 is applied here, so this value is on whatever scale the source map
		// uses.
		warehouse.value = ParseUtil.parseDouble(order, "value");
		warehouse.date = ParseUtil.parseString(order, "date");
		warehouse.status = ParseUtil.parseInt(order, "status");
		return warehouse;
	}

	public String getWarehouseId() {
		return warehouseId;
	}

	public String getSender() {
		return sender;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getOrderId() {
		return orderId;
	}

	public Double getValue() {
		return value;
	}

	public String getDate() {
		return date;
	}

	public int getStatus() {
		return status;
	}
}
