/*
 * A width in columns and a height in rows, as views measure them.
 */
package terminus

final case class Size(width: Int, height: Int)
