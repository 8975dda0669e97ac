/*
 * Presenter contract: bind to an IBaseView, and later release it.
 */
package com.valnotia.educationteacher.base

interface IPresenter<in V : IBaseView> {

    fun attachView(mRootView: V)

    fun detachView()
}
