package expo.modules.quickactions;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}
    public static int ns_shortcut_idea = 0x7f080286;
  }
}
