/*
 * A filter option as a serializable pair of a type id and a display value; both stay null until
 * the two-argument constructor or the setters fill them, and nothing here checks them.
 */
package com.lorvelia.api.entity.filter;

import java.io.Serializable;

/*筛选项：id 与显示值*/
public class TBaseFilter implements Serializable {

    private String typeId;
    private String value;

    public TBaseFilter() {
    }

    public TBaseFilter(String typeId, String value) {
        this.typeId = typeId;
        this.value = value;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
