package lib.receiver

/**
 * Helper that registers the app's broadcast receivers.
 */
class ReceiverHelper
