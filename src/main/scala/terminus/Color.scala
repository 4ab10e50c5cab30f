/*
 * Maps terminal colors and text styles to ANSI SGR numeric codes. Color gives a foreground and a
 * background code for each named color, while Rgb yields only the extended-color introducer.
 * Modifier is an opaque Int bit set that is combined with ++ and reduced with --.
 * AnsiModifier.fromDiff compares two modifier sets and lists the SGR attributes needed to go from
 * one to the other, with turn-offs before turn-ons, and renderAnsiCode joins those codes into a
 * single escape sequence.
 */
package terminus

import scala.collection.mutable.ListBuffer

/** Color representation */
enum Color:
  case Reset, Black, Red, Green, Yellow, Blue, Magenta, Cyan, Gray, DarkGray, LightRed, LightGreen, LightYellow,
    LightBlue, LightMagenta, LightCyan, White
  case Rgb(r: Int, g: Int, b: Int)

  /**
   * Named colors use the standard 30–37 range and the bright 90–97 range; Rgb returns only 38, and
   * its r, g and b values are not part of the result.
   */
  def foregroundCode: Int =
    this match
      // 39 and 49 give the terminal's default colors and leave the modifiers as they are.
      case Reset        => 39
      case Black        => 30
      case Red          => 31
      case Green        => 32
      case Yellow       => 33
      case Blue         => 34
      case Magenta      => 35
      case Cyan         => 36
      case Gray         => 37
      case DarkGray     => 90
      case LightRed     => 91
      case LightGreen   => 92
      case LightYellow  => 93
      case LightBlue    => 94
      case LightMagenta => 95
      case LightCyan    => 96
      case White        => 97
      case Rgb(r, g, b) => 38 // extended foreground

  /**
   * Each named color is its foreground code plus 10, for example Red 31 becomes 41 and White 97
   * becomes 107.
   */
  def backgroundCode: Int =
    this match
      case Reset        => 49
      case Black        => 40
      case Red          => 41
      case Green        => 42
      case Yellow       => 43
      case Blue         => 44
      case Magenta      => 45
      case Cyan         => 46
      case Gray         => 47
      case DarkGray     => 100
      case LightRed     => 101
      case LightGreen   => 102
      case LightYellow  => 103
      case LightBlue    => 104
      case LightMagenta => 105
      case LightCyan    => 106
      case White        => 107
      case Rgb(r, g, b) => 48 // extended background

var debugLogs: ListBuffer[String] = ListBuffer.empty

object Modifier:
  /**
   * Each flag has its own bit, so ++ can join any of them without overlap; empty has no bits set.
   */
  val empty: Modifier       = 0
  val Bold: Modifier        = 2
  val Dim: Modifier         = 4
  val Italic: Modifier      = 8
  val Underline: Modifier   = 16
  val Blink: Modifier       = 32
  val Invert: Modifier      = 64
  val Hidden: Modifier      = 128
  val Strikethrough: Modifier = 256

  extension (self: Modifier)
    def ++(other: Modifier): Modifier = self | other
    /**
     * Clears the bits of other, for example (Bold ++ Italic) -- Bold is 10 & ~2 = 8, which is
     * Italic.
     */
    def --(other: Modifier): Modifier = self & ~other
    /**
     * True only when every bit of other is set, so contains(empty) is always true because 0 & x ==
     * 0.
     */
    def contains(other: Modifier): Boolean =
      (self & other) == other

/**
 * Being opaque, a Modifier is a plain Int only inside this package, and elsewhere it is built from
 * the constants and the extension methods.
 */
opaque type Modifier = Int

/** ANSI-only text modifiers */
enum AnsiModifier:
  case Bold, Dim, Italic, Underline, Blink, Invert, Hidden, Strikethrough,
    // ansi reset-only codes
    NormalIntensity, NotUnderlined, NotItalic, NotBlinking,
    NotInverse, Revealed, NotCrossedOut

  /**
   * These are SGR parameter numbers; 6 is never returned, since Invert maps to 7.
   */
  def ansiCode: Int =
    this match
      case Bold            => 1
      case Dim             => 2
      case Italic          => 3
      case Underline       => 4
      case Blink           => 5
      case Invert          => 7
      case Hidden          => 8
      case Strikethrough   => 9
      case NormalIntensity => 22 // turns off bold AND dim
      case NotUnderlined   => 24
      case NotItalic       => 23
      case NotBlinking     => 25
      case NotInverse      => 27
      case Revealed        => 28
      case NotCrossedOut   => 29

object AnsiModifier:
  /**
   * With old = Bold ++ Italic (10) and new = Bold (2), removed is 8 (Italic) and added is 0, so
   * the result is just NotItalic.
   */
  def fromDiff(oldModifier: Modifier, newModifier: Modifier): List[AnsiModifier] =
    val removed = oldModifier -- newModifier
    val added = newModifier -- oldModifier
    
    val result = ListBuffer.empty[AnsiModifier]
    
    // Handle removed modifiers first
    if removed.contains(Modifier.Bold) then result += AnsiModifier.NormalIntensity
    if removed.contains(Modifier.Dim) then result += AnsiModifier.NormalIntensity
    if removed.contains(Modifier.Italic) then result += AnsiModifier.NotItalic
    if removed.contains(Modifier.Underline) then result += AnsiModifier.NotUnderlined
    if removed.contains(Modifier.Blink) then result += AnsiModifier.NotBlinking
    if removed.contains(Modifier.Invert) then result += AnsiModifier.NotInverse
    if removed.contains(Modifier.Hidden) then result += AnsiModifier.Revealed
    if removed.contains(Modifier.Strikethrough) then result += AnsiModifier.NotCrossedOut
    
    // Then handle added modifiers; after NormalIntensity, a bold or dim that stays is set again
    val intensity = if result.contains(AnsiModifier.NormalIntensity) then newModifier else added
    // With old = Bold ++ Dim (6) and new = Bold (2), Dim is removed, NormalIntensity clears both,
    // and intensity is newModifier, so Bold is added again, giving NormalIntensity then Bold.
    if intensity.contains(Modifier.Bold) then result += AnsiModifier.Bold
    if intensity.contains(Modifier.Dim) then result += AnsiModifier.Dim
    if added.contains(Modifier.Italic) then result += AnsiModifier.Italic
    if added.contains(Modifier.Underline) then result += AnsiModifier.Underline
    if added.contains(Modifier.Blink) then result += AnsiModifier.Blink
    if added.contains(Modifier.Invert) then result += AnsiModifier.Invert
    if added.contains(Modifier.Hidden) then result += AnsiModifier.Hidden
    if added.contains(Modifier.Strikethrough) then result += AnsiModifier.Strikethrough
    
    result.toList
    
  /**
   * An empty list yields an empty string, so no escape is written; for NotItalic then Bold the
   * output is ESC[23;1m.
   */
  def renderAnsiCode(modifiers: List[AnsiModifier]): String =
    if modifiers.isEmpty then ""
    else
      val codes = modifiers.map(_.ansiCode).mkString(";")
      s"\u001b[${codes}m"
