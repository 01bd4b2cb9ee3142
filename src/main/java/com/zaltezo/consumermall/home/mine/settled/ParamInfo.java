/*
 * Holds one input of the settled-in form as a plain mutable object. All four fields are strings
 * that start null and change only through the setters, so a reader checks for null before using
 * any of them.
 */
package com.zaltezo.consumermall.home.mine.settled;

/**
 * 入驻资料表单中一项输入的信息，作为tag挂在输入控件上：
 * id为提交时的参数名，type为输入类型（select、region、idcard、email、mobile、phone、imageUpload、
 * category、date、dateRange、checkbox、text），tip为未填写时的提示（为null表示可不填），value为填写的值。
 */
public class ParamInfo {
    private String id;
    private String type;
    private String tip;
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Each field is wrapped in quotes, so a null shows as 'null'. For example, id "name", type
        // "text", a null tip and value "x" print as ParamInfo{id='name', type='text', tip='null',
        // value='x'}.
        return "ParamInfo{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", tip='" + tip + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
