/*
 * Builds goods lines for a warehouse order and merges in verified counts, in the same way as
 * InventoryItem but with a different key. Verification entries are keyed by their "name" and
 * matched against each item's "rt" value. The list overload writes the matched count into the
 * caller's map before parsing it, and -1 marks no match. Only the first image is kept, and the
 * name, count, quantifier and verifyCount fields are public, so callers can change them directly.
 */
package org.renrora.xiaohehe.delivery.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class WarehouseOrder implements Serializable {

	private String rt;
	public String name;
	public int count;
	private String category;
	public String quantifier;
	private String image;
	public int verifyCount;

	public static List<WarehouseOrder> parse(List<Map> invItemList, List<Map> verifyList) {
		List<WarehouseOrder> goodsList = new ArrayList<WarehouseOrder>();
		if (invItemList != null) {
			HashMap<String, Integer> verifyCounts = new HashMap<String, Integer>();
			if (verifyList != null) {
				for (Map verifyItem : verifyList) {
					// Keys come from the "name" of each verification entry, while lookups use the
					// item's "rt", so an entry matches only when its name equals that rt.
					verifyCounts.put(ParseUtil.parseString(verifyItem, "name"), ParseUtil.parseInt(verifyItem, "count"));
				}
			}

			for (int i = 0; i < invItemList.size(); i++) {
				Map inv = invItemList.get(i);
				String id = ParseUtil.parseString(inv, "rt");
				// Mutates the caller's map. For example, verification [{name:"x",count:2}] gives
				// an item with rt "x" a verifyCount of 2, and any other rt gets -1.
				inv.put("verifyCount", ParseUtil.parseInt(verifyCounts, id, -1));
				WarehouseOrder goods = parse(inv);
				if (goods != null) {
					goodsList.add(goods);
				}
			}
		}
		return goodsList;
	}

	public static WarehouseOrder parse(Map inv) {
		if (inv == null) {
			return null;
		}

		WarehouseOrder goods = new WarehouseOrder();
		goods.rt = ParseUtil.parseString(inv, "rt");
		List<String> list = ParseUtil.parseStringList(inv, "images");
		// Keeps only the first image; image stays null when the list is empty.
		if (list.size() > 0) {
			goods.image = list.get(0);
		}
		goods.category = ParseUtil.parseString(inv, "category");
		goods.name = ParseUtil.parseString(inv, "name");
		goods.count = ParseUtil.parseInt(inv, "count");
		goods.verifyCount = ParseUtil.parseInt(inv, "verifyCount", -1);
		// A fixed default unit is used when no quantifier is given.
		goods.quantifier = ParseUtil.parseString(inv, "quantifier", "个");
		return goods;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public int getVerifedCount() {
		return verifyCount;
	}

	public String getQuantifier() {
		return quantifier;
	}

	public String getObjectId() {
		return rt;
	}

	public String getImage() {
		return image;
	}

	public String getCategory() {
		return category;
	}
}
