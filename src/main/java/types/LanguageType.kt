package types

/**
 * Language of the host app: JAVA hosts hear through AdListener, KOTLIN hosts through AdRepository2.
 */
enum class LanguageType { JAVA, KOTLIN }
