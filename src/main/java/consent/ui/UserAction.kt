/*
 * Four possible outcomes of a consent prompt, including no interaction.
 */
package consent.ui

enum class UserAction {
    ACCEPT_ALL,
    DENY_ALL,
    GRANULAR,
    NO_INTERACTION
}
