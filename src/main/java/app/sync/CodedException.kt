/*
 * Exception whose constructor takes an error code and sets no message.
 */
package app.sync

class CodedException(errorCode: String) : Exception()
