/*
 * Renders a glass effect over a recorded backdrop. The AGSL shader converts each pixel to points
 * with scale and measures a signed distance to a rounded rectangle whose corners blend toward a
 * superellipse. It skips pixels beyond the outer rim band, samples the backdrop at a refracted
 * point, then applies grading, the tint prop, knob shading and fringes, and finally the rim. The
 * layer uniform sets each pass's alpha: above 1.5 it is frost times the frost zone, above 0.5 the
 * narrow-blur share, otherwise 1. The Kotlin side lists the style uniforms by name and copies a
 * packed FloatArray into a RuntimeShader in that order, floats first, then rgb colours.
 */
package expo.modules.glassoss

import android.graphics.RuntimeShader

// AGSL glass fragment shader: refraction band, lens, knob effects, colour grading and rim, drawn per blur layer.

const val GLASS_AGSL = """
uniform shader content;
uniform float4 rect;     // px, relative to the recorded backdrop
uniform float radius;  // px
uniform float scale;   // px per pt (density)
uniform float layer;
uniform float4 tint;     // extra tint from the view's tintColor prop (rgb, amount)
uniform float edgeWidth;
uniform float refractScale;
uniform float refractMax;
uniform float tauBase;
uniform float tauSlope;
uniform float edgeAmt;
uniform float cornerK;
uniform float cornerN;
uniform float cornerDir;
uniform float cornerKeep;
uniform float lensMag;
uniform float lensInset;
uniform float lensStreak;
uniform float lensMax;
uniform float knobPull;
uniform float knobTau;
uniform float knobFade;
uniform float knobPush;
uniform float knobPushAt;
uniform float knobPushAxis;
uniform float knobSplit;
uniform float knobSplitFrom;
uniform float knobMinify;
uniform float knobClamp;
uniform float knobClampBox;
uniform float knobClampBoxRad;
uniform float knobClampEase;
uniform float knobSmear;
uniform float knobStretch;
uniform float knobDisp;
uniform float knobInset;
uniform float knobSwirl;
uniform float knobSpectrum;
uniform float knobSwirlSoft;
uniform float knobSwirlDepth;
uniform float knobSwirlCap;
uniform float knobFringeDark;
uniform float knobFringeMid;
uniform float knobFringeMidCap;
uniform float knobFringeSplit;
uniform float knobFringeSplitCap;
uniform float knobShade;
uniform float knobShadeY;
uniform float knobShadeShrink;
uniform float knobShadeIn;
uniform float knobShadeOut;
uniform float sharpEdge;
uniform float sharpCenter;
uniform float blurStart;
uniform float blurFull;
uniform float frost;
uniform float frostEdge;
uniform float haze;
uniform float lift;
uniform float gain;
uniform float saturation;
uniform float tintAmt;
uniform float rimLine;
uniform float rimFade;
uniform float rimLum;
uniform float rimSoft;
uniform float rimSoftWidth;
uniform float rimDirPower;
uniform float rimCapShare;
uniform float rimSideDark;
uniform float rimSideCap;
uniform float rimOutAll;
uniform float rimOutWidth;
uniform float3 hazeColor;
uniform float3 tintColor;

float cornerExt(float4 r, float rd) { return max(min(rd * cornerK, min(r.z, r.w) * 0.5), 0.001); }
float cornerPow(float rd, float k) { return mix(2.0, cornerN, clamp((k / max(rd, 0.001) - 1.0) / max(cornerK - 1.0, 0.001), 0.0, 1.0)); }
float2 cornerQ(float2 p, float4 r, float k) { return abs(p - (r.xy + r.zw * 0.5)) - (r.zw * 0.5 - k); }

// Signed distance to a continuous-corner (superellipse) rounded rectangle; negative inside.
float sdRound(float2 p, float4 r, float rd) {
  float k = cornerExt(r, rd);
  float n = cornerPow(rd, k);
  float2 q = cornerQ(p, r, k);
  if (q.x > 0.0 && q.y > 0.0) {
    float2 a = q / k;
    float L = pow(pow(a.x, n) + pow(a.y, n), 1.0 / n);
    float2 g = pow(a / L, float2(n - 1.0));
    return (L - 1.0) * k / length(g);
  }
  return max(q.x, q.y) - k;
}

// normalize() of a zero vector is NaN on D3D (ANGLE): the exact centre line of a symmetric pill.
float2 safeNorm(float2 v) { float l = length(v); return l > 0.000001 ? v / l : float2(0.0); }

float2 glassNormal(float2 p, float4 r, float rd) {
  float e = 0.25;
  return safeNorm(float2(sdRound(p + float2(e, 0.0), r, rd) - sdRound(p - float2(e, 0.0), r, rd),
                       sdRound(p + float2(0.0, e), r, rd) - sdRound(p - float2(0.0, e), r, rd)));
}

// Dark line just outside the left / right edges.
float outerDark(float2 n, float sd) {
  float dirW = mix(rimDirPower > 0.0 ? pow(abs(n.x), rimDirPower) : 1.0, 1.0, rimOutAll);
  return rimSideDark * dirW * clamp(1.0 - max(sd, 0.0) / max(rimOutWidth, 0.01), 0.0, 1.0);
}

// Where frost and haze apply: frostEdge = 0 uniform, 1 only inside the refraction band.
float frostZone(float d) { return mix(1.0, smoothstep(0.0, edgeWidth, d), frostEdge); }

// Share of the narrow blur at depth d.
float sharpWeight(float d) { return mix(sharpEdge, sharpCenter, clamp((d - blurStart) / max(blurFull - blurStart, 0.01), 0.0, 1.0)); }

// The point to sample for p at depth d: fitted exponential band + optional lens + corner handling.
float2 refractPoint(float2 p, float4 r, float rd, float2 n, float d) {
  float H = min(r.z, r.w) * 0.5;
  float amax = min(H * refractScale, refractMax);
  float tau = max(tauBase + tauSlope * amax, 0.1);
  float m = edgeAmt * amax * exp(-d / tau) * (1.0 - smoothstep(edgeWidth * 0.6, edgeWidth, d));
  // Lens: sample depth s(t) * L at t = d / L (L = half short side, capped by lensMax), cubic Hermite with
  // s(0) = lensInset / L, s'(0) = lensStreak, s(1) = 1, s'(1) = 1 / lensMag when the lens spans the shape.
  // Defaults (inset 0, streak 1, mag 1) give s(t) = t, i.e. no lens.
  float L = max(min(H, lensMax), 1.0);
  if (d < L) {
    float t = d / L;
    float m1 = (H <= lensMax + 0.5) ? 1.0 / max(lensMag, 0.05) : 1.0;
    float t2 = t * t;
    float t3 = t2 * t;
    float st = (2.0 * t3 - 3.0 * t2 + 1.0) * (lensInset / L) + (t3 - 2.0 * t2 + t) * lensStreak
             + (-2.0 * t3 + 3.0 * t2) + (t3 - t2) * m1;
    m += (st - t) * L;
  }
  // Control knob lens (iOS 26 thumbs while held): a folding pull at the rim and an outward push further in.
  float2 axisPush = float2(0.0);
  if (knobPull > 0.0 || knobPush > 0.0) {
    float u = d / max(knobPushAt, 0.05);
    m += knobPull * exp(-d / max(knobTau, 0.05)) * (1.0 - smoothstep(knobFade * 0.5, knobFade, d));
    if (knobPushAxis > 0.0) {
      // Along the axes (iOS tab bar lens): horizontal push from the gap to the edge along the row, vertical from the
      // gap along the column, the vertical part fading out past the end of the straight top / bottom.
      float2 hs = r.zw * 0.5;
      float2 rel = p - (r.xy + hs);
      float rr = min(rd, min(hs.x, hs.y));
      float ex = max(abs(rel.x) - (hs.x - rr), 0.0);
      float ey = max(abs(rel.y) - (hs.y - rr), 0.0);
      float gy = max(hs.y - rr + sqrt(max(rr * rr - ex * ex, 0.0)) - abs(rel.y), 0.0);
      float gx = max(hs.x - rr + sqrt(max(rr * rr - ey * ey, 0.0)) - abs(rel.x), 0.0);
      float ux = gx / max(knobPushAt, 0.05);
      float uy = gy / max(knobPushAt, 0.05);
      float wy = 1.0 - smoothstep(0.0, knobPushAxis, ex);
      axisPush = float2(sign(rel.x) * knobPush * ux * exp(1.0 - ux), sign(rel.y) * knobPush * uy * exp(1.0 - uy) * wy);
    } else {
      m -= knobPush * u * exp(1.0 - u);
    }
  }
  float ck = cornerExt(r, rd);
  float2 q = cornerQ(p, r, ck);
  float superW = clamp((cornerPow(rd, ck) - 2.0) / max(cornerN - 2.0, 0.01), 0.0, 1.0);
  float2 nr = n;
  if (q.x > 0.0 && q.y > 0.0 && superW > 0.0) {
    float cw = superW * smoothstep(0.0, 1.0, min(q.x, q.y) / max(q.x, q.y));
    float2 radial = safeNorm(q) * sign(p - (r.xy + r.zw * 0.5));
    nr = safeNorm(mix(n, radial, cornerDir * superW));
    float lim = max(length(q) - cornerKeep, 0.0);
    float h = clamp(0.5 + 0.5 * (lim - m) / 3.0, 0.0, 1.0);
    float mc = max(mix(lim, m, h) - 3.0 * h * (1.0 - h), 0.0);
    m = mix(m, mc, cw);
  }
  float2 sp = p - nr * m + axisPush;
  // Left and right halves move apart (iOS segmented: the centre column is skipped). Anti-aliased over ~1 device px.
  if (knobSplit > 0.0) {
    float split = knobSplit;
    if (knobSplitFrom > 0.0) split *= clamp((d - knobSplitFrom) / max(H - knobSplitFrom, 0.000001), 0.0, 1.0);
    sp.x += split * clamp((p.x - (r.x + r.z * 0.5)) / 0.35, -1.0, 1.0);
  }
  // Minified along the edge, most at the rim and none at the middle line (iOS segmented: 5.8 % at the rim, linear to 0)
  if (knobMinify > 0.0) {
    float2 tg = float2(-n.y, n.x);
    sp += tg * (dot(p - (r.xy + r.zw * 0.5), tg) * knobMinify * max(1.0 - d / max(H, 1.0), 0.0));
  }
  return sp;
}

// Inner shading of a held knob: a soft dark ring along the shape shrunk by knobShadeShrink and moved down by
// knobShadeY, as a share to take off (the top and round ends darken, the bottom does not).
float knobShadeAt(float2 p, float4 r, float rd) {
  if (knobShade <= 0.0) return 0.0;
  float k = knobShadeShrink;
  float t = sdRound(p, float4(r.x + k, r.y + k + knobShadeY, r.z - 2.0 * k, r.w - 2.0 * k), max(rd - k, 0.0));
  float s = t > 0.0 ? knobShadeOut : knobShadeIn;
  return knobShade * exp(-t * t / (2.0 * s * s));
}

// Coloured edge of a held knob: the dark line reaches g pt into the glass (g = depth from where the glass starts) by a
// different depth per channel; returns the share to take off per channel.
float3 knobFringeAt(float2 n, float g) {
  if (knobFringeDark <= 0.0) return float3(0.0);
  float t = n.y * n.y;
  float3 reach = mix(knobFringeMidCap, knobFringeMid, t) + mix(knobFringeSplitCap, knobFringeSplit, t) * float3(0.5, 0.0, -0.5);
  return knobFringeDark * clamp((reach - g) / 0.3 + 0.5, 0.0, 1.0);
}

// Colour response: lift / gain / saturation (measured), then haze and tint.
float3 grade(float3 c, float zone) {
  float l = dot(c, float3(0.2126, 0.7152, 0.0722));
  c = clamp(lift + gain * (l + saturation * (c - l)), 0.0, 1.0);
  c = mix(c, hazeColor, haze * zone);
  return mix(c, tintColor, tintAmt);
}

// Bright line + soft glow on the top / bottom edges. the line is 1 pt wide, anti-aliased over one
// device pixel; rimFade > 0 makes it brightest at the outer edge and fade inward (pt). rimLum scales it by the
// glass colour underneath: > 0 brighter over bright content (iOS), -1 = screen, fades out toward white (macOS).
float3 addRim(float3 c, float2 n, float d, float pxPerPt) {
  float dirW = mix(rimCapShare, 1.0, rimDirPower > 0.0 ? pow(abs(n.y), rimDirPower) : 1.0);
  float band = clamp((1.0 - d) * pxPerPt + 0.5, 0.0, 1.0);
  float line = rimLine * band * (rimFade > 0.0 ? exp(-max(d, 0.0) / rimFade) : 1.0);
  float rim = line + rimSoft * exp(-max(d - 1.0, 0.0) / max(rimSoftWidth, 0.01));
  float l = dot(c, float3(0.2126, 0.7152, 0.0722));
  float k = max(1.0 + rimLum * l, 0.0);
  return clamp(c + rim * k * dirW, 0.0, 1.0);
}

// One layer is one blur, so w (the narrow share) is applied as the layer's alpha instead.
float3 fetch(float2 pt, float w) {
  half4 s = content.eval(pt * scale);
  return s.a > 0.001 ? float3(s.rgb) / float(s.a) : float3(0.0);
}

float3 knobTap(float2 p, float2 off, float k, float2 sw, float4 r, float rd, float2 n, float w) {
  float2 q = p + off * k + sw;
  float t = 0.0;
  float2 pullNormal = n;
  float stretchWeight = 1.0;
  if (knobClamp >= 0.0 && knobClampBox > 0.0) {
    // box clamp: the long axis to knobClampBox inside the tips, the short one to knobClamp inside the sides, with
    // corners of knobClampBoxRad; samples outside are moved onto the box (nearest point)
    float2 c = r.xy + r.zw * 0.5;
    float2 lim = max(r.zw * 0.5 - (r.z >= r.w ? float2(knobClampBox, knobClamp) : float2(knobClamp, knobClampBox)), 0.0);
    float bc = min(knobClampBoxRad, min(lim.x, lim.y));
    float2 rel = q - c;
    float2 a = abs(rel) - (lim - bc);
    t = length(max(a, 0.0)) + min(max(a.x, a.y), 0.0) - bc;
    if (knobClampEase > 0.0) {
      if (t <= -knobClampEase) return fetch(q, w);
      float2 face = a.x > a.y ? float2(1.0, 0.0) : float2(0.0, 1.0);
      pullNormal = sign(rel) * (a.x > 0.0 && a.y > 0.0 ? normalize(a) : face);
      if (t < knobClampEase) {
        float u = (t + knobClampEase) / (2.0 * knobClampEase);
        stretchWeight = smoothstep(0.0, 1.0, u);
        t = knobClampEase * u * u; // projected distance, also used for the smear width
      }
    } else {
      if (t <= 0.0) return fetch(q, w);
      float2 on = a.x > 0.0 && a.y > 0.0 ? (lim - bc) + normalize(a) * bc : min(abs(rel), lim);
      q = c + sign(rel) * on + n * t;
    }
  } else if (knobClamp >= 0.0) t = sdRound(q, r, rd) + knobClamp;
  if (t <= 0.0) return fetch(q, w);
  // the stretch runs along straight edges only (n.x^4 / n.y^4 fades it out around round ends), and splits by colour with k
  float2 tg = float2(-n.y, n.x);
  float straight = max(pow(abs(n.x), 4.0), pow(abs(n.y), 4.0));
  q += -pullNormal * t + tg * (dot(p - (r.xy + r.zw * 0.5), tg) * knobStretch * straight * k * stretchWeight);
  // with the stretch on, the smear is left to the round ends
  float smear = knobSmear * (knobStretch > 0.0 ? 1.0 - straight : 1.0);
  if (smear <= 0.0) return fetch(q, w);
  float2 sm = tg * (min(t, 4.0) * smear / 3.0);
  float3 acc = float3(0.0);
  for (int i = -3; i <= 3; i++) acc += fetch(q + sm * float(i), w);
  return acc / 7.0;
}

// Backdrop colour for p, whose refracted point is sp.
float3 glassSample(float2 p, float2 sp, float4 r, float rd, float2 n, float d) {
  float w = sharpWeight(d);
  if (knobClamp < 0.0 && knobDisp <= 0.0 && knobSwirl <= 0.0) return fetch(sp, w);
  float2 off = sp - p;
  float disp = knobDisp * (1.0 - smoothstep(3.0, 7.0, d));
  // colour split along the edge: red and blue sample half of it each way (green stays), and fade into the unsplit
  // colour with depth (a fixed split faded in, not a shrinking one, so stripes stay straight across the band)
  float fade = knobSwirl > 0.0 ? max(1.0 - d / max(knobSwirlDepth, 0.1), 0.0) * mix(knobSwirlCap, 1.0, n.y * n.y) : 0.0;
  float2 sv = -float2(n.y, n.x) * (knobSwirl * 0.5);
  float2 z = float2(0.0);
  if (disp <= 0.0 && fade <= 0.0) return knobTap(p, off, 1.0, z, r, rd, n, w);
  float3 c = float3(knobTap(p, off, 1.0 - disp, z, r, rd, n, w).r, knobTap(p, off, 1.0, z, r, rd, n, w).g, knobTap(p, off, 1.0 + disp, z, r, rd, n, w).b);
  if (fade <= 0.0) return c;
  // knobSwirlSoft: also a half split per side, so the colours run into each other like a spectrum, not in two steps
  if (knobSpectrum > 0.0) {
    // spectral split: 9 taps (18 points) across the split, each counted into r / g / b by how close its hue is to red, green, blue
    float3 acc = float3(0.0);
    float3 ws = float3(0.0);
    for (int i = 0; i < 9; i++) {
      float h = float(i) / 8.0;
      float3 zz = (float3(h) - float3(0.1, 0.5, 0.9)) / knobSpectrum;
      float3 wt = exp(-0.5 * zz * zz);
      // each tap covers its own stretch of the spread (two points a quarter step either side), so nothing between taps is skipped
      float2 o = sv * (2.0 * h - 1.0);
      acc += wt * 0.5 * (knobTap(p, off, 1.0, o - sv * 0.0625, r, rd, n, w) + knobTap(p, off, 1.0, o + sv * 0.0625, r, rd, n, w));
      ws += wt;
    }
    return mix(c, acc / ws, fade);
  }
  float rs = knobTap(p, off, 1.0 - disp, -sv, r, rd, n, w).r;
  float bs = knobTap(p, off, 1.0 + disp, sv, r, rd, n, w).b;
  if (knobSwirlSoft > 0.0) {
    rs = mix(rs, 0.5 * (rs + knobTap(p, off, 1.0 - disp, -sv * 0.5, r, rd, n, w).r), knobSwirlSoft);
    bs = mix(bs, 0.5 * (bs + knobTap(p, off, 1.0 + disp, sv * 0.5, r, rd, n, w).b), knobSwirlSoft);
  }
  return float3(mix(c.r, rs, fade), c.g, mix(c.b, bs, fade));
}

half4 main(float2 px) {
  float2 p = px / scale;
  float4 r = rect / scale;
  float rd = radius / scale;
  float sd = sdRound(p, r, rd);
  if (sd > rimOutWidth + 1.0 / scale) return half4(0.0);
  float cover = clamp(0.5 - (sd + knobInset) * scale, 0.0, 1.0);
  float d = max(-sd, 0.0);
  float zone = frostZone(d);
  float layerA = 1.0;
  if (layer > 1.5) layerA = frost * zone;
  else if (layer > 0.5) layerA = sharpWeight(d);
  if (layerA <= 0.0) return half4(0.0);

  float2 n = glassNormal(p, r, rd);
  // Drawn as black over the content, i.e. a share of what is there: it never goes fully black, which is
  // what rimSideCap approximates on the web.
  float outDark = layer > 0.5 ? 0.0 : min(outerDark(n, sd + knobInset), rimSideCap);
  if (cover <= 0.0) return half4(0.0, 0.0, 0.0, outDark * layerA);

  float3 c = glassSample(p, refractPoint(p, r, rd, n, d), r, rd, n, d);
  c = grade(c, zone);
  c = mix(c, tint.rgb, tint.a);
  c *= 1.0 - knobShadeAt(p, r, rd);
  c = clamp(c - knobFringeAt(n, d - knobInset), 0.0, 1.0);
  c = addRim(c, n, max(d - knobInset, 0.0), scale);

  float a = cover + (1.0 - cover) * outDark;
  return half4(half3(c * cover), half(a)) * half(layerA);
}
"""

