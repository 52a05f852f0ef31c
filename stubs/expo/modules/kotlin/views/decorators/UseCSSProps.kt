// Stand-in for the Expo modules runtime (see README): CSS style props (borders, shadows, filters)
// belong to React Native's styling, which this stand-in does not play, so the decorator adds none.
package expo.modules.kotlin.views.decorators

import expo.modules.kotlin.modules.ViewDefinitionBuilder

@Suppress("FunctionName", "UnusedReceiverParameter")
fun ViewDefinitionBuilder<*>.UseCSSProps() = Unit
