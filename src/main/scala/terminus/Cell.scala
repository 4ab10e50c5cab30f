/*
 * One terminal cell: a symbol with colours and a modifier that default to reset.
 */
package terminus

final case class Cell(
  val symbol: String,
  val foreground: Color = Color.Reset,
  val background: Color = Color.Reset,
  val modifier: Modifier = Modifier.empty,
  val skip: Boolean = false,
)
