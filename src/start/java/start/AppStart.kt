// The start command's runner (build/start.sh), not a test: under Robolectric, the app's host here, it
// starts the server stand-in, stores its address as the app's private-server setting, starts the
// app as a launcher tap does and follows it, printing each screen and saving its picture under
// target/screens/. A Robolectric test may call these pieces to run a job from the start in one JVM;
// its class then wants @LazyApplication(LazyLoad.ON) (the setting is stored before the app is
// created, as it stands on a device that starts the app) and @GraphicsMode(NATIVE) (the pictures).
package start

import android.app.Activity
import android.app.Dialog
import android.content.ComponentCallbacks2
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.env.AppEnv
import app.lag.ServerConfig
import app.service.BlockRegistry
import com.tencent.cofile.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import server.StandInServer
import java.io.File
import java.time.Duration
import java.util.Properties

object AppStart {
    private class Entry(val controller: ActivityController<out Activity>, val intent: Intent, val requestCode: Int, val requester: Entry?)

    private val stack = ArrayList<Entry>()
    private val toldNetwork = HashSet<ConnectivityManager.NetworkCallback>()
    private var shots = 0
    private var toasts = 0
    private var shown: List<Any> = emptyList()

    /** Starts the stand-in, stores its address as the private-server setting, launches the launcher activity and follows it. */
    fun startApp(): Activity {
        val server = StandInServer.start()
        stack.clear(); toldNetwork.clear(); shown = emptyList(); toasts = 0
        storeServer(server)
        val app = RuntimeEnvironment.getApplication()
        println("start: ${app.javaClass.name} created, private server $server")
        // The host's part: a device creates the manifest's content providers as the process starts
        // (androidx.startup's, which attaches the process lifecycle, among them); Robolectric only
        // when one is first asked for.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
            ?.forEach { app.contentResolver.acquireContentProviderClient(it.authority)?.close() }
        // The network callbacks that the app registered as it was created hear of the network before its first screen.
        tellNetwork()
        shadowOf(Looper.getMainLooper()).idle()
        launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, -1, null)
        settle()
        return currentActivity()
    }

    /** As PrivateServerFragment.switchServer saves it: the "server" key of the "AppEnv" preferences. */
    private fun storeServer(server: String) {
        val prefs = if (RuntimeEnvironment.application != null) AppEnv.envSp.also { ServerConfig.serverUrl = server } else {
            // Not created yet: what a new process starts with (no cached server, no blocks), and
            // the preferences file that the app will open, in its data folder.
            ServerConfig.serverUrl = null
            BlockRegistry::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
            val config = Properties().apply { AppStart::class.java.getResourceAsStream("/com/android/tools/test_config.properties").use { load(it) } }
            val manifest = File(config.getProperty("android_merged_manifest")).readText()
            val pkg = Regex("package=\"([^\"]+)\"").find(manifest)!!.groupValues[1]
            val file = File(RuntimeEnvironment.getTempDirectory().createIfNotExists("$pkg-dataDir").toFile(), "shared_prefs/AppEnv.xml")
            file.parentFile!!.mkdirs()
            Class.forName("android.app.SharedPreferencesImpl").getDeclaredConstructor(File::class.java, Int::class.javaPrimitiveType)
                .apply { isAccessible = true }.newInstance(file, Context.MODE_PRIVATE) as SharedPreferences
        }
        prefs.edit().putString("server", server).commit()
    }

    /** Another app or the system hands the app [intent] (a share, a link, a notification's tap): started as the device starts it, then followed. */
    fun receive(intent: Intent): Activity {
        println("start: another app sends $intent")
        launch(intent, -1, null)
        settle()
        return currentActivity()
    }

    /** The user presses Home: the top activity pauses and stops, and the app's activities hear that its UI is hidden. */
    fun home() {
        println("start: the user presses Home")
        hide(stack.last().controller)
        stack.forEach { it.controller.get().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** The user comes back to the app from the recent screens: its top activity returns. */
    fun reopen() {
        println("start: the user comes back to the app")
        stack.last().controller.restart().resume()
        settle()
    }

    fun currentActivity(): Activity = stack.lastOrNull()?.controller?.get() ?: error("the app has no activity open")

    /**
     * Runs the main looper as a device would until the app rests for a second: each activity that
     * it starts is followed, each that finishes hands its result back (for a minute at most, should
     * it never rest); then prints the screen.
     */
    fun settle() {
        var quiet = 0
        val end = System.currentTimeMillis() + 60_000
        while (quiet < 50 && stack.isNotEmpty() && System.currentTimeMillis() < end) {
            tellNetwork()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            val started = generateSequence { shadowOf(currentActivity()).nextStartedActivityForResult }.toList().asReversed()
            while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
            val finishing = stack.filter { it.controller.get().isFinishing }
            if (started.isEmpty() && finishing.isEmpty()) { quiet++; Thread.sleep(20); continue }
            quiet = 0
            if (started.isNotEmpty() && !shown.contains(currentActivity())) showScreen()
            val requester = stack.last()
            started.forEach { launch(it.intent, it.requestCode, requester) }
            finishing.forEach { finish(it) }
        }
        if (stack.isEmpty()) println("start: the app has closed its last activity") else showScreen()
    }

    /**
     * The host's part, as a device does: the default network is validated and reaches the
     * Internet, and each callback that the app registers is told that it is there (onAvailable),
     * then its capabilities (onCapabilitiesChanged), on the main looper.
     */
    private fun tellNetwork() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val network = manager.activeNetwork!!
        val fresh = shadowOf(manager).networkCallbacks.filter { toldNetwork.add(it) }
        fresh.forEach { println("start: host tells ${it.javaClass.name} that the default network is there, validated") }
        if (fresh.isEmpty()) return
        val capabilities = NetworkCapabilities(manager.getNetworkCapabilities(network))
        listOf(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED, NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING)
            .forEach { shadowOf(capabilities).addCapability(it) }
        shadowOf(manager).setNetworkCapabilities(network, capabilities)
    }

    private fun launch(intent: Intent, requestCode: Int, requester: Entry?) {
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.resolveActivity(intent, 0)?.activityInfo
        if (info == null || info.packageName != app.packageName) {
            println("start: the app sends $intent out of the app; nothing here answers it")
            return
        }
        // As the manifest's launch mode says: a singleTask activity (or a singleTop one on top, or
        // under a CLEAR_TOP start) that is open comes forward, those above it finish, it gets onNewIntent.
        val open = stack.indexOfFirst { it.controller.get().javaClass.name == info.name }
        val singleTop = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0
        if (open >= 0 && intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK == 0 && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK ||
                info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE || singleTop && (open == stack.lastIndex || intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0))) {
            val above = stack.drop(open + 1)
            val target = stack[open].controller
            // A resumed top one is only paused meanwhile; one that is hidden restarts after it.
            val paused = above.isEmpty() && (target.get() as? LifecycleOwner)?.lifecycle?.currentState == Lifecycle.State.RESUMED
            if (paused) target.pause() else hide(stack.last().controller)
            target.newIntent(Intent(intent).setComponent(ComponentName(app.packageName, info.name)))
            if (paused) target.resume() else target.restart().resume()
            above.forEach { finish(it, false) }
            return
        }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) stack.toList().forEach { finish(it, false) }
        else if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
            if (open >= 0) stack.drop(open).forEach { finish(it, false) }
        }
        stack.lastOrNull()?.controller?.let(::hide)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(info.name) as Class<out Activity>
        val controller = Robolectric.buildActivity(type, Intent(intent).setComponent(ComponentName(app.packageName, info.name)))
        stack.add(Entry(controller, intent, requestCode, requester))
        controller.setup()
    }

    /** Pauses and stops the activity, each only if it has not yet been (a device never does either twice; the process lifecycle counts them). */
    private fun hide(controller: ActivityController<out Activity>): ActivityController<out Activity> {
        val state = (controller.get() as? LifecycleOwner)?.lifecycle?.currentState ?: Lifecycle.State.RESUMED
        if (state.isAtLeast(Lifecycle.State.RESUMED)) controller.pause()
        if (state.isAtLeast(Lifecycle.State.STARTED)) controller.stop()
        return controller
    }

    private fun finish(entry: Entry, handBack: Boolean = true) {
        val wasTop = stack.lastOrNull() === entry
        if (!stack.remove(entry)) return // already closed (a CLEAR_TASK start closes all)
        val shadow = shadowOf(entry.controller.get())
        hide(entry.controller).destroy()
        val requester = entry.requester
        if (handBack && entry.requestCode >= 0 && requester != null && stack.contains(requester)) {
            shadowOf(requester.controller.get()).receiveResult(entry.intent, shadow.resultCode, shadow.resultIntent)
        }
        if (handBack && wasTop) stack.lastOrNull()?.controller?.restart()?.resume()
    }

    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }.distinct()

    private fun find(viewId: Int): View {
        val roots = dialogs().asReversed().mapNotNull { it.window?.decorView } + currentActivity().window.decorView
        val view = roots.firstNotNullOfOrNull { it.findViewById<View>(viewId) }
            ?: error("no view ${name(viewId)} on ${currentActivity().javaClass.simpleName}")
        check(view.isShown && view.isEnabled) { "view ${name(viewId)} is not shown or not enabled" }
        return view
    }

    /** Taps the view (in the top dialog or the activity), then lets the app rest. */
    fun tap(viewId: Int) {
        println("start: tap ${name(viewId)}")
        find(viewId).performClick()
        settle()
    }

    /** Taps the shown view that holds this text (a list row, a menu item), or its nearest clickable parent. */
    fun tapText(text: String) {
        println("start: tap \"$text\"")
        val roots = dialogs().asReversed().mapNotNull { it.window?.decorView } + currentActivity().window.decorView
        var view: View? = roots.firstNotNullOfOrNull { withText(it, text) } ?: error("no text \"$text\" on ${currentActivity().javaClass.simpleName}")
        while (view != null && !view.isClickable) view = view.parent as? View
        checkNotNull(view) { "nothing clickable holds \"$text\"" }.performClick()
        settle()
    }

    private fun withText(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text?.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { withText(view.getChildAt(it), text) }
        else -> null
    }

    fun typeInto(viewId: Int, text: String) {
        println("start: type \"$text\" into ${name(viewId)}")
        (find(viewId) as EditText).setText(text)
        settle()
    }

    /**
     * From the privacy terms of a first start, as a new user: agrees, signs in by SMS with the code
     * that the stand-in sent (after a wrong one, if [mistake]) and enters the organisation.
     */
    fun signIn(phone: String, mistake: Boolean = false): Activity {
        tap(R.id.tv_agree)
        tap(R.id.ivReadAgree)
        tap(R.id.btnPhoneLogin)
        typeInto(R.id.etPhone, phone)
        tap(R.id.btnCaptcha)
        val code = StandInServer.state.smsCodes.entries.firstOrNull { it.key.replace(" ", "").endsWith(phone) }?.value?.code
            ?: error("the stand-in sent no SMS code to $phone")
        if (mistake) {
            typeInto(R.id.etCaptcha, code.map { '0' + ('9' - it) }.joinToString(""))
            tap(R.id.btnLogin)
        }
        typeInto(R.id.etCaptcha, code)
        tap(R.id.btnLogin)
        return currentActivity()
    }

    private fun name(id: Int): String =
        if (id == View.NO_ID) "-" else runCatching { RuntimeEnvironment.getApplication().resources.getResourceEntryName(id) }.getOrDefault("#$id")

    /** Prints the screen (activity, fragments, dialogs, their visible texts, new toasts) and saves its PNG. */
    fun showScreen(name: String = "") {
        val activity = currentActivity()
        val dialogs = dialogs()
        shown = listOf<Any>(activity) + dialogs
        val file = File(System.getProperty("basedir") ?: ".", "target/screens/%02d-%s%s.png".format(++shots, activity.javaClass.simpleName, if (name.isEmpty()) "" else "-$name"))
        val out = StringBuilder("== screen $shots: ${activity.javaClass.name} (${file.path})\n")
        (activity as? FragmentActivity)?.supportFragmentManager?.let { fragments(it, out, "  ") }
        texts(activity.window.decorView, out)
        dialogs.forEach { out.append("  dialog ${it.javaClass.name}\n"); texts(it.window!!.decorView, out) }
        val shownToasts = shadowOf(RuntimeEnvironment.getApplication()).shownToasts
        shownToasts.drop(toasts).forEach { out.append("  toast: ${ReflectionHelpers.getField<String>(shadowOf(it), "text")}\n") }
        toasts = shownToasts.size
        print(out)
        savePicture(activity.window.decorView, dialogs, file)
    }

    private fun fragments(manager: FragmentManager, out: StringBuilder, indent: String) {
        manager.fragments.filter { it.isAdded && !it.isHidden }.forEach {
            out.append("${indent}fragment ${it.javaClass.name}\n")
            fragments(it.childFragmentManager, out, "$indent  ")
        }
    }

    private fun texts(view: View, out: StringBuilder) {
        if (!view.isShown) return
        if (view is TextView) {
            val text = view.text?.toString().orEmpty()
            val hint = if (text.isEmpty()) view.hint?.toString().orEmpty() else ""
            val check = if (view is CompoundButton) (if (view.isChecked) "[x] " else "[ ] ") else ""
            val place = Rect()
            val off = if (view.getGlobalVisibleRect(place)) "" else " (off screen)"
            if (text.isNotBlank() || hint.isNotBlank() || check.isNotEmpty()) {
                out.append("    ${name(view.id)}: $check${if (text.isNotEmpty()) text.replace("\n", " / ") else "(hint) $hint"}$off\n")
            }
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
    }

    private fun savePicture(decor: View, dialogs: List<Dialog>, file: File) {
        if (decor.width == 0 || decor.height == 0) return
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        dialogs.mapNotNull { it.window?.decorView }.forEach {
            canvas.drawColor(0x80000000.toInt())
            canvas.save()
            canvas.translate((bitmap.width - it.width) / 2f, (bitmap.height - it.height) / 2f)
            it.draw(canvas)
            canvas.restore()
        }
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
