// Stand-in for AndroidPicker's AddressPicker (cn.addapp.pickers), written from the app's calls: picks a
// province, then one of its cities, then one of that city's counties.
package cn.addapp.pickers.picker;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;
import cn.addapp.pickers.listeners.OnLinkageListener;

/**
 * AndroidPicker's AddressPicker extends its LinkagePicker, while here both extend ListPicker side
 * by side, so code that uses an AddressPicker as a LinkagePicker does not compile against this
 * stub.
 */
public class AddressPicker extends ListPicker {
    private final ArrayList<Province> provinces;
    private boolean hideProvince;
    private boolean hideCounty;
    // Wheels only: the lists are always shown the same way.
    private boolean wheelModeEnable;
    private OnLinkageListener listener;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity);
        this.provinces = provinces;
    }

    /** A hidden province level keeps the preselected province and starts at its cities. */
    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    /** A hidden county level ends the pick at the city, and the listener gets no county. */
    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public boolean isWheelModeEnable() {
        return wheelModeEnable;
    }

    public void setWheelModeEnable(boolean wheelModeEnable) {
        this.wheelModeEnable = wheelModeEnable;
    }

    public void setOnLinkageListener(OnLinkageListener listener) {
        this.listener = listener;
    }

    @Override
    protected int firstLevel() {
        return hideProvince ? 1 : 0;
    }

    @Override
    protected List<?> items(int level) {
        if (level == 0) {
            return provinces;
        }
        Province province = provinces.get(picked[0]);
        if (level == 1) {
            return province.getCities();
        }
        return hideCounty ? null : province.getCities().get(picked[1]).getCounties();
    }

    @Override
    protected void onPicked(int lastLevel) {
        Province province = provinces.get(picked[0]);
        City city = lastLevel >= 1 ? province.getCities().get(picked[1]) : null;
        County county = lastLevel >= 2 ? city.getCounties().get(picked[2]) : null;
        if (listener != null) {
            listener.onAddressPicked(province, city, county);
        }
    }
}
