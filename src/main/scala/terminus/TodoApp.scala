package terminus

import terminus.given

import KeyCode.*
object TodoApp extends TerminalApp[List[String]]:
  import Handled.*

  enum Message:
    case Tick

  final case class State(ticks: Int, todos: List[String], selected: Int):
    def deleteSelected: State =
      val newTodos = todos.take(selected) ++ todos.drop(selected + 1)
      // The selection steps back one and stops at 0, so deleting index 0 of A,B,C gives B,C with
      // index 0 still selected.
      val i = (selected - 1).max(0)
      copy(todos = newTodos, selected = i)

    def moveUp: State =
      // Adding the length keeps the number non-negative before the modulo, so index 0 of 3 wraps
      // to 2; max(1) avoids dividing by zero on an empty list.
      val i = (selected - 1 + todos.length) % todos.length.max(1)
      copy(selected = i)

    def moveDown: State =
      // Wraps past the end, so index 2 of 3 goes to 0.
      val i = (selected + 1) % todos.length.max(1)
      copy(selected = i)

    def tick: State = copy(ticks = ticks + 1)

  def command(key: String, description: String): View = View.horizontal(
    View.text(key).dim,
    View.text(description).bold,
  )

  val commands = View
    .horizontal(
      command("n", "new"),
      command("j/k", "down/up"),
      command("q", "quit"),
    )
    .color(Color.Blue)

  def render(state: State) =
    val todos = state.todos.zipWithIndex.map: (todo, idx) =>
      val isSelected = idx == state.selected
      View
        .text(todo)
        .underline(isSelected)
        .color(if isSelected then Color.Blue else Color.Reset)

    View
      .text(s"Ticks: ${state.ticks}")
      .bold

    View
      .vertical(
        View
          .geometryReader(size => s"Size: $size")
          .fillHorizontal,
        View
          .vertical(
            View.text("Todo List").bold,
            View.geometryReader: size => 
              val height = size.height
              if height < todos.length then
                // Render only the todos that should be visible
                val start = if(state.selected >= height) then state.selected - height + 1 else 0
                val end = start + height
                
                // Create a scroll bar based on the size of the list
                val scrollRatio: Double = if todos.nonEmpty then height / todos.length.toDouble else 0
                val scrollHeight = (height * scrollRatio).toInt
                val scrollOffset = if todos.nonEmpty then ((start / todos.length.toDouble) * height).toInt else 0
                val scrollBar = View.vertical(
                  (List.fill(scrollOffset)(View.text(" ")) ++ List.fill((scrollHeight + 1).min(height - scrollOffset))(View.text("█"))): _*
                )

                View.horizontal(
                  View.vertical(todos.slice(start,end): _*), 
                  scrollBar
                )
              else View.vertical(todos: _*)
          )
          .border,
        commands,
      )

  override def handleInput(state: State, input: KeyCode | Message) =
    input match
      case Character('n') =>
        Continue(
          state.copy(todos =
            state.todos.appended(
              s"I am a very long todo name and I am really here wo wo wo wo <${state.todos.length}>"
            )
          )
        )
      case Delete | Backspace     => Continue(state.deleteSelected)
      case Character('j') | Down  => Continue(state.moveDown)
      case Character('k') | Up    => Continue(state.moveUp)
      case Character('q')         => Done(state.todos)
      case Message.Tick           => Continue(state.tick)
      case _                      => Continue(state)

  object State:
    def empty = State(0, List("A", "B", "C"), 0)

@main def main =
  val result = Terminal.withRawMode(TerminalApp.runSync(TodoApp)(TodoApp.State.empty))
  println(s"RESULT: $result")
