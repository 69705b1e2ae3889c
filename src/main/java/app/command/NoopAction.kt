/*
 * A shared function object whose invocation does nothing, for when no action is needed.
 */
package app.command

object NoopAction : () -> Unit {
    override fun invoke() {}
}
