/*
 * Registers the app's block implementations and then attaches listeners and observers to some of
 * them, all as named tasks handed to TaskScheduler from run(). The first task binds each protocol
 * interface to a factory object or lambda. Later tasks look blocks up with findBlock and attach a
 * user-config listener, an account observer and an organization observer, so they rely on that
 * registration having run first. Each task receives the current maxRetryDelay value, which is then
 * post-incremented, so the values rise in the order the tasks are written.
 */
package app.bootstrap

import android.app.Application
import app.account.SearchMediaService
import app.service.findBlock
import app.service.registerBlock
import app.share5.DefaultCallbacks
import com.tencent.dcloud.common.protocol.iblock.IBFeed
import com.tencent.dcloud.common.protocol.iblock.IBMonitor
import com.tencent.dcloud.common.protocol.iblock.IBPush
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.cloudconfig.IBCloudConfig
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBApproval
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.message.IBMessage
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile
import com.tencent.dcloud.common.protocol.iblock.search.IBSearch
import com.tencent.dcloud.common.protocol.iblock.setting.IBSetting
import com.tencent.dcloud.common.protocol.iblock.share.IBShare
import com.tencent.dcloud.common.protocol.iblock.upgrade.IBUpgrader

class AppComponent(application: Application) : Runnable {
    override fun run() {
        //注册各业务 Block
        TaskScheduler.schedule(PriorityTask("DCloudApi_registerBlock", maxRetryDelay++) {
            registerBlock(IBMonitor::class.java, async = false, factory = ClientFactory.instance)
            registerBlock(IBUpgrader::class.java, async = false, factory = ImageLoaderFactory.instance)
            registerBlock(IBCloudConfig::class.java, async = false, factory = UploadFactory.instance)
            registerBlock(IBAccount::class.java, async = false, factory = DownloadFactory.instance)
            registerBlock(IBOrganization::class.java, async = false, factory = PushFactory.instance)
            // Nested interfaces such as IBOrganization.ITeam are registered under their own class
            // key, separately from their parent interface.
            registerBlock(IBOrganization.ITeam::class.java, async = false, factory = DatabaseProvider)
            registerBlock(IBOrganization.ISearchTeam::class.java, async = false, factory = StoreBlockFactory)
            registerBlock(IBOrganization.ISearchTeamUser::class.java, async = false, factory = EnsureDefaultSettingsContinuation)
            registerBlock(IBSetting::class.java, async = false, factory = SetUserIdCoroutine)
            registerBlock(IBShare::class.java, async = false, factory = ConfirmHistoryRestoreAction)
            registerBlock(IBFileOpt::class.java, async = false, factory = AuthorizedDirectoryDatabase)
            registerBlock(IBFileOpt.IFavorite::class.java, async = false, factory = GroupViewModel)
            registerBlock(IBFileOpt.ISpace::class.java, async = false, factory = ConfigProviderFactory.instance)
            registerBlock(IBFileOpt.ITransfer::class.java, async = false, factory = TaskProviderFactory.instance)
            registerBlock(IBFileOpt.IDirectory::class.java, async = false, factory = StorageFactory.instance)
            registerBlock(IBFileOpt.IBatchTaskDao::class.java, async = false, factory = NetworkFactory.instance)
            registerBlock(IBFileOpt.IAuthority::class.java, async = false, factory = AnalyticsFactory.instance)
            registerBlock(IBFileOpt.IRecent::class.java, async = false, factory = TimerFactory.instance)
            registerBlock(IBFileOpt.ICooperation::class.java, async = false, factory = CoroutineFactory.instance)
            registerBlock(IBSearch::class.java, async = false, factory = SettingsFactory.instance)
            // This entry uses an inline lambda, which constructs a SearchMediaService when
            // invoked.
            registerBlock(IBSearch.IMedia::class.java, async = false) { SearchMediaService() }
            registerBlock(IBProfile::class.java, async = false, factory = SessionFactory.instance)
            registerBlock(IBMessage::class.java, async = false, factory = CacheFactory.instance)
            registerBlock(IBPush::class.java, async = false, factory = RouterFactory.instance)
            registerBlock(IBFeed::class.java, async = false, factory = ReportFactory.instance)
            registerBlock(IBApproval::class.java, async = false, factory = LoggerFactory.instance)
        })

        TaskScheduler.schedule(PriorityTask("WidgetCommon", maxRetryDelay++) {
            // MemberPickerDialog looks up IBSetting and IBMonitor, both registered above, to
            // decide whether to report page state. It becomes the shared default callback.
            DefaultCallbacks.defaultCallback = MemberPickerDialog
        })

        TaskScheduler.schedule(PriorityTask("InitConfigBlock", maxRetryDelay++) {
            //云配置监听器
            findBlock(IBCloudConfig::class.java).setOnUserConfigChangeListener(UserConfigListener())
        })

        TaskScheduler.schedule(PriorityTask("LoginObserver", maxRetryDelay++) {
            //登录用户信息观察者
            findBlock(IBAccount::class.java).registerAccountObserver(AppUserObserver(this@AppComponent))
        })

        TaskScheduler.schedule(PriorityTask("LoginOrganizationObserver", maxRetryDelay++) {
            //组织信息观察者
            findBlock(IBOrganization::class.java).registerOrganizationObserver(OrganizationSwitchObserver())
        })
    }

}
