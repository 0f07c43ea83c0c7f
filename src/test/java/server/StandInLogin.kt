package server

import start.AppStart

/**
 * From the start, against a fresh stand-in (its seed state): the app's launch, then the sign-in
 * of the seeded user 张伟 (13800000001), who enters organization 1001. The test class wants
 * @LazyApplication(LazyLoad.ON), as AppStart says.
 */
internal fun startSignedIn(): ServerState {
    StandInServer.stop()
    AppStart.startApp()
    AppStart.signIn("13800000001")
    return StandInServer.state
}
