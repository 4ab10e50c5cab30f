/*
 * Turns the raw characters of one input read into a key. Single characters map control bytes, and
 * ESC [ sequences of three or four characters map arrows and editing keys.
 */
package terminus

/** Represents a key off a keyboard */
enum KeyCode:
  case Backspace
  case Enter
  case Left
  case Right
  case Up
  case Exit
  case Down
  case Home
  case End
  case PageUp
  case PageDown
  case Tab
  case BackTab
  case Delete
  case Insert
  case Character(char: Char)
  case Esc
  case Unknown(seq: Seq[Char])

object KeyCode:
  /**
   * Matches the whole buffer, so a known sequence with extra characters falls to Unknown, which
   * keeps the original characters.
   */
  def parse(buffer: Seq[Char]): KeyCode = buffer match
    case Seq(c) =>
      c match
        // Ctrl-c and ctrl-d both give Exit, so callers cannot tell them apart.
        case 0x03 => KeyCode.Exit // ctrl-c
        case 0x04 => KeyCode.Exit // ctrl-d
        case 0x09 => KeyCode.Tab
        case 0x0d => KeyCode.Enter
        case 0x1b => KeyCode.Esc
        case 0x7f => KeyCode.Backspace
        case _    => KeyCode.Character(c)

    case Seq('\u001b', '[', c) =>
      c match
        case 'A' => KeyCode.Up
        case 'B' => KeyCode.Down
        case 'C' => KeyCode.Right
        case 'D' => KeyCode.Left
        case 'F' => KeyCode.End
        case 'H' => KeyCode.Home
        case 'Z' => KeyCode.BackTab
        case _   => Unknown(buffer)

    // Handles a digit followed by '~', so ESC [ 5 ~ gives PageUp. Home and End arrive here as well
    // as through H and F above.
    case Seq('\u001b', '[', c1, c2) =>
      (c1, c2) match
        case ('5', '~') => KeyCode.PageUp
        case ('6', '~') => KeyCode.PageDown
        case ('3', '~') => KeyCode.Delete
        case ('2', '~') => KeyCode.Insert
        case ('1', '~') => KeyCode.Home
        case ('4', '~') => KeyCode.End
        case _          => Unknown(buffer)

    case _ => Unknown(buffer)
end KeyCode
