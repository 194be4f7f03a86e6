package com.alreno.zhizhe.retrofit

import com.alreno.zhizhe.utils.UserUtil
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the backend client. The address is a setting: the system property "app.baseUrl", else
 * the app's own server. The login token goes with every call in the "token" header.
 */
object AppClient {
    /**
     * Retrofit requires the address to end in "/".
     */
    @JvmStatic
    var baseUrl: String = System.getProperty("app.baseUrl", "https://api.app.example/")
        set(value) {
            field = value
            // Forgetting the cached service makes the next getAPIService build one for the new
            // address.
            mAPIService = null
        }

    private var mAPIService: APIService? = null

    @JvmStatic
    fun getAPIService(): APIService = mAPIService ?: Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(OkHttpClient.Builder().addInterceptor { chain ->
                val request = chain.request().newBuilder()
                // Checked on every call, so logging in or out takes effect without rebuilding the
                // client.
                if (UserUtil.isLogin()) request.header("token", UserUtil.getUserToken())
                chain.proceed(request.build())
            }.build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(APIService::class.java)
            .also { mAPIService = it }
}
