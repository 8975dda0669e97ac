// Stand-in for AndroidPicker (cn.addapp.pickers), written from the app's calls: the items picked in a
// linked picker, one for each level.
package cn.addapp.pickers.listeners;

public interface OnMoreItemPickListener<T> {
    /** third is null when the picker has only two levels. */
    void onItemPicked(T first, T second, T third);
}
