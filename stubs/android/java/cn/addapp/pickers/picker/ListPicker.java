// Stand-in for AndroidPicker (cn.addapp.pickers), written from the app's calls: what its pickers share.
// A bottom dialog shows one list for each level in turn. The user ticks an entry and confirms, which
// opens the next level, or ends the pick after the last one.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * AndroidPicker's pickers turn a wheel for every level side by side and report on a single
 * confirm. This stub shows one ListView level at a time, so a test taps an entry and the confirm
 * button once for each level.
 */
public abstract class ListPicker {
    protected final Activity activity;
    /** The index picked on each level. */
    protected final int[] picked = new int[3];
    /** Text shown after each entry of a level. */
    protected final String[] labels = {"", "", ""};
    private final int[] selectedIndex = new int[3];
    private String titleText = "";
    private String cancelText = "取消";
    private String submitText = "确定";
    private int titleTextColor = Color.BLACK;
    private int cancelTextColor = Color.BLACK;
    private int submitTextColor = Color.BLACK;
    private int selectedTextColor = 0xFF2196F3;
    private int lineColor = 0xFFDDDDDD;
    private int topBackgroundColor = Color.WHITE;
    // Looping and column weights belong to wheels; a list records them only.
    private boolean canLoop;
    private float[] columnWeight;
    private Dialog dialog;
    private TextView title;
    private ListView list;
    private int level;

    protected ListPicker(Activity activity) {
        this.activity = activity;
    }

    /** The entries of a level, read from the indices picked before it; null when the level is not shown. */
    protected abstract List<?> items(int level);

    /** Called once the deepest shown level, lastLevel, is confirmed. */
    protected abstract void onPicked(int lastLevel);

    protected int firstLevel() {
        return 0;
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        System.arraycopy(selectedIndex, 0, picked, 0, picked.length);
        dialog = buildDialog();
        showLevel(firstLevel());
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private Dialog buildDialog() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        title = new TextView(activity);
        title.setTextColor(titleTextColor);
        title.setBackgroundColor(topBackgroundColor);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(17);
        title.setPadding(dp(12), dp(12), dp(12), dp(12));
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(line(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        list = new ListView(activity);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setDivider(new ColorDrawable(lineColor));
        list.setDividerHeight(1);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(240)));
        root.addView(line(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        LinearLayout buttons = new LinearLayout(activity);
        buttons.addView(button(cancelText, cancelTextColor, v -> dialog.dismiss()),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(button(submitText, submitTextColor, v -> confirm()),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);

        Dialog built = new Dialog(activity);
        built.requestWindowFeature(Window.FEATURE_NO_TITLE);
        built.setContentView(root);
        Window window = built.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return built;
    }

    private void confirm() {
        int position = list.getCheckedItemPosition();
        if (position == ListView.INVALID_POSITION) {
            return;
        }
        picked[level] = position;
        List<?> next = level < picked.length - 1 ? items(level + 1) : null;
        if (next != null && !next.isEmpty()) {
            showLevel(level + 1);
        } else {
            dialog.dismiss();
            onPicked(level);
        }
    }

    private void showLevel(int level) {
        this.level = level;
        // The title grows with each level already confirmed: the set text, then "：" and the first
        // pick, then a space before each later one. AndroidPicker's title shows only the set text.
        StringBuilder path = new StringBuilder(titleText);
        for (int before = firstLevel(); before < level; before++) {
            path.append(before == firstLevel() ? "：" : " ").append(text(before, items(before).get(picked[before])));
        }
        title.setText(path);
        List<String> texts = new ArrayList<>();
        for (Object entry : items(level)) {
            texts.add(text(level, entry));
        }
        final ColorStateList colors = new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}}, new int[]{selectedTextColor, Color.BLACK});
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice, texts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(colors);
                return view;
            }
        });
        if (!texts.isEmpty()) {
            int index = picked[level] < texts.size() ? picked[level] : 0;
            list.setItemChecked(index, true);
            list.setSelection(index);
        }
    }

    private String text(int level, Object entry) {
        return entry + labels[level].trim();
    }

    private View line() {
        View line = new View(activity);
        line.setBackgroundColor(lineColor);
        return line;
    }

    private TextView button(String text, int color, View.OnClickListener onClick) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, dp(12), 0, dp(12));
        button.setOnClickListener(onClick);
        return button;
    }

    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    /** Preselects the first two levels. */
    public void setSelectedIndex(int firstIndex, int secondIndex) {
        selectedIndex[0] = firstIndex;
        selectedIndex[1] = secondIndex;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setSubmitText(String submitText) {
        this.submitText = submitText;
    }

    public int getCancelTextColor() {
        return cancelTextColor;
    }

    public void setCancelTextColor(int cancelTextColor) {
        this.cancelTextColor = cancelTextColor;
    }

    public int getSubmitTextColor() {
        return submitTextColor;
    }

    public void setSubmitTextColor(int submitTextColor) {
        this.submitTextColor = submitTextColor;
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setTopBackgroundColor(int topBackgroundColor) {
        this.topBackgroundColor = topBackgroundColor;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setColumnWeight(float... columnWeight) {
        this.columnWeight = columnWeight;
    }
}
