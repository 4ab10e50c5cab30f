package terminus

/** A piece of the screen: it takes a size out of the room it is given, and draws only there. */
trait View:
  /** The size this view takes out of available, never more. */
  def measure(available: Size): Size

  /** Draws at the context's position, in the size that measure(available) gives. */
  def render(ctx: Context, available: Size): Unit

  /** True where a geometry reader is inside: a stack gives it the room that its other views leave. */
  def flexible: Boolean = false

  def bold: View                   = View.Styled(this, _.addModifier(Modifier.Bold))
  def dim: View                    = View.Styled(this, _.addModifier(Modifier.Dim))
  def underline(on: Boolean): View = View.Styled(this, ctx => if on then ctx.addModifier(Modifier.Underline) else ctx)
  def color(c: Color): View        = View.Styled(this, _.withForeground(c))
  def border: View                 = View.Border(this)
  def width(n: Int): View          = View.Width(this, n)
  def fillHorizontal: View         = width(Int.MaxValue)

object View:
  def text(s: String): View                           = Text(s)
  def horizontal(views: View*): View                  = horizontal(1, views*)
  def horizontal(spacing: Int, views: View*): View    = Stack(vertical = false, spacing, views)
  def vertical(views: View*): View                    = Stack(vertical = true, 0, views)
  def vertical(views: List[View]): View               = vertical(views*)
  def geometryReader(build: Size => View): View       = GeometryReader(build)

  /** One row, cut at the width it is given. */
  private final case class Text(s: String) extends View:
    def measure(available: Size) = Size(s.length.min(available.width).max(0), available.height.min(1).max(0))
    def render(ctx: Context, available: Size) =
      val size = measure(available)
      if size.height > 0 then ctx.setString(s.take(size.width), ctx.fg, ctx.bg, ctx.modifier)

  private final case class GeometryReader(build: Size => View) extends View:
    def measure(available: Size) = build(available).measure(available)
    def render(ctx: Context, available: Size) = build(available).render(ctx, available)
    override def flexible = true

  private final case class Styled(view: View, style: Context => Context) extends View:
    def measure(available: Size) = view.measure(available)
    def render(ctx: Context, available: Size) = view.render(style(ctx), available)
    override def flexible = view.flexible

  private final case class Width(view: View, columns: Int) extends View:
    private def room(available: Size) = available.copy(width = columns.min(available.width).max(0))
    def measure(available: Size) =
      val inside = room(available)
      inside.copy(height = view.measure(inside).height)
    def render(ctx: Context, available: Size) = view.render(ctx, room(available))
    override def flexible = view.flexible

  private final case class Border(view: View) extends View:
    private def inner(available: Size) = Size(available.width - 2, available.height - 2)
    def measure(available: Size) =
      if available.width < 2 || available.height < 2 then Size(0, 0)
      else
        val content = view.measure(inner(available))
        Size(content.width + 2, content.height + 2)
    def render(ctx: Context, available: Size) =
      val size = measure(available)
      if size.width > 0 then
        ctx.buffer.drawRectangle(ctx.x, ctx.y, size.width, size.height, ctx.fg, ctx.bg, ctx.modifier)
        view.render(ctx.translate(1, 1), inner(available))
    override def flexible = view.flexible

  /** Views one after another, down the rows or across the columns, spacing apart. */
  private final case class Stack(vertical: Boolean, spacing: Int, views: Seq[View]) extends View:
    private def along(size: Size)             = if vertical then size.height else size.width
    private def across(size: Size)            = if vertical then size.width else size.height
    private def sized(along: Int, across: Int) = if vertical then Size(across, along) else Size(along, across)

    /** Each view with its offset, its room and its size; a flexible view leaves room for the views after it. */
    private def layout(available: Size): Seq[(View, Int, Size, Size)] =
      lazy val needs = views.map(view => spacing + (if view.flexible then 0 else along(view.measure(available))))
      var offset = 0
      views.indices.map: i =>
        val reserved = if views(i).flexible then needs.drop(i + 1).sum else 0
        val room = sized((along(available) - offset - reserved).max(0), across(available))
        val size = views(i).measure(room)
        val placed = (views(i), offset, room, size)
        offset += along(size) + spacing
        placed

    def measure(available: Size) =
      val placed = layout(available)
      sized(
        placed.map((_, offset, _, size) => offset + along(size)).maxOption.getOrElse(0).min(along(available)),
        placed.map((_, _, _, size) => across(size)).maxOption.getOrElse(0)
      )

    def render(ctx: Context, available: Size) =
      layout(available).foreach: (view, offset, room, _) =>
        view.render(if vertical then ctx.translateY(offset) else ctx.translateX(offset), room)

    override def flexible = views.exists(_.flexible)

given Conversion[String, View] = View.text(_)
