/*
 * Holds a grid of cells stored row by row in one flat array, written through coordinates relative
 * to the buffer. diff compares it with an earlier buffer of the same area and returns only the
 * changed cells, placed at absolute positions. drawCells then turns that list into one ANSI string
 * and prints it.
 */
package terminus

import scala.collection.mutable.ListBuffer

final class Buffer(val area: Area, val cells: Array[Cell]) {
  def size: Size =
    area.size

  /**
   * Coordinates are relative to the buffer; area.x and area.y are not subtracted.
   */
  def get(x: Int, y: Int): Cell =
    cells(indexOf(x, y))

  def reset(): Unit =
    for i <- cells.indices do cells(i) = Cell(" ")

  def setString(
    x: Int,
    y: Int,
    string: String,
    fg: Color = Color.Reset,
    bg: Color = Color.Reset,
    modifier: Modifier = Modifier.empty
  ): Unit =
    // Characters are written one after another in the flat array, so text that runs past the row's
    // end continues on the next row.
    val index = indexOf(x, y)
    for i <- 0 until string.length do
      cells(index + i) = Cell(string(i).toString, fg, bg, modifier)

  def drawRectangle(
    x: Int,
    y: Int,
    width: Int,
    height: Int,
    fg: Color = Color.Reset,
    bg: Color = Color.Reset,
    modifier: Modifier = Modifier.empty
  ): Unit =
    // With width 5 the top is "┌───┐": two corners and width minus 2 dashes.
    val top = "┌" + ("─" * (width - 2)) + "┐"
    val bottom = "└" + ("─" * (width - 2)) + "┘"
    val sides = "│"
    setString(x, y, top, fg, bg, modifier)
    // Only the rows between the top and bottom get side bars, so a height of 2 draws none.
    for i <- 1 until height - 1 do
      setString(x, y + i, sides, fg, bg, modifier)
      setString(x + width - 1, y + i, sides, fg, bg, modifier)
    setString(x, y + height - 1, bottom, fg, bg, modifier)

  def diff(prevBuffer: Buffer): List[(Int, Int, Cell)] =
    val updates = ListBuffer.empty[(Int, Int, Cell)]
    // Cells are paired by index, so both buffers must share the same width and height; zip stops
    // at the shorter one.
    cells.iterator.zip(prevBuffer.cells.iterator).zipWithIndex.foreach:
      case ((next, prev), i) =>
        val (x, y) = posOf(i)
        if next != prev then updates += ((x, y, next))
    updates.toList

  private def indexOf(x: Int, y: Int): Int =
    (y * area.width) + x

  private def posOf(index: Int): (Int, Int) =
    // With area (2, 1, 10, …) and index 13, this gives x = 2 + 3 = 5 and y = 1 + 1 = 2.
    val x = area.x + (index % area.width)
    val y = area.y + (index / area.width)
    (x, y)
}

object Buffer {
  def empty(width: Int, height: Int): Buffer =
    empty(0, 0, width, height)

  def empty(x: Int, y: Int, width: Int, height: Int): Buffer =
    val cells = Array.fill(width * height)(Cell(" "))
    new Buffer(Area(x, y, width, height), cells)

  def fill(x: Int, y: Int, width: Int, height: Int): Buffer =
    val cells = Array.fill(width * height)(Cell("œ", background = Color.White))
    new Buffer(Area(x, y, width, height), cells)

  // Render cells in a terminal using ANSI escape codes
  def drawCells(updates: List[(Int, Int, Cell)]): Unit =
    var fg = Color.Reset
    var bg = Color.Reset
    var modifier = Modifier.empty
    // Starts far off-screen so that the first update always moves the cursor.
    var lastPos = (-100, -100)
    val stringBuilder = scala.collection.mutable.StringBuilder()
    updates.foreach:
      case (x, y, cell) =>
        // The cursor move is skipped only when this cell sits directly right of the last one
        // printed, e.g. (4,1) after (3,1).
        if lastPos != (x - 1, y) then
          stringBuilder.append(Terminal.moveToString(x, y))

        if cell.background != bg then
          bg = cell.background
          stringBuilder.append(Terminal.setBackgroundColorString(bg))
        if cell.foreground != fg then
          fg = cell.foreground
          stringBuilder.append(Terminal.setForegroundColorString(fg))

        if cell.modifier != modifier then
          // Only the modifier changes from the previous cell are emitted, not the full set.
          val ansiMods = AnsiModifier.fromDiff(modifier, cell.modifier)
          modifier = cell.modifier
          stringBuilder.append(AnsiModifier.renderAnsiCode(ansiMods))

        stringBuilder.append(cell.symbol)
        lastPos = (x, y)
    // Restores the default colours so later output is not tinted.
    stringBuilder.append(Terminal.resetColorString)
    print(stringBuilder.toString())
}
