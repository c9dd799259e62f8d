package org.renrora.xiaohehe.delivery.manager;

/**
 * 地理位置
 */
public class CityManager {

}
