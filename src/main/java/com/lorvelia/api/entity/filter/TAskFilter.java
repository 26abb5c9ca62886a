/*
 * One questionnaire filter node: a parent id and value, plus a list of TBaseFilter children,
 * exposed through plain getters and setters.
 */
package com.lorvelia.api.entity.filter;

import java.io.Serializable;
import java.util.List;

/*问卷调查筛选项*/
public class TAskFilter implements Serializable{

    private List<TBaseFilter> child;//子节点
    private String type_pid;//父节点id
    private String value;//父节点值

    public List<TBaseFilter> getChild() {
        return child;
    }

    public void setChild(List<TBaseFilter> child) {
        this.child = child;
    }

    public String getType_pid() {
        return type_pid;
    }

    public void setType_pid(String type_pid) {
        this.type_pid = type_pid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
