/*
 * Base for all presenters. attachView must come before any request, because checkViewAttached
 * throws while no view is set. Every request goes through doSomething, so its subscription is
 * tracked until detachView cancels it.
 */
package com.valnotia.educationteacher.base

import com.valnotia.educationteacher.net.BaseResponse
import com.valnotia.educationteacher.net.rx.CConsumer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Holds the attached view and the requests started for it. Requests run on io and answer on the
 * main thread; detachView drops the view and disposes the requests still pending.
 */
open class BasePresenter<V : IBaseView> : IPresenter<V> {

    /**
     * Given another JVM name because the explicit getMRootView() below would otherwise clash with
     * the property's own getter.
     */
    @get:JvmName("mRootViewProperty")
    var mRootView: V? = null
        private set

    private val compositeDisposable = CompositeDisposable()

    fun getMRootView(): V? = mRootView

    override fun attachView(mRootView: V) {
        this.mRootView = mRootView
    }

    override fun detachView() {
        mRootView = null
        // clear() disposes the pending requests but leaves the composite usable, so the presenter
        // can be attached and used again.
        compositeDisposable.clear()
    }

    fun checkViewAttached() {
        if (mRootView == null) throw IllegalStateException("Please call IPresenter.attachView(IBaseView) before requesting data")
    }

    /**
     * Passing consumer.onError as the error handler sends failures to onFailed as well.
     */
    fun <T> doSomething(observable: Observable<BaseResponse<T>>, consumer: CConsumer<T>) {
        compositeDisposable.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, consumer.onError))
    }

    /**
     * The extension and the member compile to the same JVM signature, so this one needs another
     * name.
     */
    @JvmName("doSomethingExt")
    fun <T> Observable<BaseResponse<T>>.doSomething(consumer: CConsumer<T>) {
        doSomething(this, consumer)
    }
}
