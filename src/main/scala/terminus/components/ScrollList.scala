/*
 * Shows a window of rows that keeps the selected index visible, with a dim scrollbar, when the
 * views outnumber the available height; otherwise it stacks every view.
 */
package terminus.components

import terminus._

object ScrollList {

  def apply(views: List[View], index: Int): View = View.geometryReader { size =>
    val height = size.height

    if (height < views.length) {
      // Scroll just far enough to keep the selected index on the last visible row
      val start = if (index >= height) index - height + 1 else 0
      val end   = start + height

      val scrollRatio  = if (views.nonEmpty) height / views.length.toDouble else 0
      val scrollHeight = (height * scrollRatio).toInt
      // With height 5, 20 views and index 7, start is 3, scrollHeight is 1 and offset is 0, so the
      // bar draws two blocks.
      val scrollOffset = if (views.nonEmpty) (start / views.length.toDouble * height).toInt else 0

      val scrollBar = View.vertical(List.fill(scrollOffset)(View.text(" ")) ++
                                      List.fill((scrollHeight + 1).min(height - scrollOffset))(View.text("█").dim))

      // Content width is reduced by two columns to leave room for the scrollbar.
      View.horizontal(0, View.vertical(views.slice(start, end)).width(size.width - 2), scrollBar)
    } else {
      View.vertical(views)
    }
  }
}