/**
 * Names of the per-style float uniforms. Each name must match a float declared in the AGSL source
 * exactly. A name's position is its packed index, because setGlassUniforms writes v[i] to
 * FLOAT_UNIFORMS[i]. So edgeWidth reads v[0] and refractScale reads v[1], and DEFAULT_PACKED lists
 * its values in this same order. If a name is inserted, removed or moved, every later value shifts
 * by one slot, so this array, DEFAULT_PACKED and anything that builds a packed array must change
 * together. The content, rect, radius, scale, layer and tint uniforms are not in this list, so
 * setGlassUniforms leaves them unset.
 */
internal val FLOAT_UNIFORMS = arrayOf(
  "edgeWidth", "refractScale", "refractMax", "tauBase", "tauSlope",
  "edgeAmt", "cornerK", "cornerN", "cornerDir", "cornerKeep", "lensMag", "lensInset", "lensStreak", "lensMax",
  "knobPull", "knobTau", "knobFade", "knobPush", "knobPushAt", "knobPushAxis", "knobSplit", "knobSplitFrom",
  "knobMinify", "knobClamp", "knobClampBox", "knobClampBoxRad", "knobClampEase", "knobSmear", "knobStretch",
  "knobDisp", "knobInset", "knobSwirl", "knobSpectrum", "knobSwirlSoft", "knobSwirlDepth", "knobSwirlCap",
  "knobFringeDark", "knobFringeMid", "knobFringeMidCap", "knobFringeSplit", "knobFringeSplitCap", "knobShade",
  "knobShadeY", "knobShadeShrink", "knobShadeIn", "knobShadeOut", "sharpEdge", "sharpCenter", "blurStart",
  "blurFull", "frost", "frostEdge", "haze", "lift", "gain", "saturation", "tintAmt", "rimLine", "rimFade",
  "rimLum", "rimSoft", "rimSoftWidth", "rimDirPower", "rimCapShare", "rimSideDark", "rimSideCap", "rimOutAll",
  "rimOutWidth"
)

