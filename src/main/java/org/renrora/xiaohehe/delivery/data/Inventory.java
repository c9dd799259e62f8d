/*
 * Turns a list of maps into inventory records holding an id, a name and a status code. Null
 * entries are skipped, and the surviving records keep the input order.
 */
package org.renrora.xiaohehe.delivery.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class Inventory implements Serializable {

	private String objectId;
	private String name;
	private int status;

	/**
	 * An empty list is returned, never null, when invList is null.
	 */
	public static List<Inventory> parse(List<Map> invList) {
		List<Inventory> inventoryList = new ArrayList<Inventory>();
		if (invList != null) {
			for (int i = 0; i < invList.size(); i++) {
				Map inv = invList.get(i);
				Inventory inventory = parse(inv);
				if (inventory != null) {
					inventoryList.add(inventory);
				}
			}
		}
		return inventoryList;
	}

	public static Inventory parse(Map inv) {
		if (inv == null) {
			return null;
		}

		Inventory inventory = new Inventory();
		// The id comes from the "InvId" key, not "objectId" as the other data classes use.
		inventory.objectId = ParseUtil.parseString(inv, "InvId");
		inventory.name = ParseUtil.parseString(inv, "name");
		inventory.status = ParseUtil.parseInt(inv, "status");
		return inventory;
	}

	public String getName() {
		return name;
	}

	public String getObjectId() {
		return objectId;
	}

	public int getStatus() {
		return status;
	}

}
