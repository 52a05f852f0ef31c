// Stand-in for the Expo modules runtime (see README): the module base class and the definition
// builder that a module's definition() fills with its name, functions, events, lifecycle handlers
// and views. ModuleHost (expo.modules.kotlin) reads what is built here and runs it.
@file:Suppress("FunctionName", "UNCHECKED_CAST")

package expo.modules.kotlin.modules

import android.content.Intent
import android.view.View
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.functions.Queues
import kotlin.reflect.KClass

abstract class Module {
  lateinit var appContext: AppContext
  internal var eventSink: ((String, Map<String, Any?>?) -> Unit)? = null

  abstract fun definition(): ModuleDefinitionData

  fun sendEvent(name: String, body: Map<String, Any?>? = null) {
    eventSink?.invoke(name, body)
  }
}

/** A function as the host calls it: the declared argument types and a body taking them in order. */
open class FunctionDefinition(
  val argTypes: List<KClass<*>>,
  val body: (List<Any?>) -> Any?
) {
  var queue = Queues.DEFAULT
    private set

  fun runOnQueue(queue: Queues): FunctionDefinition = apply { this.queue = queue }
}

class PropDefinition(val type: KClass<*>, val setter: (View, Any?) -> Unit)

class ViewDefinition(
  val viewClass: KClass<out View>,
  val props: Map<String, PropDefinition>,
  val functions: Map<String, FunctionDefinition>
)

class ModuleDefinitionData(
  val name: String,
  val functions: Map<String, FunctionDefinition>,
  val events: Set<String>,
  val onCreate: List<() -> Unit>,
  val onDestroy: List<() -> Unit>,
  val onNewIntent: List<(Intent) -> Unit>,
  val view: ViewDefinition?
)

/**
 * Function and AsyncFunction with up to three typed arguments; a Promise argument is handed in.
 * The typed ones are member extensions, so a lambda without parameters picks the member that
 * takes none instead of being ambiguous with the one-argument form.
 */
open class FunctionsBuilder {
  val functions = mutableMapOf<String, FunctionDefinition>()

  fun add(name: String, types: List<KClass<*>>, body: (List<Any?>) -> Any?) =
    FunctionDefinition(types, body).also { functions[name] = it }

  fun <R> Function(name: String, body: () -> R) = add(name, emptyList()) { body() }

  inline fun <reified P0, R> FunctionsBuilder.Function(name: String, crossinline body: (P0) -> R) =
    add(name, listOf(P0::class)) { body(it[0] as P0) }

  inline fun <reified P0, reified P1, R> FunctionsBuilder.Function(name: String, crossinline body: (P0, P1) -> R) =
    add(name, listOf(P0::class, P1::class)) { body(it[0] as P0, it[1] as P1) }

  inline fun <reified P0, reified P1, reified P2, R> FunctionsBuilder.Function(
    name: String,
    crossinline body: (P0, P1, P2) -> R
  ) = add(name, listOf(P0::class, P1::class, P2::class)) { body(it[0] as P0, it[1] as P1, it[2] as P2) }

  // The host settles every call through a promise, so an async function is built as the other.
  fun <R> AsyncFunction(name: String, body: () -> R) = Function(name, body)

  inline fun <reified P0, R> FunctionsBuilder.AsyncFunction(name: String, crossinline body: (P0) -> R) =
    Function<P0, R>(name) { body(it) }

  inline fun <reified P0, reified P1, R> FunctionsBuilder.AsyncFunction(name: String, crossinline body: (P0, P1) -> R) =
    Function<P0, P1, R>(name) { p0, p1 -> body(p0, p1) }

  inline fun <reified P0, reified P1, reified P2, R> FunctionsBuilder.AsyncFunction(
    name: String,
    crossinline body: (P0, P1, P2) -> R
  ) = Function<P0, P1, P2, R>(name) { p0, p1, p2 -> body(p0, p1, p2) }
}

class ViewDefinitionBuilder<V : View>(private val viewClass: KClass<V>) : FunctionsBuilder() {
  val props = mutableMapOf<String, PropDefinition>()

  inline fun <reified T> Prop(name: String, crossinline setter: (V, T) -> Unit) {
    props[name] = PropDefinition(T::class) { view, value -> setter(view as V, value as T) }
  }

  fun build() = ViewDefinition(viewClass, props, functions)
}

class ModuleDefinitionBuilder : FunctionsBuilder() {
  private var name = ""
  private val events = mutableSetOf<String>()
  private val onCreate = mutableListOf<() -> Unit>()
  private val onDestroy = mutableListOf<() -> Unit>()
  private val onNewIntent = mutableListOf<(Intent) -> Unit>()
  private var view: ViewDefinition? = null

  fun Name(name: String) {
    this.name = name
  }

  fun Events(vararg names: String) {
    events.addAll(names)
  }

  fun OnCreate(body: () -> Unit) {
    onCreate.add(body)
  }

  fun OnDestroy(body: () -> Unit) {
    onDestroy.add(body)
  }

  fun OnNewIntent(body: (Intent) -> Unit) {
    onNewIntent.add(body)
  }

  fun <V : View> View(viewClass: KClass<V>, body: ViewDefinitionBuilder<V>.() -> Unit) {
    view = ViewDefinitionBuilder(viewClass).apply(body).build()
  }

  fun build() = ModuleDefinitionData(name, functions, events, onCreate, onDestroy, onNewIntent, view)
}

fun ModuleDefinition(body: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionData =
  ModuleDefinitionBuilder().apply(body).build()
