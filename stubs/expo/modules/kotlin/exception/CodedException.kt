// Stand-in for the Expo modules runtime (see README): the error a module throws to reject a call.
package expo.modules.kotlin.exception

open class CodedException(message: String) : Exception(message)
