/*
 * Hosts the four main tabs: selecting a tab in the bottom CommonTabLayout calls switchFragment,
 * which hides every known fragment in fl_container and then shows or creates the chosen one, all
 * in one transaction. The current position lives in mIndex. It is saved in onSaveInstanceState and
 * read back in onCreate, where fragments restored by tag are picked up before the first switch.
 * The activity also owns the ImageWatcherHelper handed out through iwHelper(), and that helper
 * gets first claim on the back key before the double-press exit check.
 */
package com.valnotia.educationteacher.ui.activity

import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent

import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.base.BaseActivity
import com.valnotia.educationteacher.mvp.model.bean.TabEntity
import com.valnotia.educationteacher.ui.fragment.CareerFragment
import com.valnotia.educationteacher.ui.fragment.DiscoveryFragment
import com.valnotia.educationteacher.ui.fragment.HomeFragment
import com.valnotia.educationteacher.ui.fragment.MineFragment
import com.valnotia.educationteacher.utils.AppManager
import com.valnotia.educationteacher.widget.imagewatcher.GlideSimpleLoader
import com.valnotia.educationteacher.widget.imagewatcher.ImageWatcherHelper

/**
 * @describe 主页
 */
class MainActivity : BaseActivity(), ImageWatcherHelper.Provider {

    /**
     * Set in initImageWatcher during onCreate; both onKeyDown and iwHelper() throw
     * NullPointerException if it is still null when they run.
     */
    private var iwHelper: ImageWatcherHelper? = null

    // 未选中icon 资源
    private val mUnSelectIdIcons = intArrayOf(R.mipmap.ic_home_normal,
            R.mipmap.ic_hot_normal,
            R.mipmap.ic_discovery_normal,
            R.mipmap.ic_mine_normal)
    //选中时icon 的资源
    private val mSelectIdIcons = intArrayOf(R.mipmap.ic_home_selected,
            R.mipmap.ic_hot_selected,
            R.mipmap.ic_discovery_selected,
            R.mipmap.ic_mine_selected)
    // 标题
    private val mTitles: Array<String> by lazy { resources.getStringArray(R.array.array_main_tab) }
    /**
     * Position of the tab shown, 0 to 3, matching the order of the icon arrays and the title
     * array; kept across recreation under the "currentIndex" key.
     */
    private var mIndex: Int = 0
    /**
     * Filled once by initTab and handed to the tab bar.
     */
    private val mTabEntities = ArrayList<CustomTabEntity>()
    /*首页fragment*/
    private var homeFragment: HomeFragment? = null
    /*发现fragment*/
    private var discoveryFragment: DiscoveryFragment? = null
    /*个人主页fragment*/
    private var careerFragment: CareerFragment? = null
    /*我的fragment*/
    private var mineFragment: MineFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the saved tab is already known when the restored fragments
        // are looked up below.
        if (savedInstanceState != null) {
            mIndex = savedInstanceState.getInt("currentIndex")
        }
        super.onCreate(savedInstanceState)
        // The layout must be set first, because every findViewById here reads from it, including
        // the tab bar that initTab fills and switchFragment updates.
        setContentView(R.layout.activity_main)
        // Fragments the system restored are taken up again, so none is added a second time.
        homeFragment = supportFragmentManager.findFragmentByTag("home") as HomeFragment?
        careerFragment = supportFragmentManager.findFragmentByTag("career") as CareerFragment?
        discoveryFragment = supportFragmentManager.findFragmentByTag("discovery") as DiscoveryFragment?
        mineFragment = supportFragmentManager.findFragmentByTag("mine") as MineFragment?

