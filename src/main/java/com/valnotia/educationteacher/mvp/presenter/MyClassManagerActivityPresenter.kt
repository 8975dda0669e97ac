/*
 * Runs the class-management requests for the attached view: listing a class's students, renaming a
 * student, removing a student from a class and dismissing the class. Each method follows the same
 * path. It reads its inputs from the view's getters and returns early with code "1002" when a
 * required value is empty. Otherwise it shows loading and builds a string map that ParamsUtils
 * turns into a request body. It then hands the model's request and a CConsumer to doSomething,
 * whose onSuccess and onFailed callbacks hide loading and call the matching view method. All four
 * methods share the lazily created model.
 */
package com.valnotia.educationteacher.mvp.presenter

import android.text.TextUtils
import com.valnotia.educationteacher.base.BasePresenter
import com.valnotia.educationteacher.mvp.contract.MyClassManagerActivityContract
import com.valnotia.educationteacher.mvp.model.MyClassManagerActivityModel
import com.valnotia.educationteacher.mvp.model.bean.MyClassStudentInfoResponse
import com.valnotia.educationteacher.net.ParamsUtils
import com.valnotia.educationteacher.net.rx.CConsumer

class MyClassManagerActivityPresenter :
    BasePresenter<MyClassManagerActivityContract.View>(),
    MyClassManagerActivityContract.Presenter {

    /**
     * The model is created on first use and shared by all four requests.
     */
    private val model by lazy { MyClassManagerActivityModel() }

    /**
     * 获取学生列表
     */
    override fun getStudentList() {
        // When no view is attached, the block is skipped entirely and nothing is requested or
        // reported.
        mRootView?.apply {
            val classCode = this.getClassCode()
            // TextUtils.isEmpty is true for both null and "", so execution only continues with a
            // non-null, non-empty class code.
            if (TextUtils.isEmpty(classCode)) {
                onGetStudentListFailed("1002", "班级为空")
                return
            }
            val map = mutableMapOf<String, String>().apply {
                // The !! cannot throw here, because the check above already returned on a null
                // classCode.
                put("classCode", classCode!!)
            }
            val params = ParamsUtils.getRequestBody(map)
            checkViewAttached()
            this.showLoading()
            doSomething(
                model.getStudentList(params),
                object : CConsumer<MyClassStudentInfoResponse>() {
                    override fun onSuccess(result: MyClassStudentInfoResponse) {
                        this@apply.hideLoading()
                        // Only the studentList field of the response is passed to the view, not
                        // the whole response.
                        this@apply.onGetStudentListSuccess(result.studentList)

                    }

                    override fun onFailed(errCode: String, errMsg: String) {
                        this@apply.hideLoading()
                        this@apply.onGetStudentListFailed(errCode, errMsg)
                    }
                })
        }
    }

    /**
     * 修改学生姓名
     */
    override fun updateStudentName() {
        mRootView?.apply {
            val studentCode = this.getStudentCode()
            val studentName = this.getStudentName()
            // If either the student code or the new name is empty, the call fails with "1002"
            // before loading starts.
            if (TextUtils.isEmpty(studentCode) || TextUtils.isEmpty(studentName)) {
                this.onUpdateStudentNameFailed("1002", "操作失败")
                return
            }
            checkViewAttached()
            this.showLoading()
            val map = mutableMapOf<String, String>().apply {
                // The body pairs the two view values, for example {"studentCode": "A1", "name":
                // "Li"}.
                put("studentCode", studentCode)
                put("name", studentName)
            }
            val params = ParamsUtils.getRequestBody(map)
            // The response is typed as Any and its content is never read, so success only signals
            // that the rename finished.
            doSomething(model.updateStudentName(params), object : CConsumer<Any>() {
                override fun onSuccess(result: Any) {
                    this@apply.hideLoading()
                    this@apply.onUpdateStudentNameSuccess()
                }

                override fun onFailed(errCode: String, errMsg: String) {
                    this@apply.onUpdateStudentNameFailed(errCode, errMsg)
                    this@apply.hideLoading()
                }

            })
        }
    }

    /**
     * 删除班级中的学生
     */
    override fun deleteStudent() {
        mRootView?.apply {
            val classCode = this.getClassCode()
            // This check covers only the class code; the student code is read inside the map below
            // and sent as getStudentCode returns it.
            if (TextUtils.isEmpty(classCode)) {
                onDeleteStudentFailed("1002", "班级为空")
                return
            }
            checkViewAttached()
            this.showLoading()
            val map = mutableMapOf<String, String>().apply {
                put("classCode", classCode!!)
                put("studentCode", getStudentCode())
            }
            val params = ParamsUtils.getRequestBody(map)
            // The deletion sends both codes, and any response content is ignored.
            doSomething(model.deleteStudent(params), object : CConsumer<Any>() {
                override fun onSuccess(result: Any) {
                    this@apply.onDeleteStudentSuccess()
                    this@apply.hideLoading()
                }

                override fun onFailed(errCode: String, errMsg: String) {
                    this@apply.onDeleteStudentFailed(errCode, errMsg)
                    this@apply.hideLoading()

                }

            })
        }
    }

    /**
     * 删除班级
     */
    override fun dismissClass() {
        mRootView?.apply {
            val classCode = this.getClassCode()
            if (TextUtils.isEmpty(classCode)) {
                onDismissClassFailed("1002", "班级为空")
                return
            }
            checkViewAttached()
            this.showLoading()
            val map = mutableMapOf<String, String>().apply {
                // Dismissing a class needs only the class code in the body.
                put("classCode", classCode!!)
            }
            val params = ParamsUtils.getRequestBody(map)
            // Success carries no data; loading is hidden before the view is told, on both paths.
            doSomething(model.dismissClass(params), object : CConsumer<Any>() {
                override fun onSuccess(result: Any) {
                    this@apply.hideLoading()
                    this@apply.onDismissClassSuccess()
                }

                override fun onFailed(errCode: String, errMsg: String) {
                    this@apply.hideLoading()
                    this@apply.onDismissClassFailed(errCode, errMsg)
                }

            })
        }
    }
}
