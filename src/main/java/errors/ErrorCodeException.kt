package errors

// The error code is only checked, it is not used as the message.
class ErrorCodeException(errorCode: String) : Exception()
