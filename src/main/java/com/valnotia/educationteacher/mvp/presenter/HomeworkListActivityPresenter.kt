package com.valnotia.educationteacher.mvp.presenter

import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.HomeworkListActivityContract
import com.valnotia.educationteacher.mvp.model.HomeworkListActivityModel
import com.valnotia.educationteacher.mvp.model.bean.ClassListResponse
import com.valnotia.educationteacher.mvp.model.bean.TeacherHomeworkResponse
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer
import com.valnotia.educationteacher.widget.imagewatcher.Constants
import java.util.Random

class HomeworkListActivityPresenter : BasePresenter<HomeworkListActivityContract.View>(), HomeworkListActivityContract.Presenter {
    private val model: HomeworkListActivityModel by lazy { HomeworkListActivityModel() }

    override fun searchTeacherTask() {
        mRootView?.apply {
            checkViewAttached()
            showLoading()
            // The map holds Any so page keeps its own type, which is why getRequestAnyBody is used
            // instead of the string-only body.
            val params = mutableMapOf<String, Any>().apply {
                this["page"] = page
                // Fixed page size of 20; initData builds the same number of items.
                this["pageSize"] = 20
            }
            doSomething(model.searchTeacherTask(ParamsUtils.getRequestAnyBody(params)), object : CConsumer<TeacherHomeworkResponse>() {
                override fun onSuccess(response: TeacherHomeworkResponse) {
                    hideLoading()
                    onSearchTeacherTaskSuccess(response)
                }

                override fun onFailed(errCode: String, errMsg: String) {
                    hideLoading()
                    onSearchTeacherTaskFailed(errCode, errMsg)
                }
            })
        }
    }

    /**
     * 生成随机的作业测试数据
     */
    private fun initData(): TeacherHomeworkResponse {
        val subject = arrayOf("语文", "英语", "体育")
        val name = arrayOf("二年级二班", "二年级三班", "二年级四班", "二年级五班")
        val sample = mutableListOf<TeacherHomeworkResponse.Homework>()
        val random = Random()
        for (i in 0 until 20) {
            // nextInt(30) yields 0..29 before the modulo. With 3 subjects, each index gets 10
            // values. With 4 class names, indices 0 and 1 get 8 values and indices 2 and 3 get 7.
            // An empty array would make % throw ArithmeticException.
            val subjectIndex = random.nextInt(30) % subject.size
            val className = name[random.nextInt(30) % name.size]
            val todayContent = Constants.CONTENT[random.nextInt(30) % Constants.CONTENT.size]
            val classUrl = Constants.IMAGE_URL[random.nextInt(30) % Constants.IMAGE_URL.size]
            val todayTime = Constants.TIMES[random.nextInt(30) % Constants.TIMES.size]
            sample.add(
                TeacherHomeworkResponse.Homework(
                    subjectIndex = subject[subjectIndex],
                    className = className,
                    todayContent = todayContent,
                    thumbnailPath = classUrl,
                    todayTime = todayTime
                )
            )
        }
        return TeacherHomeworkResponse(sample)
    }

    /**
     * 生成随机的班级测试数据
     */
    private fun getClassData(): List<ClassListResponse.ClassInfo> {
        val name = mutableListOf<ClassListResponse.ClassInfo>()
        val random = Random()
        // Between one and three classes.
        val count = random.nextInt(3) + 1
        for (i in 0 until count) {
            name.add(
                ClassListResponse.ClassInfo(
                    className = "AW" + random.nextInt(20) * i + "BDB" + random.nextInt(20) * i + "FG",
                    classNo = "二年级" + (11 + i) + "班",
                    state = "1"
                )
            )
        }
        // Returns a read-only copy of the built list.
        return name.toList()
    }

}
