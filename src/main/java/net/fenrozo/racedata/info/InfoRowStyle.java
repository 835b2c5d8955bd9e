/*
 * Maps the lowercase style codes used in info JSON to row styles, for example "long" to LONG_TEXT;
 * parseString returns null for null input and throws IllegalArgumentException for any unknown
 * code.
 */
package net.fenrozo.racedata.info;

public enum InfoRowStyle {
  NORMAL("normal"),
  CAPTION("caption"),
  VALUE("value"),
  LONG_TEXT("long");

  private final String code;

  InfoRowStyle(String code) {
    this.code = code;
  }

  public static InfoRowStyle parseString(String s) {
    if(s == null)
      return null;
    for(InfoRowStyle style : InfoRowStyle.values()) {
      if(s.equals(style.code))
        return style;
    }
    throw new IllegalArgumentException();
  }
}
