// Stand-in for AndroidPicker (cn.addapp.pickers), written from the app's calls: the address picked.
package cn.addapp.pickers.listeners;

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;

public interface OnLinkageListener {
    /** city or county is null when that level is hidden or has no entries. */
    void onAddressPicked(Province province, City city, County county);
}
