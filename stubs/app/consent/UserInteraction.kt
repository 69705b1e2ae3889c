// Stand-in for the Usercentrics SDK's user-interaction enum (the SDK's classes stand under package app.consent).
package app.consent

enum class UserInteraction { ACCEPT_ALL, DENY_ALL, NO_INTERACTION, GRANULAR }