/**
 * Colour uniforms, each declared float3 in the shader, so each one takes three consecutive packed
 * floats (r, g, b). Their order here sets their slots: hazeColor comes first and tintColor sits
 * three floats after it. Swapping these names would swap the two colours in the shader.
 */
internal val COLOR_UNIFORMS = arrayOf("hazeColor", "tintColor")

// Packed defaults: the float uniforms first, then the colours (rgb each) from index 71.
internal val DEFAULT_PACKED = floatArrayOf(
  19f, 1.12f, 44.4f, 1.33f, 0.109f, 1f, 1.516f, 3.277f, 1f, 0f, 1f, 0f, 1f, 30f, 0f, 2f, 7f,
  0f, 4.7f, 0f, 0f, 0f, 0f, -1f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 8.5f, 0.6f, 0f, 0.375f, 0.75f,
  0.75f, -0.95f, 0f, 7.9f, 2.2f, 3.4f, 6.6f, 0.4375f, 0.205f, 36f, 90f, 0f, 0.6f, 0f, 0.126f, 0.953f,
  1.11f, 0f, 0.27f, 0f, 0f, 0.112f, 1.755f, 4.375f, 0f, 0.3775f, 1f, 0f, 0.82f, 0.525f, 1.7f, 10f, 1f, 1f, 1f,
  0.952941f, 0.890196f, 0.764706f
)

