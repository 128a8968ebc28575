package lib.host

/**
 * The host app's navigation, as handed to its modules.
 */
interface Navigation
