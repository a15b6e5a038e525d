/*
 * Four interpolator resource identifiers, type byte 0x0b, entries 0x0000 to 0x0003, in a final
 * non-instantiable class.
 */
package com.valdenex.logan;

public final class R$interpolator {
  public static final int mtrl_fast_out_linear_in = 0x7f0b0000;
  
  public static final int mtrl_fast_out_slow_in = 0x7f0b0001;
  
  public static final int mtrl_linear = 0x7f0b0002;
  
  public static final int mtrl_linear_out_slow_in = 0x7f0b0003;
  
  private R$interpolator() {}
}
