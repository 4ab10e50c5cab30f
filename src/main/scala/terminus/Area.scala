/*
 * Rectangle given by an origin point, a width and a height.
 */
package terminus

final case class Area(x: Int, y: Int, width: Int, height: Int):
  def right: Int = x + width
  def size: Size = Size(width, height)
