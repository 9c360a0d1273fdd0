package com.velbevan.interfaces;

/**
 *
 * 数据源实体类实现这个interface 获得 getPickerViewText 方法里面的数据作为 条目文本
 */
public interface IPickerViewData {

    String getPickerViewText();
}
