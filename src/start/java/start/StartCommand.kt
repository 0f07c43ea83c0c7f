// The start command (build/start.sh runs it through surefire): starts the stand-in and the app as a
// launcher tap does, follows it and prints each screen; with -Dstart.login=<phone> it goes on as a new
// user: agrees to the terms and signs in by SMS. Not a test: `mvn test` does not run it.
package start

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartCommand {
    @Test
    fun start() {
        AppStart.startApp()
        System.getProperty("start.login")?.let { AppStart.signIn(it, mistake = true) }
    }
}
