// Stand-in for the Expo modules runtime (see README), the host program that loads these modules
// inside React Native. Written from the modules' calls: AppContext and Promise as the modules see
// them, and ModuleHost, the runtime's part that creates the modules, runs their lifecycle handlers,
// calls their functions by JS name with JS-like arguments (numbers as Double, arrays as lists),
// hands events to a listener, and creates their views and sets props by name.
package expo.modules.kotlin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.functions.Queues
import expo.modules.kotlin.modules.FunctionDefinition
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinitionData
import kotlin.reflect.KClass

class AppContext(val reactContext: Context?, val currentActivity: Activity?)

interface Promise {
  fun resolve(value: Any?)
}

/** The JS side's view of a call: settled once, with a value or a rejection's message. */
class HostPromise : Promise {
  var settled = false
    private set
  var value: Any? = null
    private set
  var error: String? = null
    private set

  override fun resolve(value: Any?) {
    if (!settled) {
      settled = true
      this.value = value
    }
  }

  fun reject(message: String) {
    if (!settled) {
      settled = true
      error = message
    }
  }
}

class ModuleHost(context: Context, activity: Activity?, moduleClasses: List<KClass<out Module>>) {
  val appContext = AppContext(context, activity)

  /** Receives each declared event a module sends: module name, event name, body. */
  var onEvent: ((String, String, Map<String, Any?>?) -> Unit)? = null

  private val main = Handler(Looper.getMainLooper())
  private val definitions: Map<String, ModuleDefinitionData>

  init {
    val created = moduleClasses.map { cls ->
      val module = cls.java.getDeclaredConstructor().newInstance()
      module.appContext = appContext
      val definition = module.definition()
      module.eventSink = { name, body ->
        if (name in definition.events) onEvent?.invoke(definition.name, name, body)
      }
      definition
    }
    definitions = created.associateBy { it.name }
    created.forEach { definition -> definition.onCreate.forEach { it() } }
  }

  val moduleNames: Set<String> get() = definitions.keys

  fun functionNames(module: String): Set<String> = definition(module).functions.keys

  fun call(module: String, function: String, vararg args: Any?): HostPromise =
    invoke(function(definition(module).functions, module, function), args.toList())

  fun createView(module: String, context: Context): View {
    val view = (definition(module).view ?: throw IllegalArgumentException("$module has no view"))
      .viewClass.java.getConstructor(Context::class.java, AppContext::class.java)
    return view.newInstance(context, appContext)
  }

  fun setProp(view: View, name: String, value: Any?) {
    val prop = viewDefinition(view).props[name]
      ?: throw IllegalArgumentException("${view.javaClass.simpleName} has no prop $name")
    prop.setter(view, convert(value, prop.type))
  }

  fun callView(view: View, function: String, vararg args: Any?): HostPromise =
    invoke(function(viewDefinition(view).functions, view.javaClass.simpleName, function), listOf(view) + args)

  fun onNewIntent(intent: Intent) = definitions.values.forEach { d -> d.onNewIntent.forEach { it(intent) } }

  fun destroy() = definitions.values.forEach { d -> d.onDestroy.forEach { it() } }

  private fun definition(module: String) =
    definitions[module] ?: throw IllegalArgumentException("No module $module")

  private fun viewDefinition(view: View) =
    definitions.values.mapNotNull { it.view }.firstOrNull { it.viewClass.isInstance(view) }
      ?: throw IllegalArgumentException("No module registers ${view.javaClass.simpleName}")

  private fun function(functions: Map<String, FunctionDefinition>, owner: String, name: String) =
    functions[name] ?: throw IllegalArgumentException("$owner has no function $name")

  // A throw in the body rejects the promise with its message; a body that takes no Promise
  // resolves with what it returns.
  private fun invoke(function: FunctionDefinition, args: List<Any?>): HostPromise {
    val promise = HostPromise()
    val run = Runnable {
      try {
        val given = args.iterator()
        val values = function.argTypes.map { type ->
          if (type == Promise::class) promise else convert(if (given.hasNext()) given.next() else null, type)
        }
        val result = function.body(values)
        if (Promise::class !in function.argTypes) promise.resolve(result.takeUnless { it == Unit })
      } catch (e: Exception) {
        promise.reject(e.message ?: e.toString())
      }
    }
    if (function.queue == Queues.MAIN) main.post(run) else run.run()
    return promise
  }

  private fun convert(value: Any?, type: KClass<*>): Any? = when {
    value == null -> null
    type == Int::class -> (value as Number).toInt()
    type == Double::class -> (value as Number).toDouble()
    type == DoubleArray::class -> (value as List<*>).map { (it as Number).toDouble() }.toDoubleArray()
    type.isInstance(value) -> value
    else -> throw CodedException("Cannot convert ${value.javaClass.simpleName} to ${type.simpleName}")
  }
}
