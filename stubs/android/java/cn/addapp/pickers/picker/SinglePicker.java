// Stand-in for AndroidPicker's SinglePicker (cn.addapp.pickers), written from the app's calls: picks one
// item of a list.
package cn.addapp.pickers.picker;

import android.app.Activity;

import java.util.List;

import cn.addapp.pickers.listeners.OnItemPickListener;

public class SinglePicker<T> extends ListPicker {
    private final List<T> items;
    // Wheels only: the list fills the dialog's width.
    private int itemWidth;
    private OnItemPickListener<T> listener;

    public SinglePicker(Activity activity, List<T> items) {
        super(activity);
        this.items = items;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected List<T> items(int level) {
        return level == 0 ? items : null;
    }

    @Override
    protected void onPicked(int lastLevel) {
        if (listener != null) {
            listener.onItemPicked(picked[0], items.get(picked[0]));
        }
    }
}
