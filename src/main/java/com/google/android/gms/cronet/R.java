package com.google.android.gms.cronet;

public final class R {
  private R(){}

  public static final class string {
    public static int CronetProviderClassName;
    static {
      CronetProviderClassName = 0x7f120002;
    }
    private string(){}
  }

}
