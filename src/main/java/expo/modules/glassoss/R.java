package expo.modules.glassoss;

public final class R {
  private R() {}
}