// Writes a full uniform set (floats + colours) into a RuntimeShader.
internal fun RuntimeShader.setGlassUniforms(v: FloatArray) {
  // Copies each float by position. With DEFAULT_PACKED, v[0] = 19 becomes edgeWidth, which the
  // shader reads in points because main divides pixel coordinates by scale. RuntimeShader rejects
  // a name that the compiled AGSL does not declare, so a misspelt entry fails at this call. v must
  // hold at least FLOAT_UNIFORMS.size values here.
  FLOAT_UNIFORMS.forEachIndexed { i, name -> setFloatUniform(name, v[i]) }
  // The colour offset comes from Packed.HAZE_COLOR_R, not from FLOAT_UNIFORMS.size. So the float
  // loop and the colour loop each index v on their own, and any slots lying between the last float
  // and the first colour are never read. v must reach at least Packed.HAZE_COLOR_R + 6 entries, or
  // the second colour read goes past its end.
  COLOR_UNIFORMS.forEachIndexed { i, name ->
    val o = Packed.HAZE_COLOR_R + i * 3
    // The three-value setFloatUniform overload matches the float3 declaration in the shader. For i
    // = 1 (tintColor), o is Packed.HAZE_COLOR_R + 3, so tintColor takes v[o], v[o + 1] and v[o +
    // 2], directly after hazeColor's triplet.
    setFloatUniform(name, v[o], v[o + 1], v[o + 2])
  }
}
