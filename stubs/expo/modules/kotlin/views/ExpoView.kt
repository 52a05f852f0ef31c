// Stand-in for the Expo modules runtime (see README): the base of the native views that modules
// register. A ViewGroup that keeps the app context and draws itself, so onDraw runs.
package expo.modules.kotlin.views

import android.content.Context
import android.view.ViewGroup
import expo.modules.kotlin.AppContext

abstract class ExpoView(context: Context, val appContext: AppContext) : ViewGroup(context) {
  init {
    setWillNotDraw(false)
  }
}
