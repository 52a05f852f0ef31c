/*
 * Registers the WebFreeze module and its native view, and exposes freeze as an async call on that
 * view.
 */
package expo.modules.webfreeze

import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import expo.modules.kotlin.views.decorators.UseCSSProps

class WebFreezeModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("WebFreeze")

    View(WebFreezeView::class) {
      UseCSSProps()
      // The view itself settles the promise once its pixel copy ends.
      AsyncFunction("freeze") { view: WebFreezeView, promise: Promise -> view.freeze(promise) }
    }
  }
}
