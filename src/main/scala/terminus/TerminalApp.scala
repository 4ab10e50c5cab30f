package terminus

import java.nio.charset.StandardCharsets.UTF_8
import scala.annotation.tailrec

enum Handled[+State, +Result]:
  case Continue(state: State)
  case Done(result: Result)

trait TerminalApp[Result]:
  type State
  type Message

  def render(state: State): View
  def handleInput(state: State, input: KeyCode | Message): Handled[State, Result]

object TerminalApp:
  /**
   * Draws the app and hands it each key until it is done; KeyCode.Exit, or the end of the input,
   * ends the loop without a result.
   */
  def runSync[Result](app: TerminalApp[Result])(initialState: app.State): Option[Result] =
    val bytes = new Array[Byte](16)

    @tailrec def loop(state: app.State, previous: Option[Buffer]): Option[Result] =
      val size = Terminal.size
      val buffer = Buffer.empty(size.width, size.height)
      app.render(state).render(Context(buffer), size)
      // diff needs buffers of the same size, so after a resize the whole screen is drawn anew.
      val before = previous.filter(_.size == size).getOrElse:
        print(Terminal.clearString)
        Buffer.empty(size.width, size.height)
      Buffer.drawCells(buffer.diff(before))
      Console.flush()

      val count = System.in.read(bytes)
      if count < 0 then None
      else
        KeyCode.parse(String(bytes, 0, count, UTF_8).toSeq) match
          case KeyCode.Exit => None
          case key =>
            app.handleInput(state, key) match
              case Handled.Continue(next) => loop(next, Some(buffer))
              case Handled.Done(result)   => Some(result)

    try loop(initialState, None)
    finally
      print(Terminal.clearString)
      Console.flush()
