/*
 * Holds one binding-resource identifier, _all, with value 0.
 */
package com.ixneno.music.editor;

public class BR {
  public static final int _all = 0;
}
