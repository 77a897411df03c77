package com.solmenix.areaselect;

/**
 * A dialling code with its area name. groupName is the index letter of the area; top marks the
 * first entry of its group.
 */
public class AreaCode {
    private final String area;
    private final String code;
    private String groupName;
    private boolean top;

    public AreaCode(String area, String code) {
        this.area = area;
        this.code = code;
    }

    public String getArea() {
        return area;
    }

    public String getCode() {
        return code;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    @Override
    public String toString() {
        return "AreaCode{area='" + area + "', code='" + code + "', groupName='" + groupName + "', top=" + top + "}";
    }
}
