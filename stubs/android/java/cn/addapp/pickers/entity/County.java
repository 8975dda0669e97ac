// Stand-in for AndroidPicker (cn.addapp.pickers), written from the app's calls: a county, the last level.
package cn.addapp.pickers.entity;

public class County extends Area {
}
