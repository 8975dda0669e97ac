// Stand-in for AndroidPicker (cn.addapp.pickers), written from the app's calls: what every region has,
// filled by fastjson from the app's city.json.
package cn.addapp.pickers.entity;

import java.io.Serializable;

public abstract class Area implements Serializable {
    private String areaId;
    private String areaName;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /** The text a picker list shows for this region. */
    @Override
    public String toString() {
        return areaName;
    }
}
