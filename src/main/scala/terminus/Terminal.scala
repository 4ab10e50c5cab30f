package terminus

import java.io.File

/** ANSI escape sequences, and the terminal on /dev/tty set and read through stty. */
object Terminal:
  /** x and y are zero-based; the escape sequence counts from one. */
  def moveToString(x: Int, y: Int): String = s"\u001b[${y + 1};${x + 1}H"

  def setForegroundColorString(color: Color): String = colorString(color.foregroundCode, color)
  def setBackgroundColorString(color: Color): String = colorString(color.backgroundCode, color)

  /** Rgb gives the full 24-bit form, code;2;r;g;b. */
  private def colorString(code: Int, color: Color): String = color match
    case Color.Rgb(r, g, b) => s"\u001b[$code;2;$r;$g;${b}m"
    case _                  => s"\u001b[${code}m"

  val resetColorString: String = "\u001b[0m"

  /** Clears the screen and puts the cursor at its top left cell. */
  val clearString: String = "\u001b[2J\u001b[H"

  def size: Size =
    val Array(rows, columns) = stty("size").split(" ").map(_.toInt)
    Size(columns, rows)

  /** Runs body with raw input and no echo, and puts the terminal back as it was afterwards. */
  def withRawMode[T](body: => T): T =
    val saved = stty("-g")
    stty("raw", "-echo")
    try body
    finally stty(saved)

  private def stty(args: String*): String =
    val process = ProcessBuilder(("stty" +: args)*).redirectInput(File("/dev/tty")).start()
    val output = String(process.getInputStream.readAllBytes()).trim
    process.waitFor()
    output
