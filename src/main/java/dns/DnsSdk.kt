/*
 * Configures the HTTP DNS service and builds the shared OkHttp client and Retrofit instances that
 * route name lookups through it. `init` fills a `DnsConfig`, wires the DNS service singletons,
 * starts its background tasks on `ExecutorHolder.executor`, and then builds `okClientInner` and
 * `retrofitInner`. `getRetrofit` reuses `okClientInner` and caches one Retrofit per host string.
 * `init` must run before `getRetrofit` or `downloadFile`, because reading either `lateinit`
 * property earlier throws `UninitializedPropertyAccessException`. `setDnsEnabled` turns resolution
 * through `QCloudDnsResolver` on or off for `SMHService`.
 */
package dns

import android.app.Application
import android.content.pm.ApplicationInfo
import android.text.TextUtils
import android.util.Log
import com.tencent.cloud.smh.api.SMHService
import com.tencent.cloud.smh.api.retrofit.CallResultAdapterFactory
import com.tencent.cloud.smh.api.retrofit.converter.EnumConverterFactory
import lifecycle.ActivityRecord
import lifecycle.ActivityTracker
import lifecycle.AppHolder
import lifecycle.LifecycleCallbacks
import app.config.AppConfig
import app.config.ConfigHolder
import retrofit2.Retrofit
import appcontext.AppContextProvider
import retrofit2.converter.gson.GsonConverterFactory
import dnslookup.LookedUpHolder
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import app.deviceinfo.StorageUtils
import network.RetryInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import dnslog.HttpDnsLogger
import httpdns.CooperationPresenter
import httpdns.CooperationTask
import httpdns.DnsComponents
import httpdns.DnsConfig
import httpdns.DnsLoaderTask
import httpdns.DnsPostTask
import httpdns.DnsService
import httpdns.DnsStartTask
import httpdns.HttpDnsAdapter
import httpdns.LookedUpListener
import httpdns.LookedUpListenerAdapter
import dnsthread.ExecutorHolder
import report.ReportConfigurator

object DnsSdk {
    /**
     * Resolver handed to every client built here, so the client's host lookups go through
     * `HttpDnsAdapter` and not only the system resolver.
     */
    private val dns = HttpDnsAdapter.dns;
    /**
     * Assigned only at the end of `init`; `getRetrofit` and `downloadFile` share this one client
     * and its interceptors.
     */
    lateinit var okClientInner: OkHttpClient
    lateinit var retrofitInner: Retrofit
    private val retrofitByHost: ConcurrentHashMap<String, Retrofit> = ConcurrentHashMap();


