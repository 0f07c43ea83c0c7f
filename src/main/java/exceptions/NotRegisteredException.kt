/*
 * Runtime exception whose Class constructor names the unregistered type in its message.
 */
package exceptions

class NotRegisteredException : RuntimeException {

    constructor(message: String?, cause: Throwable?) : super(message, cause)

    constructor(clazz: Class<*>) : super("Have you registered the ${clazz.name} type and its delegate or binder?")
}
