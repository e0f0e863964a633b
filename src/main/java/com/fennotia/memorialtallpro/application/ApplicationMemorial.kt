/*
 * Sets up app-wide state when the process starts. It builds an OkHttp client with body logging,
 * OkGo default timeouts, trust in the certificate from the "wis.cer" asset, a hostname check and
 * database-backed cookies. That client is installed into OkGo with cache-first-then-request mode,
 * no cache expiry and three retries. The logged-in user lives in the user field and is mirrored as
 * JSON under the "user" key of the "user" shared preferences: onCreate restores it, loginInfo
 * writes it and logout clears it.
 */
package com.fennotia.memorialtallpro.application

import android.content.Context
import android.support.multidex.MultiDex
import com.lljjcoder.style.citylist.utils.CityListLoader
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.cookie.CookieJarImpl
import com.lzy.okgo.cookie.store.DBCookieStore
import com.lzy.okgo.https.HttpsUtils
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import com.fennotia.memorialtallpro.constants.Constants
import com.fennotia.memorialtallpro.model.BBKLoginUser
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.util.ZDevStringUtils
import com.mob.MobApplication
import com.mob.MobSDK
import java.io.File
import java.net.URI
import java.net.URISyntaxException
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession
import okhttp3.OkHttpClient

public class ApplicationMemorial:MobApplication(){
     /**
      * Stays null until a stored user is restored or loginInfo receives a non-null user, and
      * logout sets it back to null.
      */
     var user: BBKLoginUser? = null
      var numberId:String?=null
    override fun onCreate() {
        super.onCreate()

        var interceptor: HttpLoggingInterceptor
        var builder: OkHttpClient.Builder

        // The image cache folder is created once, so later writes can assume it exists.
        var folder = File(Constants.LOCAL_SDCARD_IMAGCACHE_FILE_PATH)
        if (!folder.exists()) {
            folder.mkdirs()
        }

        builder = OkHttpClient.Builder()
        //log相关
        interceptor = HttpLoggingInterceptor("WisdomHotel")
        interceptor.printLevel = HttpLoggingInterceptor.Level.BODY        //log打印级别，决定了log显示的详细程度
        interceptor.colorLevel = Level.INFO                               //log颜色级别，决定了log在控制台显示的颜色
        builder.addInterceptor(interceptor)
        //超时时间设置，默认60秒
        builder.readTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)      //全局的读取超时时间
        builder.writeTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)     //全局的写入超时时间
        builder.connectTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)   //全局的连接超时时间

        //方法二：使用预埋证书，校验服务端证书（自签名证书）
        val inputStream = assets.open("wis.cer")
        // The returned factory and trust manager accept server certificates that chain to the
        // certificate read from the asset stream.
        val sslParams = HttpsUtils.getSslSocketFactory(inputStream)
        builder.sslSocketFactory(
            sslParams.sSLSocketFactory,
            sslParams.trustManager
        )
        builder.hostnameVerifier(UnSafeHostnameVerifier(System.getProperty("memorial.server", "https://203.0.113.10/")))

        //配置cookie
        builder.cookieJar(CookieJarImpl(DBCookieStore(this)))//使用数据库保持cookie，如果cookie不过期，则一直有效

        OkGo.getInstance().init(this)                           //必须调用初始化
            .setOkHttpClient(builder.build())               //建议设置OkHttpClient，不设置将使用默认的
            .setCacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)               //全局统一缓存模式，默认不使用缓存，可以不传
            .setCacheTime(-1L)      //全局统一缓存时间，默认永不过期，可以不传
        OkGo.getInstance().setRetryCount(3)            //全局统一超时重连次数，默认为三次，那么最差的情况会请求4次(一次原始请求，三次重连请求)，不需要可以设置为0

        //获取保存用户信息
       initUserInfo()
        MobSDK.init(this)
        CityListLoader.getInstance().loadCityData(this)
        CityListLoader.getInstance().loadProData(this)
    }
    private fun initUserInfo(){
        val um = getSharedPreferences("user", Context.MODE_PRIVATE)
        val json = um.getString("user", null)
        // If the key is missing or empty, nothing is parsed and user stays null.
        if (!ZDevStringUtils.isEmpty(json)) {
            user = ZDevBeanUtils.json2Bean(json!!, BBKLoginUser::class.java)
        }
    }
    inner class UnSafeHostnameVerifier constructor(private val host: String?) : HostnameVerifier {

        init {
            android.util.Log.i("UnSafeHostnameVerifier", host)
        }

        override fun verify(hostname: String, session: SSLSession): Boolean {
            android.util.Log.i("############### verify ", hostname + " " + host)
            // A null or empty host rejects every hostname.
            if (host != null && "" != host && hostname.equals(hostOf(host), ignoreCase = true)) {
                return true
            }
            return false
        }

        /**
         * Falls back to the raw string when parsing fails or yields no host, so a bare
         * "example.org" without a scheme is compared as-is.
         */
        private fun hostOf(url: String): String {
            val parsed = try {
                URI(url).host
            } catch (e: URISyntaxException) {
                null
            }
            return parsed ?: url
        }
    }

    fun loginInfo(user : BBKLoginUser?){
        // A null argument is ignored, leaving both the field and the stored copy unchanged.
        if(user!=null){
            this.user=user
            val um= getSharedPreferences("user", Context.MODE_PRIVATE)
            // clear() removes every other entry in the "user" preferences before the new JSON is
            // written.
            um.edit().clear().putString("user", ZDevBeanUtils.bean2Json(this.user)).apply()
        }
    }

    protected override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Installing here makes classes from the secondary dex files available before onCreate
        // runs.
        MultiDex.install(base)
    }

    fun logout() {

        //清除用户信息
        if (this.user != null) {
            // This only runs when a user is loaded, so with no user the preferences are left
            // untouched.
            val um = getSharedPreferences("user", Context.MODE_PRIVATE)
            um.edit().clear().apply()
            this.user = null
        }
    }


}
