/*
 * Checks the escape sequences that Buffer.drawCells prints for diff updates, read back from the
 * captured Console output.
 */
package terminus

import java.io.ByteArrayOutputStream

import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class BufferTest:
  private def drawn(updates: List[(Int, Int, Cell)]): String =
    val out = ByteArrayOutputStream()
    Console.withOut(out)(Buffer.drawCells(updates))
    out.toString("UTF-8")

  @Test def drawsOnlyTheChangedCellsWithTheirColorsAndModifiers(): Unit =
    val next = Buffer.empty(3, 2)
    next.setString(0, 0, "ab", Color.Red, modifier = Modifier.Bold)
    next.setString(2, 1, "c", Color.Rgb(1, 2, 3), Color.Blue)
    // Only the three cells that differ from an empty 3 by 2 buffer are returned here, in the
    // listed order.
    val updates = next.diff(Buffer.empty(3, 2))
    assertEquals(List(0 -> 0, 1 -> 0, 2 -> 1), updates.map((x, y, _) => x -> y))
    // Neighbouring cells print with no new cursor move; 2;3H, counted from one, places c at x 2, y
    // 1, and bold is switched off before it.
    assertEquals(
      "\u001b[1;1H\u001b[31m\u001b[1mab\u001b[2;3H\u001b[44m\u001b[38;2;1;2;3m\u001b[22mc\u001b[0m",
      drawn(updates)
    )

  @Test def aColorBackToResetKeepsTheModifierAndTheOtherColor(): Unit =
    // A color going back to its default prints only 39 or 49, and bold and the other color stay
    // set.
    assertEquals(
      "\u001b[1;1H\u001b[31m\u001b[1ma\u001b[39mb\u001b[41m\u001b[34mc\u001b[49md\u001b[0m",
      drawn(List(
        (0, 0, Cell("a", Color.Red, modifier = Modifier.Bold)),
        (1, 0, Cell("b", modifier = Modifier.Bold)),
        (2, 0, Cell("c", Color.Blue, Color.Red, Modifier.Bold)),
        (3, 0, Cell("d", Color.Blue, modifier = Modifier.Bold))
      ))
    )
