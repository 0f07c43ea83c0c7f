/*
 * Declares a FileOpViewModel subclass that adds no members of its own.
 */
package app.settings

import android.app.Application
import app.activity.FileOpViewModel

class AppViewModelFactory(application: Application) : FileOpViewModel(application) {

}
