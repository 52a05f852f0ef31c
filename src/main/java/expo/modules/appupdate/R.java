package expo.modules.appupdate;

public final class R {
  private R() {}
}
