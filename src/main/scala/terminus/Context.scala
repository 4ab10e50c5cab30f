/*
 * Holds a drawing position and style over a Buffer. The translate and style methods return
 * modified copies, so a caller can derive offset or restyled contexts while the original stays
 * unchanged.
 */
package terminus

case class Context(
    buffer: Buffer,
    x: Int = 0,
    y: Int = 0,
    fg: Color = Color.Reset,
    bg: Color = Color.Reset,
    modifier: Modifier = Modifier.empty
):
  /**
   * Draws at this context's x and y, but colors and modifier come only from the arguments, which
   * default to Reset and empty rather than to this context's fg, bg and modifier.
   */
  def setString(
      string: String,
      fg: Color = Color.Reset,
      bg: Color = Color.Reset,
      modifier: Modifier = Modifier.empty
  ): Unit = buffer.setString(x, y, string, fg, bg, modifier)

  /**
   * Offsets add to the current origin: a context at (2, 3) translated by (1, -1) ends up at (3,
   * 2).
   */
  def translate(dx: Int = 0, dy: Int = 0): Context = copy(x = x + dx, y = y + dy)
  def translateX(dx: Int): Context                 = copy(x = x + dx)
  def translateY(dy: Int): Context                 = copy(y = y + dy)

  def withForeground(fg: Color): Context = copy(fg = fg)
  def withBackground(bg: Color): Context = copy(bg = bg)

  def withModifier(mod: Modifier): Context    = copy(modifier = mod)
  def addModifier(mod: Modifier): Context     = copy(modifier = modifier ++ mod)
  def removeModifier(mod: Modifier): Context  = copy(modifier = modifier -- mod)
