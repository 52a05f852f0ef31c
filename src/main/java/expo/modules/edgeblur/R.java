package expo.modules.edgeblur;

public final class R {
  private R() {}
}
