/*
 * Maps the server's building entries into Building objects. The list parse skips null maps and
 * returns an empty list for a null input, never null.
 */
package org.renrora.xiaohehe.delivery.data.shop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.delivery.utils.ParseUtil;

/**
 * A building the shop delivers to, within one campus or residential area.
 */
public class Building implements Serializable {

  private String objectId;
  private String dorm;
  private String building;

  /**
   * Relies on parse(Map) returning null only for a null map, so every non-null entry becomes one
   * Building, in input order.
   */
  public static List<Building> parse(List<Map> list) {
    List<Building> modelList = new ArrayList<>();

    if (list != null) {
      for (Map item : list) {
        Building model = parse(item);

        if (model != null) {
          modelList.add(model);
        }
      }
    }

    return modelList;
  }

  public static Building parse(Map item) {
    if (item == null) {
      return null;
    }

    Building model = new Building();

    // Buildings carry their id under the plain key "id".
    model.objectId = ParseUtil.parseString(item, "id");
    model.dorm = ParseUtil.parseString(item, "dorm");
    model.building = ParseUtil.parseString(item, "building");

    return model;
  }


  public String getObjectId() {
    return objectId;
  }

  public String getDorm() {
    return dorm;
  }

  public String getBuilding() {
    return building;
  }
}
