/*
 * Holds the ellipse mask used until a mask prop is given.
 */
package expo.modules.papermask

internal val defaultMask: List<Float> = listOf(0.5f, 0.5f, 0.5f, 0.5f, 0f)
