/*
 * Names each position in the float array that the `params` prop of GlassOssModule produces, so
 * code can read a setting by index instead of by a bare number. The module copies the JS
 * DoubleArray element by element into a FloatArray of the same length, so the value at JS position
 * i ends up at index i here. The indices run from 0 to 76 with no gaps, and SIZE marks the end.
 */
package expo.modules.glassoss

/**
 * Slot indices for the `params` prop.
 */
object Packed {
  const val EDGE_WIDTH = 0
  const val REFRACT_SCALE = 1
  const val REFRACT_MAX = 2
  const val TAU_BASE = 3
  const val TAU_SLOPE = 4
  const val EDGE_AMT = 5
  const val CORNER_K = 6
  const val CORNER_N = 7
  const val CORNER_DIR = 8
  const val CORNER_KEEP = 9
  const val LENS_MAG = 10
  const val LENS_INSET = 11
  const val LENS_STREAK = 12
  const val LENS_MAX = 13
  const val KNOB_PULL = 14
  const val KNOB_TAU = 15
  const val KNOB_FADE = 16
  const val KNOB_PUSH = 17
  const val KNOB_PUSH_AT = 18
  const val KNOB_PUSH_AXIS = 19
  const val KNOB_SPLIT = 20
  const val KNOB_SPLIT_FROM = 21
  const val KNOB_MINIFY = 22
  const val KNOB_CLAMP = 23
  const val KNOB_CLAMP_BOX = 24
  const val KNOB_CLAMP_BOX_RAD = 25
  const val KNOB_CLAMP_EASE = 26
  const val KNOB_SMEAR = 27
  const val KNOB_STRETCH = 28
  const val KNOB_DISP = 29
  const val KNOB_INSET = 30
  const val KNOB_SWIRL = 31
  const val KNOB_SPECTRUM = 32
  const val KNOB_SWIRL_SOFT = 33
  const val KNOB_SWIRL_DEPTH = 34
  const val KNOB_SWIRL_CAP = 35
  const val KNOB_FRINGE_DARK = 36
  const val KNOB_FRINGE_MID = 37
  const val KNOB_FRINGE_MID_CAP = 38
  const val KNOB_FRINGE_SPLIT = 39
  const val KNOB_FRINGE_SPLIT_CAP = 40
  const val KNOB_SHADE = 41
  const val KNOB_SHADE_Y = 42
  const val KNOB_SHADE_SHRINK = 43
  const val KNOB_SHADE_IN = 44
  const val KNOB_SHADE_OUT = 45
  const val SHARP_EDGE = 46
  const val SHARP_CENTER = 47
  const val BLUR_START = 48
  const val BLUR_FULL = 49
  const val FROST = 50
  const val FROST_EDGE = 51
  const val HAZE = 52
  const val LIFT = 53
  const val GAIN = 54
  const val SATURATION = 55
  const val TINT_AMT = 56
  const val RIM_LINE = 57
  const val RIM_FADE = 58
  const val RIM_LUM = 59
  const val RIM_SOFT = 60
  const val RIM_SOFT_WIDTH = 61
  const val RIM_DIR_POWER = 62
  const val RIM_CAP_SHARE = 63
  const val RIM_SIDE_DARK = 64
  const val RIM_SIDE_CAP = 65
  const val RIM_OUT_ALL = 66
  const val RIM_OUT_WIDTH = 67
  const val BLUR_SIGMA = 68
  const val BLUR_WIDE = 69
  const val FROST_SIGMA = 70
  /**
   * Each color takes three consecutive slots in R, G, B order: the haze color uses 71 to 73 and
   * the tint color 74 to 76, which is separate from the Int color set by the `tint` prop.
   */
  const val HAZE_COLOR_R = 71
  const val HAZE_COLOR_G = 72
  const val HAZE_COLOR_B = 73
  const val TINT_COLOR_R = 74
  const val TINT_COLOR_G = 75
  const val TINT_COLOR_B = 76
  /**
   * SIZE is 77, one past the last index 76, so it is the slot count, and an array of this length
   * has room for every named field.
   */
  const val SIZE = 77
}
