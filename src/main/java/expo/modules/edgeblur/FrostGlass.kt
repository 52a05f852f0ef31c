/*
 * Draws a frosted-glass bubble with three AGSL runtime shaders that share one shape. The shape is
 * a rounded rectangle, optionally joined to a 45° pointer above its top edge, and each shader
 * measures it as a signed distance in pixels. The glass shader shifts sampled content inward near
 * the outline. The rim shader adds a light line just inside the outline, and the edge shader
 * paints a thin dark band just outside it. setShape gives all three the same geometry, and setLook
 * sets the strength and tone values each one reads.
 */
package expo.modules.edgeblur

import android.graphics.RuntimeShader

/**
 * Creates the three shaders once as fields; callers draw with glass, rim and edge after setShape
 * and setLook have filled their uniforms.
 */
internal class FrostGlass {
  // 镜折射；读画面本身。
  val glass = RuntimeShader(
"""
uniform shader content;
uniform float bend;      // 1 = 照量的；0 = 不折射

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
  )

  // 边光（玻璃自己的高光线）。
  val rim = RuntimeShader(
"""
uniform float rimLine;
uniform float rimFade;
uniform float rimSoft;
uniform float rimSoftWidth;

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
  )

  // 投影（边暗带）。
  val edge = RuntimeShader(
"""
uniform float darkBase;
uniform float darkSide;
uniform float width;     // 点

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

half4 main(float2 px) {
  float2 p = canon(px);
  float sd = sdShape(p) / scale;
  if (sd <= 0.0 || sd > width) return half4(0.0);
  float2 n = shapeNormal(p);
  float a = mix(darkBase, darkSide, pow(abs(n.x), 4.375)) * clamp(1.0 - sd / width, 0.0, 1.0);
  return half4(0.0, 0.0, 0.0, half(a));
}
"""
  )

  /**
   * Geometry is in pixels, in an upright layout with the pointer rising from the top edge. flipX
   * and flipY mirror that layout within the w×h view: with w = 300 and flipX, a pixel at x = 50 is
   * measured at x = 250. body and radii must each hold at least four values, and density is pixels
   * per point. arrowH only turns the pointer on when it is above zero; its size does not change
   * the pointer's shape.
   */
  fun setShape(
    w: Float, h: Float,
    body: FloatArray, radii: FloatArray,
    arrowX: Float, arrowH: Float,
    flipX: Boolean, flipY: Boolean,
    density: Float
  ) {
    // Every shader declares the same geometry uniforms, so each gets identical values; skipping
    // one would let the layers disagree about where the outline is.
    for (shader in arrayOf(glass, rim, edge)) {
      shader.setFloatUniform("size", w, h)
      shader.setFloatUniform("body", body[0], body[1], body[2], body[3])
      shader.setFloatUniform("radii", radii[0], radii[1], radii[2], radii[3])
      shader.setFloatUniform("arrow", arrowX, arrowH)
      shader.setFloatUniform("flip", if (flipX) 1f else 0f, if (flipY) 1f else 0f)
      shader.setFloatUniform("scale", density)
    }
  }

  /**
   * refract scales the glass offset, and zero or below makes the glass shader return content
   * unchanged. For example, a 200×100 px body at density 2 has a half-size of 25 points. That
   * gives a peak offset at the outline of min(25×1.12, 44.4) = 28 points and a decay length of
   * 1.33 + 0.109×28 ≈ 4.38 points. The offset fades out completely 19 points inside the edge.
   */
  fun setLook(refract: Float, dark: Boolean) {
    glass.setFloatUniform("bend", refract)
    // Rim values are fixed: a 0.14 line within the first point inside the edge fades over 1.6
    // points. A 0.04 glow beyond it fades over 1.5 points. Both are weighted by the vertical part
    // of the normal to the 4.375th power, so they favour the top and bottom edges.
    rim.setFloatUniform("rimLine", 0.14f)
    rim.setFloatUniform("rimFade", 1.6f)
    rim.setFloatUniform("rimSoft", 0.04f)
    rim.setFloatUniform("rimSoftWidth", 1.5f)
    // The dark band uses darkBase along the top and bottom edges and darkSide on the vertical
    // sides, blended by the horizontal part of the normal to the 4.375th power. The dark look
    // gives the sides full strength and the top and bottom none.
    edge.setFloatUniform("darkBase", if (dark) 0f else 0.1f)
    edge.setFloatUniform("darkSide", if (dark) 1f else 0.33f)
    // Band width is in points, so at density 3 it covers 2.46 px outside the outline and fades
    // linearly to zero across it.
    edge.setFloatUniform("width", 0.82f)
  }
}
