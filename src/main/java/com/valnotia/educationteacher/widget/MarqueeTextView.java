/*
 * Shows a list of strings one at a time, swapping them with a slide-up fade. Each cycle runs the
 * hide set (moving up by the view height while fading out). onAnimationEnd then loads the next
 * string through updateText and runs the show set (moving in from below while fading in), then
 * posts the next cycle after 4000 ms. The first draw measures the view, builds both sets and
 * starts the first cycle. stop and reStart toggle shared flags that gate both the posting and that
 * first-draw start.
 */
package com.valnotia.educationteacher.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以支持上下切换的控件
 */
@SuppressLint("AppCompatCustomView")
public class MarqueeTextView extends TextView implements Animator.AnimatorListener {
    /**
     * Kept below mData.size() by the wrap in updateText and the clamp in setData.
     */
    private int curIndex; // 当前正滚动到第几个位置
    private String mText;
    private final List<String> mData = new ArrayList<>();    //数据集合
    private float mHeight, mWidth;
    private static final int ANIMATION_DURATION = 500;    //动画执行时间
    private AnimatorSet mAnimatorStartSet;  //动画1  通过属性动画控制当前View和即将展示的View上下换位效果
    private AnimatorSet mAnimatorEndSet;

    private OnTextChangedListener mListener;

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    Scroller mScroller = new Scroller(getContext(), new LinearInterpolator());


    /**
     * True until a draw has started a cycle, then cleared so later redraws do not restart the
     * animation; reStart sets it again.
     */
    private boolean fromOnDrawTrigger = true;
    private boolean isStopped = false;
    private Runnable mNextCycle; // the pending start of the next cycle, removed by stop()

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mHeight = getHeight();  //获取View高度
        mWidth = getWidth();
        // A view drawn with no text pulls a string from mData here, before any animation runs.
        if (TextUtils.isEmpty(this.getText()))
            updateText();
        // Both sets are built once and keep the height from this first draw as their travel
        // distance.
        if (mAnimatorStartSet == null) {
            initAnimation();//初始化动画
        }

        if (fromOnDrawTrigger){
            smoothScrollToEnd();
            fromOnDrawTrigger = false;
        }
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        if (mAnimatorStartSet == null) {
            ObjectAnimator mAnimatorTransY = ObjectAnimator.ofFloat(this, "translationY", 0, -mHeight);
            ObjectAnimator mAnimatorAlpha = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0f);
            mAnimatorStartSet = new AnimatorSet();
            mAnimatorStartSet.playTogether(mAnimatorTransY, mAnimatorAlpha);
            mAnimatorStartSet.setDuration(ANIMATION_DURATION);
            mAnimatorStartSet.addListener(this);
        }

        if (mAnimatorEndSet == null) {
            ObjectAnimator nextAnimatorTransY = ObjectAnimator.ofFloat(this, "translationY", mHeight, 0);
            ObjectAnimator nextAnimatorAlpha = ObjectAnimator.ofFloat(this, "alpha", 0, 1.0f);
            mAnimatorEndSet = new AnimatorSet();
            mAnimatorEndSet.playTogether(nextAnimatorTransY, nextAnimatorAlpha);
            mAnimatorEndSet.setDuration(ANIMATION_DURATION);
            mAnimatorEndSet.addListener(this);
        }
    }

    private void updateText() {
        if (mListener != null) {
            // The listener gets the index of the string about to be shown, before curIndex
            // advances.
            mListener.onChanged(curIndex);
        }
        if (mData != null && mData.size() > curIndex) {
            mText = mData.get(curIndex);
            super.setText(mText);
            // Example: with three strings and curIndex 2, the third string is shown and curIndex
            // goes to 3, then wraps to 0.
            curIndex++;
            if (curIndex >= mData.size())
                curIndex = 0;
        } else {
            // An empty list or out-of-range index gets the placeholder entry, which setData strips
            // again when real data arrives.
            mData.add("暂无公告！");
            curIndex = 0;
            mText = mData.get(0);
            super.setText(mText);
        }
    }

    /**
     * 设置滚动数据
     *
     * @param data     新的数据集合
     * @param isClearOldData 是否清除旧的数据
     */
    public void setData(List<String> data, boolean isClearOldData) {
        if (data == null)
            return;
        // Drops the placeholder that updateText inserts, so it is not kept alongside real data.
        if (mData != null && mData.size() >= 1 && TextUtils.equals(mData.get(0), "暂无公告！")) {
            mData.remove(0);
        }
        if (isClearOldData)
            mData.removeAll(mData); //清空旧数据
        mData.addAll(data);
        // Sends the index back to the start when the list has shrunk below it.
        if (curIndex >= mData.size()) curIndex = 0;
        // New strings show up when the running cycle next calls updateText.
        invalidate();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (animator == mAnimatorStartSet) {    //隐藏动画执行结束后
            updateText();   //显示内容并移动到View底部
            // The text is swapped while the view is shifted up and transparent, then the show set
            // slides it in from below.
            mAnimatorEndSet.start();
        }else if (animator == mAnimatorEndSet){
            // stop does not cancel a running animation; this flag only keeps the next cycle from
            // being posted once the show set ends.
            if (!isStopped){
                postDelayed(mNextCycle = new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollToEnd();
                    }
                }, 4000);
            }
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    public float getTextWidth() {
        // Measures the current text with the view's paint, giving its width in pixels.
        TextPaint paint = this.getPaint();
        String str = (String) this.getText();
        return  paint.measureText(str);
    }

    private void start() {
        this.mAnimatorStartSet.start();
    }

    public void stop(){
        this.isStopped = true;
        this.fromOnDrawTrigger = false;
        // Drops a cycle already waiting out the 4000 ms delay.
        removeCallbacks(mNextCycle);
    }

    public void reStart(){
        this.isStopped = false;
        this.fromOnDrawTrigger = true;
        // The next onDraw sees fromOnDrawTrigger and starts a fresh cycle.
        invalidate();
    }

    public void smoothScrollToEnd() {
        // mAnimatorStartSet exists only after onDraw has called initAnimation, so this needs the
        // view to have been drawn once.
        this.mAnimatorStartSet.start();
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, scrolls horizontally to its current x and asks for another
        // frame.
        if (this.mScroller.computeScrollOffset()) {
            this.scrollTo(this.mScroller.getCurrX(), 0);
            this.postInvalidate();
        }

        // Once mTime is set and the scroller has run that long, the scroll resets. After 500 ms
        // the hide set starts unless it is already running, then mTime goes back to -1.
        if (mTime != -1 && this.mScroller.timePassed() >= mTime) {
            this.scrollTo(0, 0);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mAnimatorStartSet != null && !mAnimatorStartSet.isStarted()) {
                        start();
                    }
                    mTime = -1;
                }
            }, 500);
        }
    }

    private int mTime = -1;

    public void setOnTextChangedListener(OnTextChangedListener listener){
        this.mListener = listener;
    }
    public interface OnTextChangedListener{
        public abstract void onChanged(int pos);
    }
}
