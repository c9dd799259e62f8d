/*
 * Builds goods records from already-parsed maps and tags each one with the shop name the caller
 * passes in. The list overload keeps the input order and skips null maps. parseMapShop instead
 * reads a map keyed by string ids and walks the keys in sorted order, so the output order does not
 * depend on the map's iteration order. Prices arrive in hundredths and are divided by 100, and
 * instances can only be created through these static methods.
 */
package org.renrora.xiaohehe.delivery.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class HistoryGoods implements Serializable {
	String objectId;
	String name;
	List<String> imageArray;
	double unitPrice;
	int quantity;
	String shop;
	String category;

	/**
	 * Returns an empty list, never null, when items is null; null entries inside the list are
	 * dropped rather than kept as nulls.
	 */
	public static List<HistoryGoods> parse(List<Map> items, String shop) {
		List<HistoryGoods> goodsList = new ArrayList<HistoryGoods>();
		if (items != null) {
			for (Map item : items) {
				HistoryGoods goods = parse(item, shop);
				if (goods != null) {
					goodsList.add(goods);
				}
			}
		}
		return goodsList;
	}

	public static HistoryGoods parse(Map item, String shop) {
		if (item == null) {
			return null;
		}

		HistoryGoods goods = new HistoryGoods();
		goods.objectId = ParseUtil.parseString(item, "objectId");
		goods.name = ParseUtil.parseString(item, "name");
		goods.imageArray = ParseUtil.parseStringList(item, "images");
		// The source price is in hundredths, so a "price" of 1250 becomes 12.5.
		goods.unitPrice = ParseUtil.parseDouble(item, "price") / 100;
		goods.quantity = ParseUtil.parseInt(item, "count");
		// Category gets an empty-string fallback, while the other string fields use the
		// two-argument overload with no explicit fallback.
		goods.category = ParseUtil.parseString(item, "category", "");
		goods.shop = shop;

		return goods;
	}

	public static List<HistoryGoods> parseMapShop(Map items, String shop) {
		List<HistoryGoods> goodsList = new ArrayList<HistoryGoods>();
		if (items != null) {
			List<String> idSList = new ArrayList<String>();
			// Non-string keys are ignored, so their values never reach the result.
			for (Object tKey : items.keySet()) {
				if (tKey instanceof String) {
					idSList.add((String) tKey);
				}
			}
			// Keys sort as strings, not numbers, so "10" comes before "9".
			Collections.sort(idSList);

			for (String tKey : idSList) {
				Object item = items.get(tKey);
				// Values that are not maps are skipped silently, so the result can be shorter than
				// the key set.
				if (item instanceof Map) {
					HistoryGoods goods = parse((Map) item, shop);
					goodsList.add(goods);
				}
			}
		}
		return goodsList;
	}

	private HistoryGoods() {

	}

	public String getName() {
		return name;
	}

	public String getShop() {
		return shop;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public int getQuantity() {
		return quantity;
	}

	public String getCategory() {
		return category;
	}

	public List<String> getImageArray() {
		return imageArray;
	}

}
