package expo.modules.lockwatch;

public final class R {
  private R() {}
}
