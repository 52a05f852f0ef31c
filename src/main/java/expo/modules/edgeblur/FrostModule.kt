/*
 * Registers the Expo module Frost, which reports platform support and exposes FrostView; each prop
 * arrives from JavaScript as a number, is converted to the view field's type and assigned with no
 * clamping or validation.
 */
package expo.modules.edgeblur

import android.os.Build
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import expo.modules.kotlin.views.decorators.UseCSSProps

class FrostModule : Module() {
    override fun definition() = ModuleDefinition {
        Name("Frost")

        // True only on API level 31 (Android 12) or newer.
        Function("isAvailable") { Build.VERSION.SDK_INT >= Build.VERSION_CODES.S }

        View(FrostView::class) {
            UseCSSProps()

            Prop("blur") { view: FrostView, value: Double ->
                view.blurDp = value.toFloat()
            }

            Prop("saturation") { view: FrostView, value: Double ->
                view.saturation = value.toFloat()
            }

            // For example, 4278190080.0 (0xFF000000) becomes Long 4278190080, then Int -16777216
            // with the same bits, whereas Double.toInt() would clamp to Int.MAX_VALUE.
            Prop("tint") { view: FrostView, value: Double ->
                // Go through Long so values above Int.MAX_VALUE keep their low 32 bits (0xAARRGGBB).
                view.tint = value.toLong().toInt()
            }

            Prop("radius") { view: FrostView, value: Double ->
                view.radiusDp = value.toFloat()
            }

            // Declared as Int, so the value is assigned without conversion, as with rim.
            Prop("arrowEdge") { view: FrostView, value: Int ->
                view.arrowEdge = value
            }

            Prop("arrowX") { view: FrostView, value: Double ->
                view.arrowXDp = value.toFloat()
            }

            Prop("arrowHeight") { view: FrostView, value: Double ->
                view.arrowHDp = value.toFloat()
            }

            Prop("rim") { view: FrostView, value: Int ->
                view.rim = value
            }

            Prop("refraction") { view: FrostView, value: Double ->
                view.refraction = value.toFloat()
            }
        }
    }
}
