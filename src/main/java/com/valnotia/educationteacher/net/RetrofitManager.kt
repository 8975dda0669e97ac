/*
 * Supplies the single Retrofit ApiService used for API calls, backed by an OkHttp client with body
 * logging, a disk cache and 20-second timeouts. The service is created lazily on first access, and
 * that is the only time the retrofit and okHttpClient getters run. The cache interceptor forces
 * cached responses when offline and rewrites Cache-Control headers on every response.
 */
package com.valnotia.educationteacher.net

import com.valnotia.educationteacher.api.ApiService
import com.valnotia.educationteacher.api.UriConstant
import com.valnotia.educationteacher.application.App
import com.valnotia.educationteacher.utils.NetWorkUtils
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.CacheControl
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitManager {

    const val time = 20L
    /**
     * Renaming the getter avoids a JVM clash with the getService function below, which would
     * otherwise share the same name.
     */
    @get:JvmName("serviceProperty")
    val service: ApiService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        retrofit.create(ApiService::class.java)
    }

    fun getService(): ApiService = service

    /**
     * Each access builds a new Retrofit and OkHttpClient; only the lazy service reads it.
     */
    private val retrofit: Retrofit
        get() {
            return Retrofit.Builder().baseUrl(UriConstant.URL).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build()
        }

    //Interceptor的一些基本配置
    private val okHttpClient: OkHttpClient
        get() {
            //日志拦截器
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

            //缓存目录
            val file = File(App.context.cacheDir, "cache")
            //缓存的大小
            val cache: Cache = Cache(file, (50 * 1024 * 1024).toLong())

            return OkHttpClient.Builder().addInterceptor(loggingInterceptor).addInterceptor(addCacheInterceptor()).cache(cache)
                    .connectTimeout(time, TimeUnit.SECONDS)
                    .readTimeout(time, TimeUnit.SECONDS)
                    .writeTimeout(time, TimeUnit.SECONDS)
                    .build()
        }

    private fun addCacheInterceptor(): Interceptor {
        return object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                var request: Request = chain.request()
                //判断是否有网络，如果没有网络就去缓存中取数据
                if (!NetWorkUtils.isNetworkAvailable(App.context)) {
                    // FORCE_CACHE makes OkHttp answer only from the cache, and it returns 504 when
                    // nothing is stored.
                    request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build()
                }
                val response: Response = chain.proceed(request)
                // Connectivity is checked again after the call, so the branch taken here can
                // differ from the one above.
                if (NetWorkUtils.isNetworkAvailable(App.context)) {
                    val maxAge = 0
                    return response.newBuilder().header("Cache-Control", "public, max-age=$maxAge").removeHeader("Retrofit")
                            .build()
                } else {
                    // 60 * 60 * 24 * 7 = 604,800 seconds, which is one week.
                    val maxStale = 60 * 60 * 24 * 7
                    return response.newBuilder().header("Cache-Control", "public, only-if-cached, max-stale=$maxStale")
                            .removeHeader("nyn").build()
                }
            }
        }
    }
}
