package expo.modules.sharefiles;

public final class R {
  private R() {}
}
