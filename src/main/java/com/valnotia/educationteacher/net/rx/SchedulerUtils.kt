/*
 * Flowable counterpart of the threading in BasePresenter.doSomething. Applied with compose, it
 * subscribes upstream on io and delivers results on the main thread.
 */
package com.valnotia.educationteacher.net.rx

import io.reactivex.FlowableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object SchedulerUtils {
    fun <T> ioToMain(): FlowableTransformer<T, T> {
        return FlowableTransformer { upstream ->
            upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }
    }
}