    /**
     * The DNS setup inside the try block is best effort, but the client and Retrofit built after
     * it are created even if that setup fails.
     */
    @JvmStatic
    fun init(application: Application, host: String) {
        val builder = DnsConfig.Builder()
        if (TextUtils.isEmpty("your-dns-id")) {
            throw IllegalArgumentException("dnsId can not be empty")
        }
        builder.dnsId = "your-dns-id"
        // `encType` is still the builder's default here, because the "DesHttp" value is assigned
        // only afterwards.
        if (builder.encType !== "Https" && TextUtils.isEmpty("your-dns-key")) {
            throw IllegalArgumentException("dnsKey can not be empty")
        }
        builder.dnsKey = "your-dns-key"
        builder.encType = "DesHttp"
        builder.logLevel = 5
        val config = builder.build()

        Objects.requireNonNull(DnsComponents.get())
        try {
            if (application == null) {
                throw IllegalArgumentException("context can not be null")
            }
            // Taking the minimum lets the config only lower the logger's level, never raise it;
            // with a config level of 5 and a current level of 3, the level stays 3.
            HttpDnsLogger.level = Math.min(config.logLevel, HttpDnsLogger.level)
            DnsService.applyLogSettings(config.logSettings)
            HttpDnsLogger.debug("DnsService.init(%s, %s) called, ver:%s", application, config, "4.10.0a")
            val applicationContext = application.applicationContext
            DnsService.context = applicationContext
            DnsService.config = config
            // The loader, cooperation and start tasks are queued in this order on one executor;
            // whether they run in that order depends on the executor.
            val executor = ExecutorHolder.executor
            executor.execute(DnsLoaderTask(applicationContext))
            val presenter = CooperationPresenter.getInstance()
            presenter.config = DnsService.config
            // A fresh counter is set before `update` and before the task that uses the presenter
            // is queued, so the task never sees the previous count.
            presenter.counter = AtomicInteger(0)
            presenter.update(presenter.current())
            executor.execute(CooperationTask(presenter))
            executor.execute(DnsStartTask())
            // Double-checked creation under a class lock, so concurrent `init` calls create at
            // most one `StorageUtils`.
            if (StorageUtils.instance == null) {
                synchronized(CooperationPresenter::class.java) {
                    if (StorageUtils.instance == null) {
                        StorageUtils.instance = StorageUtils()
                    }
                }
            }
            Objects.requireNonNull(StorageUtils.instance)
            if (applicationContext == null) {
                HttpDnsLogger.warn("Install network change manager failed: context can not be null")
            } else if (AppConfig.instance == null) {
                synchronized(AppConfig::class.java) {
                    if (AppConfig.instance == null) {
                        AppConfig.instance = ConfigHolder(applicationContext)
                    }
                }
            }
            val records: List<ActivityRecord> = ActivityTracker.records
            // Falls back to the context from `AppContextProvider` when the application context
            // passed in cannot supply an application.
            if (AppHolder.application == null) {
                AppHolder.application = AppHolder.fromContext(applicationContext)
                if (AppHolder.application == null) {
                    AppHolder.application = AppHolder.fromContext(AppContextProvider.instance.getContext())
                }
            }
            val app = AppHolder.application
            if (app != null) {
                // The flag is set only when an application was found, so the lifecycle callbacks
                // are registered only then.
                ActivityTracker.registered = true
                app.registerActivityLifecycleCallbacks(LifecycleCallbacks())
            }
            executor.execute(DnsPostTask())
            ReportConfigurator.configure(config)
            ExecutorHolder.settings = DnsService.config.executorSettings
            val listener: LookedUpListener? = config.lookedUpListener
            HttpDnsLogger.debug("DnsService.setLookedUpListener(%s) called", listener)
            if (listener != null) {
                LookedUpHolder.listener = LookedUpListenerAdapter(listener)
            }
            DnsService.applyStartupSettings(config.startupSettings)
            // Set only after every earlier step succeeds; `QCloudDnsResolver` refuses detail
            // lookups while this is false.
            DnsService.initialized = true
            DnsService.afterInit()
        } catch (e: Exception) {
            HttpDnsLogger.warn("DnsService.init failed: %s", e)
        }
        HttpDnsLogger.info("MSDKDnsResolver.init() called, ver:%s, channel:%s", "4.10.0a", config.channel)

        val logging = HttpLoggingInterceptor()
        // Debuggable builds log full request and response bodies; other builds log nothing.
        val debuggable = (application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        logging.setLevel(if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)

        // The retry interceptor is added before the logger, so every attempt it makes passes
        // through the logger.
        val okBuilder = OkHttpClient.Builder()
                .dns(dns)
                .addInterceptor(RetryInterceptor())
                .addInterceptor(logging)
                .followRedirects(true)
                .readTimeout(20, TimeUnit.SECONDS)

        // 构建 OkHttpClient 的实例
        okClientInner = okBuilder.build()

        // 补全Base URL（如果未以http://或https://开头，默认加https://和尾部斜杠）
        val finalBaseUrl = if (!host.startsWith("http://") && !host.startsWith("https://")) {
            "https://${host}/"
        } else {
            host
        }

        Log.d("env1234", "finalHost=" + finalBaseUrl)

        // 创建Retrofit实例并绑定OkHttpClient和BaseURL
        retrofitInner = Retrofit.Builder()
                .client(okClientInner)
                .baseUrl(finalBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(EnumConverterFactory())
                .addCallAdapterFactory(CallResultAdapterFactory())
                .build()
    }

    /**
     * Returns the cached Retrofit for a non-empty host, or the one built by `init` for an empty
     * host.
     */
    fun getRetrofit(host: String): Retrofit {
        if (host.isNotEmpty()) {
            // 判空处理
            // 补全Base URL（如果未以http://或https://开头，默认加https://和尾部斜杠）
            val finalHost = if (!host.startsWith("http://") && !host.startsWith("https://")) {
                "https://${host}/"
            } else {
                host
            }
            // The check and the put are two separate map calls, so two threads can each build a
            // Retrofit for the same host, and the later put wins.
            var retrofit: Retrofit? = retrofitByHost.get(host);
            if (retrofit == null) {
                retrofit = Retrofit.Builder()
                        .client(okClientInner)
                        .baseUrl(finalHost)
                        .addConverterFactory(GsonConverterFactory.create())
                        .addConverterFactory(EnumConverterFactory())
                        .addCallAdapterFactory(CallResultAdapterFactory())
                        .build();
                //  映射关系并返回
                retrofitByHost[host] = retrofit
            }
            return retrofit;
        }
        return retrofitInner;
    }

    /**
     * A null value disables the resolver, the same as false.
     */
    fun setDnsEnabled(enabled: Boolean?) {
        if (enabled == true) {
            SMHService.setDnsFetch(QCloudDnsResolver)
        } else {
            // Clearing the fetcher leaves `SMHService` to its own host resolution.
            SMHService.setDnsFetch(null)
        }
    }
}
