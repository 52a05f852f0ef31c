@file:Suppress("UNINITIALIZED_VARIABLE") // SHAPE is a compile-time constant, folded in before use

package expo.modules.edgeblur

/** 冰边暗影：形状外 width 点以内的黑色，按法线横向分量在 darkBase / darkSide 间插值并向外渐隐。 */
const val FROST_EDGE_AGSL = """
uniform float darkBase;
uniform float darkSide;
uniform float width;     // 点
""" + SHAPE + """
half4 main(float2 px) {
  float2 p = canon(px);
  float sd = sdShape(p) / scale;
  if (sd <= 0.0 || sd > width) return half4(0.0);
  float2 n = shapeNormal(p);
  float a = mix(darkBase, darkSide, pow(abs(n.x), 4.375)) * clamp(1.0 - sd / width, 0.0, 1.0);
  return half4(0.0, 0.0, 0.0, half(a));
}
"""

/** 玻璃折射：形状内 19 点以内沿法线偏移取样 content，离边越远位移越小。 */
const val FROST_GLASS_AGSL = """
uniform shader content;
uniform float bend;      // 1 = 照量的；0 = 不折射
""" + SHAPE + """
half4 main(float2 px) {
  float2 p = canon(px);
  float sd = sdShape(p);
  float d = max(-sd, 0.0) / scale;
  if (bend <= 0.0 || d >= 19.0) return content.eval(px);
  float2 n = shapeNormal(p);
  float H = min(body.z, body.w) * 0.5 / scale;
  float amax = min(H * 1.12, 44.4);
  float tau = 1.33 + 0.109 * amax;
  float m = bend * amax * exp(-d / tau) * (1.0 - smoothstep(19.0 * 0.6, 19.0, d));
  float2 q = canon(p - n * m * scale);
  return content.eval(q);
}
"""

/** 边缘亮光：形状内紧贴边的细线加向内衰减的柔光，按法线纵向分量加权。 */
const val FROST_RIM_AGSL = """
uniform float rimLine;
uniform float rimFade;
uniform float rimSoft;
uniform float rimSoftWidth;
""" + SHAPE + """
half4 main(float2 px) {
  float2 p = canon(px);
  float sd = sdShape(p);
  if (sd > 0.0) return half4(0.0);
  float d = -sd / scale;
  float2 n = shapeNormal(p);
  float dir = pow(abs(n.y), 4.375);
  float line = d < 1.0 ? rimLine * exp(-d / rimFade) : 0.0;
  float v = (line + rimSoft * exp(-max(d - 1.0, 0.0) / rimSoftWidth)) * dir;
  return half4(half3(v), 0.0);
}
"""

/* 三个 shader 共用的形状部分：标准朝向下的圆角矩形（flip 还原后），可选在顶边外伸一个尖；
 提供 SDF 与其数值法线。 */
private const val SHAPE = """
uniform float2 size;     // 视图像素
uniform float4 body;     // 标准朝向下圆角矩形：x, y, w, h（像素）
uniform float4 radii;    // 左上、右上、右下、左下（像素）
uniform float2 arrow;    // 尖头横坐标、尖高（像素）；高 0 = 没有尖
uniform float2 flip;     // 左右翻、上下翻（0 / 1）
uniform float scale;     // 每点多少像素

float2 canon(float2 p) {
  return float2(flip.x > 0.5 ? size.x - p.x : p.x, flip.y > 0.5 ? size.y - p.y : p.y);
}

float sdBody(float2 p) {
  float2 hs = body.zw * 0.5;
  float2 q = p - (body.xy + hs);
  float r = q.x > 0.0 ? (q.y < 0.0 ? radii.y : radii.z) : (q.y < 0.0 ? radii.x : radii.w);
  float2 a = abs(q) - hs + r;
  return length(max(a, 0.0)) + min(max(a.x, a.y), 0.0) - r;
}

float sdShape(float2 p) {
  float b = sdBody(p);
  if (arrow.y <= 0.0) return b;
  // 45° 的尖，只取矩形顶边以上那一截；尖头约 2.2 点的圆
  float rho = 2.2 * scale;
  float w = (abs(p.x - arrow.x) - (p.y - rho * 1.41421)) * 0.70711 - rho;
  w = max(w, p.y - body.y - scale);
  float k = 2.5 * scale;
  float h = max(k - abs(b - w), 0.0) / k;
  return min(b, w) - h * h * k * 0.25;
}

float2 shapeNormal(float2 p) {
  float e = 0.5;
  float2 g = float2(sdShape(p + float2(e, 0.0)) - sdShape(p - float2(e, 0.0)),
                    sdShape(p + float2(0.0, e)) - sdShape(p - float2(0.0, e)));
  float l = length(g);
  return l > 0.000001 ? g / l : float2(0.0);
}
"""
