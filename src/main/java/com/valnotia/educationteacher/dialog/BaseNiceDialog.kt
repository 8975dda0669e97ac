/*
 * A DialogFragment base whose margin, size, dim, bottom gravity, animation and cancel behaviour
 * are set through chained setters before showing, then applied to the window in onStart.
 * Subclasses give the layout through intLayoutId, which onCreate reads. They fill in controls in
 * convertView, which onCreateView calls with a ViewHolder around the inflated root. All these
 * fields go into the saved-state Bundle and are read back in onCreate, so a recreated dialog keeps
 * its settings.
 */
package com.valnotia.educationteacher.dialog

import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.annotation.StyleRes
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.utils.DisplayUtils

abstract class BaseNiceDialog : DialogFragment (){

    /**
     * dialog的布局
     */
    @LayoutRes
    protected var layoutId: Int = 0

    /**
     * dialog 的左右边距
     */
    private var margin: Int = 0

    /**
     * dialog 的宽度，默认是屏幕宽度减去左右边距
     */
    private var width: Int = 0

    /**
     * dialog 的高度，默认是 ViewGroup.LayoutParams.WRAP_CONTENT
     */
    private var height: Int = 0

    /**
     * dialog 的背景透明度
     */
    private var dimAmount = 0.5f

    /**
     * dialog 是否贴着底部显示
     */
    private var showBottom: Boolean = false

    /**
     * dialog 是否点击外部范围进行取消
     */
    private var outCancel = true

    /**
     * dialog 的进出动画
     */
    @StyleRes
    private var animStyle: Int = 0


    /**
     * Bundle keys shared by onSaveInstanceState and onCreate; a key changed in one place only
     * would restore defaults such as 0 or false.
     */
    private val MARGIN = "margin"
    private val WIDTH = "width"
    private val HEIGHT = "height"
    private val DIM = "dim_amount"
    private val BOTTOM = "show_bottom"
    private val CANCEL = "out_cancel"
    private val ANIM = "anim_style"
    private val LAYOUT = "layout_id"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NiceDialog)
        // The subclass layout is read first; on recreation, the saved layoutId read below then
        // replaces it.
        layoutId = intLayoutId()
        if (savedInstanceState != null) {
            margin = savedInstanceState.getInt(MARGIN)
            width = savedInstanceState.getInt(WIDTH)
            height = savedInstanceState.getInt(HEIGHT)
            dimAmount = savedInstanceState.getFloat(DIM)
            showBottom = savedInstanceState.getBoolean(BOTTOM)
            outCancel = savedInstanceState.getBoolean(CANCEL)
            animStyle = savedInstanceState.getInt(ANIM)
            layoutId = savedInstanceState.getInt(LAYOUT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // layoutId must already be a valid layout here, which onCreate ensures by calling
        // intLayoutId.
        val view = inflater.inflate(layoutId, container, false)
        convertView(ViewHolder.create(view), this)
        return view
    }

    override fun onStart() {
        super.onStart()
        // Window attributes are applied in onStart, once the dialog's window exists, and again on
        // every restart, so setter changes made before a restart take effect.
        initParams()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(MARGIN, margin)
        outState.putInt(WIDTH, width)
        outState.putInt(HEIGHT, height)
        outState.putFloat(DIM, dimAmount)
        outState.putBoolean(BOTTOM, showBottom)
        outState.putBoolean(CANCEL, outCancel)
        outState.putInt(ANIM, animStyle)
        outState.putInt(LAYOUT, layoutId)
    }

    private fun initParams() {
        val window = this.dialog.window
        if (window != null) {
            val attributes = window.attributes
            //调节灰色背景透明度[0-1]，默认0.5f
            attributes.dimAmount = dimAmount
            //是否在底部显示
            if (showBottom) {
                attributes.gravity = Gravity.BOTTOM
                // Bottom display with no animation chosen picks DefaultAnimation and writes it to
                // the field, so it is also saved.
                if (animStyle == 0) {
                    animStyle = R.style.DefaultAnimation
                }
            }
            //设置dialog宽度
            when (width) {
                // Width 0 means screen width minus both margins: if dip2px(60) returned 180, a
                // 1080-pixel screen would give 1080 - 360 = 720.
                0 -> attributes.width = (DisplayUtils.getScreenWidth()!! - 2 * DisplayUtils.dip2px(margin.toFloat())).toInt()
                ViewGroup.LayoutParams.MATCH_PARENT -> attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT
                else -> attributes.width = DisplayUtils.dip2px(width.toFloat()).toInt()
            }
            //设置dialog高度
            if (height == 0) {
                // Height 0 keeps wrap-content; any other height goes through dip2px like the
                // width.
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                attributes.height = DisplayUtils.dip2px(height.toFloat()).toInt()
            }
            //设置dialog动画
            window.setWindowAnimations(animStyle)
            // The modified attributes are assigned back so the window picks up the new dim,
            // gravity and size.
            window.attributes = attributes
        }
        // isCancelable governs both touching outside and pressing back.
        this.isCancelable = outCancel
    }




    /**
     * 设置dialog显示的布局文件，必须设置
     */
    abstract fun intLayoutId(): Int

    /**
     * 设置控件
     */
    abstract fun convertView(holder: ViewHolder, dialog: BaseNiceDialog)

    /**
     * 设置dialog的左右边距
     */
    fun setMargin(margin: Int): BaseNiceDialog {
        // Margin only affects the result when width stays 0, and takes effect at the next onStart.
        this.margin = margin
        return this
    }

    /**
     * 设置dialog宽度
     */
    fun setWidth(width: Int): BaseNiceDialog {
        // Leaving width at 0 keeps the screen-minus-margin default.
        this.width = width
        return this
    }

    /**
     * 设置dialog高度
     */
    fun setHeight(height: Int): BaseNiceDialog {
        this.height = height
        return this
    }

    /**
     * 设置dialog的背景透明度
     */
    fun setDimAmount(dimAmount: Float): BaseNiceDialog {
        // The value goes straight to the window's dimAmount, where 0 is no dimming and 1 is fully
        // dark.
        this.dimAmount = dimAmount
        return this
    }

    /**
     * 设置dialog是否在底部显示
     */
    fun setShowBottom(showBottom: Boolean): BaseNiceDialog {
        this.showBottom = showBottom
        return this
    }

    /**
     * 设置点击外部是否可以取消
     */
    fun setOutCancel(outCancel: Boolean): BaseNiceDialog {
        this.outCancel = outCancel
        return this
    }

    /**
     * 设置dialog的动画
     */
    fun setAnimStyle(@StyleRes animStyle: Int): BaseNiceDialog {
        this.animStyle = animStyle
        return this
    }

    /**
     * If this instance is already added, it is removed first. It is then added under a tag made
     * from the current time. commitAllowingStateLoss lets this run after the host has saved its
     * state without throwing.
     */
    fun show(manager: FragmentManager): BaseNiceDialog {
        if (this.isAdded) {
            manager.beginTransaction().remove(this).commit()
        }
        val ft = manager.beginTransaction()
        ft.add(this, System.currentTimeMillis().toString())
        ft.commitAllowingStateLoss()
        return this
    }

}
