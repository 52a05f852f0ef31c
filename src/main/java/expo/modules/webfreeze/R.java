package expo.modules.webfreeze;

public final class R {
  private R() {}
}
