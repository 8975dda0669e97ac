// Stand-in for AndroidPicker (cn.addapp.pickers), written from the app's calls: the item picked and its index.
package cn.addapp.pickers.listeners;

public interface OnItemPickListener<T> {
    void onItemPicked(int index, T item);
}
