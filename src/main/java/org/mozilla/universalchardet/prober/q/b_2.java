package org.mozilla.universalchardet.prober.q;

/**
 * c is reloaded only when a call starts from state 0; d counts the bytes since then.
 */
public class b_2 {
  protected m a;
  protected int b;
  protected int c;
  protected int d;

  public b_2(m model) {
    this.a = model;
    this.b = 0;
  }

  public int a(byte b) {
    int category = a.a(b);

    // State 0 starts a new sequence: reset the byte position and look up its length
    if (this.b == 0) {
      this.d = 0;
      this.c = a.a(category);
    }

    // Calculate next state
    this.b = a.a(category, this.b);
    this.d ++;

    return this.b;
  }

  public String a() {
    return a.a();
  }

  public int b() {
    return c;
  }

  /**
   * With b back at 0, the next a(byte) resets d and reloads c.
   */
  public void c() {
    this.b = 0;
  }
}
