package com.example.moshiimage;

/**
 * Raw resource ids; each value must match its packaged resource.
 */
public final class R$raw {
  public static int beep = 2131755008;
  public static int hose = 2131755009;
  public static int hose02 = 2131755010;
}
