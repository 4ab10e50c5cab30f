package terminus

import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

import KeyCode.*
import TodoApp.State

class TodoAppTest:
  private def todo(n: Int) = s"I am a very long todo name and I am really here wo wo wo wo <$n>"

  /**
   * A Done partway fails the test, so only keys that keep the app running may be passed.
   */
  private def press(state: State, keys: (KeyCode | TodoApp.Message)*): State =
    keys.foldLeft(state): (state, key) =>
      TodoApp.handleInput(state, key) match
        case Handled.Continue(next) => next
        case Handled.Done(result)   => fail(s"done with $result")

  /** Renders the view into a buffer of the given size, as runSync does. */
  private def draw(view: View, width: Int, height: Int): Buffer =
    val buffer = Buffer.empty(width, height)
    view.render(Context(buffer), buffer.size)
    buffer

  /**
   * Joins each row's cell symbols into one string, so screens compare as plain text.
   */
  private def rows(buffer: Buffer): IndexedSeq[String] =
    (0 until buffer.area.height).map(y => (0 until buffer.area.width).map(buffer.get(_, y).symbol).mkString)

  @Test def keysAddMoveDeleteAndQuit(): Unit =
    val start = State.empty
    assertEquals(State(0, List("A", "B", "C", todo(3)), 0), press(start, Character('n')))
    assertEquals(2, press(start, Character('j'), Down).selected)
    assertEquals(0, press(start, Character('j'), Down, Character('j')).selected)
    assertEquals(2, press(start, Character('k')).selected)
    assertEquals(1, press(start, Up, Up).selected)
    for key <- List(Delete, Backspace) do assertEquals(State(0, List("A", "C"), 0), press(start, Down, key))
    assertEquals(1, press(start, TodoApp.Message.Tick).ticks)
    assertEquals(start, press(start, Character('x'), Tab))
    assertEquals(Handled.Done(List("A", "B", "C")), TodoApp.handleInput(start, Character('q')))

  @Test def deletingTheFirstOrLastTodoKeepsAValidHighlight(): Unit =
    val afterFirst = press(State.empty, Delete)
    assertEquals(State(0, List("B", "C"), 0), afterFirst)
    // With C highlighted, deleting it moves the highlight back to 1, the new last index.
    assertEquals(State(0, List("A", "B"), 1), press(State.empty, Up, Delete))
    val emptied = press(afterFirst, Delete, Delete)
    assertEquals(State(0, Nil, 0), emptied)
    // On an empty list, every move and delete leaves the state unchanged.
    assertEquals(emptied, press(emptied, Character('j'), Character('k'), Down, Up, Delete, Backspace))
    assertEquals(State(0, List(todo(0)), 0), press(emptied, Character('n')))

  @Test def rendersTheListInABoxAboveTheCommands(): Unit =
    val buffer = draw(TodoApp.render(State.empty), 80, 24)
    assertEquals(
      List("Size: Size(80,23)", "┌─────────┐", "│Todo List│", "│A        │", "│B        │", "│C        │",
        "└─────────┘", "n new j/k down/up q quit") ++ List.fill(16)(""),
      rows(buffer).map(_.stripTrailing).toList
    )
    assertEquals(Cell("T", modifier = Modifier.Bold), buffer.get(1, 2))
    assertEquals(Cell("A", Color.Blue, modifier = Modifier.Underline), buffer.get(1, 3))
    assertEquals(Cell("B"), buffer.get(1, 4))
    assertEquals(Cell("n", Color.Blue, modifier = Modifier.Dim), buffer.get(0, 7))
    assertEquals(Cell("n", Color.Blue, modifier = Modifier.Bold), buffer.get(2, 7))

  @Test def aLongListScrollsInsideTheBoxAndIsCutAtItsSide(): Unit =
    val state = press(State.empty, Seq.fill(30)(Character('n')) ++ Seq.fill(26)(Character('j'))*)
    val screen = rows(draw(TodoApp.render(state), 80, 24))
    assertTrue(screen(3).contains("<8>"))
    assertTrue(screen(21).contains("<26>"))
    assertTrue(screen(22).startsWith("└"))
    assertEquals("n new j/k down/up q quit", screen(23).trim)
    assertEquals(7 to 17, (3 to 21).filter(screen(_).contains("█")))

    // At 40 columns the long names are cut at the right border, and at 6 by 3 even the size line
    // is cut.
    val narrow = rows(draw(TodoApp.render(state), 40, 24))
    assertEquals("│I am a very long todo name and I am re│", narrow(3))
    assertEquals("Size: ", rows(draw(TodoApp.render(state), 6, 3))(0))

  @Test def scrollListKeepsTheIndexOnTheLastRowBesideADimBar(): Unit =
    val views = List.tabulate(10)(i => View.text(s"item-${i}x"))
    // In 4 rows with index 6, item-3 to item-6 show, the dim bar takes column 6 on rows 1 and 2,
    // and each text is cut to 6 columns.
    val buffer = draw(components.ScrollList(views, 6), 8, 4)
    assertEquals(List("item-3  ", "item-4█ ", "item-5█ ", "item-6  "), rows(buffer).toList)
    assertEquals(Cell("█", modifier = Modifier.Dim), buffer.get(6, 1))
    // When all ten fit, no bar is drawn.
    assertEquals(views.indices.map(i => s"item-${i}x "), rows(draw(components.ScrollList(views, 6), 8, 10)))
