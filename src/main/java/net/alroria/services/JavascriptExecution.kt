/*
 * Forwards JavaScript strings to at most one registered listener; registering a new one replaces
 * any earlier listener, and executeJavascript returns false when none is set.
 */
package net.alroria.services

class JavascriptExecution {
  companion object {
    var listener: ((String) -> Unit)? = null

    fun executeJavascript(javascript: String): Boolean {
      listener?.invoke(javascript)
      return listener != null
    }

    fun registerExecuteListener(newListener: (String) -> Unit) {
      listener = newListener
    }

    fun unregisterExecuteListener() {
      listener = null
    }
  }
}
