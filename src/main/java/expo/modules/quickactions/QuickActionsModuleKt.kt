@file:JvmName("QuickActionsModuleKt")

package expo.modules.quickactions

/**
 * The shortcut intent carries this action, and a match marks a shortcut launch.
 */
const val IDEA = "com.example.novel-studio.mobile.idea"
