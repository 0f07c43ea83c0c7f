/*
 * Abstract base extending FileOpViewModel with the same Application argument, adding no members.
 */
package app.team.usersearch

import android.app.Application
import app.activity.FileOpViewModel

abstract class AbstractAppViewModel(application:  Application,) :  FileOpViewModel(application) {
}