        // 初始化tab：底部导航
        initTab()
        // 初始化显示 Fragment
        switchFragment(mIndex)
        //初始化图片预览 ImageWatcher
        initImageWatcher()
    }

    private fun initImageWatcher() {
        iwHelper = ImageWatcherHelper.with(this, GlideSimpleLoader())
    }

    // 切换显示的 fragment
    private fun switchFragment(position: Int) {
        // One transaction per switch: every fragment is hidden first, and then only the chosen one
        // is shown or added, so one tab's fragment is visible after commit.
        val transaction = supportFragmentManager.beginTransaction()
        hideFragment(transaction)
        when (position) {
            // A fragment is created and added under its tag only when its field is null, meaning
            // it was not visited before and not restored; otherwise the hidden instance is shown
            // again and keeps its state. Tabs 0 and 1 take their titles from fixed strings, while
            // tabs 2 and 3 use mTitles at that position.
            0 -> if (null == homeFragment || null == transaction.show(homeFragment!!)) {
                val title = getString(R.string.app_name)
                homeFragment = HomeFragment.getInstance(title)
                transaction.add(R.id.fl_container, homeFragment!!, "home")
            }
            1 -> if (null == careerFragment || null == transaction.show(careerFragment!!)) {
                val title = getString(R.string.string_title_personal_home_page)
                careerFragment = CareerFragment.getInstance(title)
                transaction.add(R.id.fl_container, careerFragment!!, "career")
            }
            2 -> if (null == discoveryFragment || null == transaction.show(discoveryFragment!!)) {
                val title = mTitles[position]
                discoveryFragment = DiscoveryFragment.getInstance(title)
                transaction.add(R.id.fl_container, discoveryFragment!!, "discovery")
            }
            3 -> if (null == mineFragment || null == transaction.show(mineFragment!!)) {
                val title = mTitles[position]
                mineFragment = MineFragment.getInstance(title)
                transaction.add(R.id.fl_container, mineFragment!!, "mine")
            }
        }
        // A position outside 0 to 3 matches no branch, so the transaction only hides everything,
        // yet the index and the tab bar still move to that position.
        mIndex = position
        val tabLayout = findViewById<CommonTabLayout>(R.id.tab_layout)
        tabLayout.currentTab = mIndex
        // commitAllowingStateLoss lets the switch go through even after the state was saved; a
        // change made then may be absent after recreation.
        transaction.commitAllowingStateLoss()
    }

    // 隐藏
    private fun hideFragment(transaction: FragmentTransaction) {
        homeFragment?.also {
            transaction.hide(it)
        }
        careerFragment?.also {
            transaction.hide(it)
        }
        discoveryFragment?.also {
            transaction.hide(it)
        }
        mineFragment?.also {
            transaction.hide(it)
        }
    }

    // 初始化底部导航 tab
    private fun initTab() {
        // Entry i pairs title i with selected icon i and unselected icon i, so the title array and
        // both icon arrays must line up by position.
        for (i in mTitles.indices) {
            val select = mSelectIdIcons[i]
            val unSelect = mUnSelectIdIcons[i]
            val title = mTitles[i]
            mTabEntities.add(TabEntity(title, select, unSelect))
        }
        findViewById<CommonTabLayout>(R.id.tab_layout).setTabData(mTabEntities)
        findViewById<CommonTabLayout>(R.id.tab_layout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                switchFragment(position)
            }

            // Tapping the tab that is already selected does nothing.
            override fun onTabReselect(position: Int) {

            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        val tabLayout = findViewById<CommonTabLayout>(R.id.tab_layout) ?: return
        // Only the index is stored; the framework restores the fragments themselves, and onCreate
        // finds them again by tag.
        outState?.putInt("currentIndex", mIndex)
    }

    override fun getActivity(): AppCompatActivity {
        return this
    }

    private var mExitTime: Long = 0//退出 程序

    // 双击退出
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The image viewer gets the back key first; when it reports the key as handled, the
            // exit logic below is skipped.
            if (iwHelper?.handleBackPressed() ?: throw NullPointerException())
                return true

            // Two back presses within 2000 ms exit the app. Presses at 10000 and 11500 exit, while
            // presses at 10000 and 12500 only record the new time and show the toast again.
            // mExitTime starts at 0, so the first press always shows the toast.
            if (System.currentTimeMillis() - mExitTime < 2000) {
                AppManager.getAppManager().AppExit()
            } else {
                mExitTime = System.currentTimeMillis()
                showToast("再按一次退出程序")
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Provider hook for the image watcher; valid only after onCreate has run initImageWatcher.
     */
    override fun iwHelper(): ImageWatcherHelper {
        return iwHelper ?: throw NullPointerException()
    }

}
