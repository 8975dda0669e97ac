/*
 * Builds the profile tab: getInstance puts the caption into the arguments bundle, and
 * onViewCreated styles the toolbar and title and wires the click handlers once. onResume then
 * refills the name, school and avatar from App.uInfo, so these labels are re-read every time the
 * fragment returns to the foreground, such as after coming back from an activity it opened. Each
 * click handler only starts an activity and passes it no data.
 */
package com.valnotia.educationteacher.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valnotia.educationteacher.R
import com.valnotia.educationteacher.application.App
import com.valnotia.educationteacher.base.BaseFragment
import com.valnotia.educationteacher.expandfun.loadRoundImage
import com.valnotia.educationteacher.ui.activity.HelpAndFeedBackActivity
import com.valnotia.educationteacher.ui.activity.UserInfoActivity
import com.valnotia.educationteacher.ui.activity.UserInvitationParentActivity
import com.valnotia.educationteacher.ui.activity.UserRelevantSettingActivity
import com.valnotia.educationteacher.utils.RUtils
import com.valnotia.educationteacher.utils.StatusBarUtils
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.fragment_mine.*

/**
 * A simple [Fragment] subclass.
 * Use the [MineFragment.Companion.getInstance] factory method to
 * create an instance of this fragment.
 */
class MineFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initEvent()
    }

    private fun initEvent() {
        ll_help_and_feedback.setOnClickListener {
            startActivity(HelpAndFeedBackActivity::class.java)
        }

        // The school name, the user name and the card all open the same UserInfoActivity.
        tv_school_name.setOnClickListener {
            startActivity(UserInfoActivity::class.java)
        }
        tv_user_name.setOnClickListener {
            startActivity(UserInfoActivity::class.java)
        }
        cv_user_info.setOnClickListener {
            startActivity(UserInfoActivity::class.java)
        }
        ll_invitation_parent.setOnClickListener {
            startActivity(UserInvitationParentActivity::class.java)
        }
        ll_other_setting.setOnClickListener {
            startActivity(UserRelevantSettingActivity::class.java)
        }
    }

    private fun initView() {
        activity?.let { StatusBarUtils.darkMode(it) }
        activity?.let { StatusBarUtils.setPaddingSmart(it, toolbar) }
        initTitle()
    }

    private fun initUIData() {
        // When App.uInfo is null, nothing is set and the views keep the text and image they
        // already show.
        App.uInfo?.let {
            tv_user_name.text = it.name
            // The whole user object is logged at error level on every resume.
            Logger.e(it.toString())
            // A null headPortrait is passed as an empty string, so loadRoundImage always receives
            // a non-null source.
            iv_header.loadRoundImage(getContext()!!, it.headPortrait ?: "")
            tv_school_name.text = it.schoolName
        }
    }

    private fun initTitle() {
        arguments?.let {
            // Unlike DiscoveryFragment, the title is coloured white, but only when arguments
            // exist.
            tv_header_title.setTextColor(RUtils.getColor(R.color.color_white))
            tv_header_title.text = it.getString("title")
            tv_header_title.setPadding(0, 0, 0, 0)
            toolbar.navigationIcon = null
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         */
        fun getInstance(title: String) =
            MineFragment().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                }
            }
    }

    override fun onResume() {
        super.onResume()
        initUIData()
    }
}
