package com.selletia;

public final class R {
  private R(){}

  public static final class drawable {
    public static int ic_launcher_background;
    static {
      ic_launcher_background = 0x7f080183;
    }
    public static int ic_launcher_foreground;
    static {
      ic_launcher_foreground = 0x7f080184;
    }
    private drawable(){}
  }

  public static final class mipmap {
    public static int ic_launcher;
    static {
      ic_launcher = 0x7f0f0002;
    }
    public static int ic_launcher_round;
    static {
      ic_launcher_round = 0x7f0f0005;
    }
    private mipmap(){}
  }

}
