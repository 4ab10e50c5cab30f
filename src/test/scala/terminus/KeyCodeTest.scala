package terminus

import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

import KeyCode.*

class KeyCodeTest:
  @Test def decodesKeysOfOneThreeAndFourChars(): Unit =
    assertEquals(
      List(Exit, Exit, Tab, Enter, Esc, Backspace, Character('q'), Up, Down, Home, Delete, PageDown, End),
      List("\u0003", "\u0004", "\t", "\r", "\u001b", "\u007f", "q", "\u001b[A", "\u001b[B", "\u001b[H", "\u001b[3~",
        "\u001b[6~", "\u001b[4~").map(s => parse(s.toSeq))
    )

  @Test def anythingElseIsUnknown(): Unit =
    for seq <- List("", "ab", "\u001b[X", "\u001b[9~", "\u001b[15~") do assertEquals(Unknown(seq.toSeq), parse(seq.toSeq))
