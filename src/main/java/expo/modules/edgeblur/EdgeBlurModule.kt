/*
 * Registers the Expo module EdgeBlur, which exposes EdgeBlurView; each prop arrives from JavaScript
 * as a number and is converted to the view field's type as FrostModule converts its own.
 */
package expo.modules.edgeblur

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import expo.modules.kotlin.views.decorators.UseCSSProps

class EdgeBlurModule : Module() {
    override fun definition() = ModuleDefinition {
        Name("EdgeBlur")

        View(EdgeBlurView::class) {
            UseCSSProps()

            Prop("blur") { view: EdgeBlurView, value: Double ->
                view.blurDp = value.toFloat()
            }

            // Through Long so colours above Int.MAX_VALUE keep their bits (0xAARRGGBB).
            Prop("tint") { view: EdgeBlurView, value: Double ->
                view.tint = value.toLong().toInt()
            }

            Prop("solid") { view: EdgeBlurView, value: Double ->
                view.solid = value.toFloat()
            }
        }
    }
}
