/*
 * Builds stock items from an item list and merges in counted quantities from a separate
 * verification list, matching entries by "id". The list overload writes each matched count into
 * the caller's item map under "verifyCount" and then delegates to parse(Map), so the input maps
 * are changed. A verifyCount of -1 means no verification entry matched, or the map was parsed
 * directly without that key.
 */
package org.renrora.xiaohehe.delivery.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class InventoryItem implements Serializable {

	private String id;
	private String name;
	private int stock;
	private String category;
	private String quantifier;
	private int verifyCount;

	public static List<InventoryItem> parse(List<Map> invItemList, List<Map> verifyList) {
		List<InventoryItem> goodsList = new ArrayList<InventoryItem>();
		if (invItemList != null) {
			// If two verification entries share an id, the later one overwrites the earlier, so
			// only its count is used.
			HashMap<String, Integer> verifyCounts = new HashMap<String, Integer>();
			if (verifyList != null) {
				for (Map verifyItem : verifyList) {
					verifyCounts.put(ParseUtil.parseString(verifyItem, "id"), ParseUtil.parseInt(verifyItem, "count"));
				}
			}

			for (int i = 0; i < invItemList.size(); i++) {
				Map inv = invItemList.get(i);
				String id = ParseUtil.parseString(inv, "id");
				// Items with no matching id get -1. For example, verification [{id:"a",count:3}]
				// gives item "a" a count of 3 and item "b" a count of -1.
				inv.put("verifyCount", ParseUtil.parseInt(verifyCounts, id, -1));
				InventoryItem goods = parse(inv);
				if (goods != null) {
					goodsList.add(goods);
				}
			}
		}
		return goodsList;
	}

	public static InventoryItem parse(Map inv) {
		if (inv == null) {
			return null;
		}

		InventoryItem goods = new InventoryItem();
		goods.id = ParseUtil.parseString(inv, "id");
		goods.name = ParseUtil.parseString(inv, "name");
		goods.category = ParseUtil.parseString(inv, "category");
		goods.stock = ParseUtil.parseInt(inv, "stock");
		// A fallback of -1 applies when the key is absent, which is the case when this overload is
		// called directly on a raw map.
		goods.verifyCount = ParseUtil.parseInt(inv, "verifyCount", -1);
		goods.quantifier = ParseUtil.parseString(inv, "quantifier", "");
		return goods;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return stock;
	}

	public String getObjectId() {
		return id;
	}

	public int getVerifedCount() {
		return verifyCount;
	}

	public String getCategory() {
		return category;
	}

	public String getQuantifier() {
		return quantifier;
	}

	/**
	 * Overwrites the value merged during parsing; the stock field is left unchanged.
	 */
	public void setVerifedCount(int count) {
		this.verifyCount = count;
	}
}
