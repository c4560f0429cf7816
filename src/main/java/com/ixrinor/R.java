package com.ixrinor;

public final class R {
  private R(){}

  public static final class dimen {
    public static int close_view_corner_radius;
    static {
      close_view_corner_radius = 0x7f07007e;
    }
    private dimen(){}
  }

  public static final class drawable {
    public static int back;
    static {
      back = 0x7f0800e2;
    }
    public static int close;
    static {
      close = 0x7f0800eb;
    }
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

  public static final class id {
    public static int back_btn;
    static {
      back_btn = 0x7f0a00a0;
    }
    public static int close_view;
    static {
      close_view = 0x7f0a00ce;
    }
    public static int close_view_btn;
    static {
      close_view_btn = 0x7f0a00cf;
    }
    public static int webview;
    static {
      webview = 0x7f0a0329;
    }
    private id(){}
  }

  public static final class layout {
    public static int activity_webview;
    static {
      activity_webview = 0x7f0d001c;
    }
    private layout(){}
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
