/*
 * Holds per-item stock data read from raw maps, plus a delta that parsing leaves at 0. Delta is
 * changed only by setDelta, the one mutable field. The list parser calls the single-map parser for
 * each entry by index and skips null results, returning an empty list for a null input.
 */
package org.renrora.xiaohehe.delivery.data.dorm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.utils.ParseUtil;

public class TransferCreateItem implements Serializable {

  private String objectId;
  private String rt;
  private String category;
  private String name;
  private int stock;
  private double price;
  private int status;
  private int delta;
  private String image;
  private int all;

  public static List<TransferCreateItem> parse(List<Map> list) {
    List<TransferCreateItem> modelList = new ArrayList<>();

    if (list != null) {
      for (int i = 0; i < list.size(); i++) {
        Map item = list.get(i);
        TransferCreateItem model = parse(item);

        if (model != null) {
          modelList.add(model);
        }
      }
    }

    return modelList;
  }

  public static TransferCreateItem parse(Map item) {
    if (item == null) {
      return null;
    }

    TransferCreateItem model = new TransferCreateItem();

    // objectId is read from the "manifestId" key, the same key TransferItem uses.
    model.objectId = ParseUtil.parseString(item, "manifestId");
    model.rt = ParseUtil.parseString(item, "rt");

    // Only category gets an explicit fallback string, passed as the third argument.
    model.category = ParseUtil.parseString(item, "category", "未知");
    model.name = ParseUtil.parseString(item, "name");
    model.stock = ParseUtil.parseInt(item, "stock");
    model.price = ParseUtil.parseDouble(item, "price");
    model.status = ParseUtil.parseInt(item, "status");

    // The "all_stock" key fills all, which is kept apart from stock.
    model.all = ParseUtil.parseInt(item, "all_stock");

    model.image = ParseUtil.parseString(item, "image");

    return model;
  }

  public String getObjectId() {
    return objectId;
  }

  public String getRt() {
    return rt;
  }

  public String getCategory() {
    return category;
  }

  public String getName() {
    return name;
  }

  public int getStock() {
    return stock;
  }

  public double getPrice() {
    return price;
  }

  public int getStatus() {
    return status;
  }

  public int getAll() {
    return all;
  }

  public int getDelta() {
    return delta;
  }

  public String getImage() {
    return image;
  }

  /**
   * No bounds are checked, so negative or large values are stored as given.
   */
  public void setDelta(int delta) {
    this.delta = delta;
  }
}
