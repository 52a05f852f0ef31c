package expo.modules.papermask;

public final class R {
  private R() {}
}
