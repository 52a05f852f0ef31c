/*
 * Registers the PaperMask native view and copies each JavaScript prop onto a PaperMaskView field.
 * Each setter calls invalidate so the next dispatchDraw can rebuild the blur or mask.
 */
package expo.modules.papermask

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import expo.modules.kotlin.views.decorators.UseCSSProps

/*
 * Holds the ellipse mask used until a mask prop is given.
 */
internal val defaultMask: List<Float> = listOf(0.5f, 0.5f, 0.5f, 0.5f, 0f)

class PaperMaskModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("PaperMask")

    View(PaperMaskView::class) {
      UseCSSProps()

      Prop("blur") { view: PaperMaskView, blur: Double ->
        view.sigmaPx = blur.toFloat()
        view.invalidate()
      }

      Prop("mask") { view: PaperMaskView, values: List<Double>? ->
        view.mask = values?.map { it.toFloat() } ?: defaultMask
        view.invalidate()
      }

      Prop("linear") { view: PaperMaskView, values: List<Double>? ->
        view.linear = values?.map { it.toFloat() }
        view.invalidate()
      }

      Prop("stops") { view: PaperMaskView, values: List<Double>? ->
        view.stops = values?.map { it.toFloat() }
        view.invalidate()
      }
    }
  }
}
