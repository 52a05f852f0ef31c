package expo.modules.glassoss

import android.os.Build
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import expo.modules.kotlin.views.decorators.UseCSSProps

class GlassOssModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("GlassOss")

    // Evaluated on every call, so this returns false on any device below API level 33.
    Function("isAvailable") { Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU }

    View(GlassOssView::class) {
      UseCSSProps()

      // The JS double is narrowed to Float as given, with no range check.
      Prop("cornerRadius") { view: GlassOssView, v: Double ->
        view.cornerRadiusDp = v.toFloat()
      }
      // Field overrides, indexed by the slots in Packed
      // (e.g. Packed.BLUR_SIGMA).
      Prop("params") { view: GlassOssView, v: DoubleArray ->
        view.params = FloatArray(v.size) { i -> v[i].toFloat() }
      }
      // Tint color arrives as a JS number and is truncated to an Int.
      Prop("tint") { view: GlassOssView, v: Double ->
        view.tint = v.toLong().toInt()
      }
    }
  }
}
