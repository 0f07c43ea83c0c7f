/*
 * Exception whose only content is the message passed to its constructor.
 */
package app.sync

class MessageException(message: String): Exception(message)
