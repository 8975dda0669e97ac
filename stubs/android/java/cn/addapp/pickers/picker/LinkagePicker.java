// Stand-in for AndroidPicker's LinkagePicker (cn.addapp.pickers), written from the app's calls: picks
// two or three linked levels of text that a DataProvider supplies.
package cn.addapp.pickers.picker;

import android.app.Activity;

import java.util.List;

import cn.addapp.pickers.listeners.OnMoreItemPickListener;

public class LinkagePicker extends ListPicker {

    public interface DataProvider {
        boolean isOnlyTwo();

        List<String> provideFirstData();

        List<String> provideSecondData(int firstIndex);

        /** Not asked for when isOnlyTwo(); null means there is no third level. */
        List<String> provideThirdData(int firstIndex, int secondIndex);
    }

    private final DataProvider provider;
    private OnMoreItemPickListener<? super String> listener;

    public LinkagePicker(Activity activity, DataProvider provider) {
        super(activity);
        this.provider = provider;
    }

    /** Text shown after the entries of the first and second levels. */
    public void setLabel(String firstLabel, String secondLabel) {
        labels[0] = firstLabel;
        labels[1] = secondLabel;
    }

    public void setOnMoreItemPickListener(OnMoreItemPickListener<? super String> listener) {
        this.listener = listener;
    }

    @Override
    protected List<String> items(int level) {
        if (level == 0) {
            return provider.provideFirstData();
        }
        if (level == 1) {
            return provider.provideSecondData(picked[0]);
        }
        return provider.isOnlyTwo() ? null : provider.provideThirdData(picked[0], picked[1]);
    }

    @Override
    protected void onPicked(int lastLevel) {
        String first = items(0).get(picked[0]);
        String second = lastLevel >= 1 ? items(1).get(picked[1]) : null;
        String third = lastLevel >= 2 ? items(2).get(picked[2]) : null;
        if (listener != null) {
            listener.onItemPicked(first, second, third);
        }
    }
}
