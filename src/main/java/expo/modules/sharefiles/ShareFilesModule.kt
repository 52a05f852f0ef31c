/*
 * Shares local files, with optional text, through the Android chooser, and looks up a content
 * URI's display name. Both share functions run on the main queue and call send. send turns each
 * URL's path into a FileProvider URI, builds a single or multiple send intent, and grants read
 * access before launching the chooser. It throws CodedException when context, activity, a file or
 * any shareable content is missing.
 */
package expo.modules.sharefiles

import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import expo.modules.kotlin.Promise
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.functions.Queues
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import java.io.File

class ShareFilesModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("ShareFiles")

    AsyncFunction("share") { urls: List<String>, promise: Promise ->
      send(urls, null)
      promise.resolve(null)
    }.runOnQueue(Queues.MAIN)

    AsyncFunction("shareWithText") { urls: List<String>, title: String, promise: Promise ->
      send(urls, title)
      promise.resolve(null)
    }.runOnQueue(Queues.MAIN)

    // Reads DISPLAY_NAME from the first row only; yields null when there is no context, no row, a
    // null column, or the query throws.
    Function("displayName") { url: String ->
      val ctx = appContext.reactContext ?: return@Function null
      try {
        ctx.contentResolver.query(
          Uri.parse(url),
          arrayOf(OpenableColumns.DISPLAY_NAME),
          null, null, null
        )?.use { c ->
          if (c.moveToFirst() && !c.isNull(0)) c.getString(0) else null
        }
      } catch (_: Exception) {
        null
      }
    }
  }

  private fun send(urls: List<String>, text: String?) {
    val ctx = appContext.reactContext
      ?: throw CodedException("找不到 App 上下文")

    val activity = appContext.currentActivity
      ?: throw CodedException("找不到当前页面")

    val authority = "${ctx.packageName}.FileSystemFileProvider"
    val uris = mutableListOf<Uri>()
    val mimeTypes = mutableSetOf<String>()

    for (url in urls) {
      val path = Uri.parse(url).path ?: continue
      val file = File(path)
      if (!file.exists()) {
        throw CodedException("文件不存在：${file.name}")
      }
      // getUriForFile throws IllegalArgumentException when the file lies outside the provider's
      // configured paths.
      uris.add(FileProvider.getUriForFile(ctx, authority, file))

      val ext = file.extension.lowercase()
      val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
        ?: when (ext) {
          "txt" -> "text/plain"
          else -> "application/octet-stream"
        }
      mimeTypes.add(mime)
    }

    // A text-only share is still allowed when every URL was skipped.
    if (uris.isEmpty() && text.isNullOrEmpty()) {
      throw CodedException("没有可分享的文件")
    }

    val intent = when {
      uris.isEmpty() -> Intent(Intent.ACTION_SEND).setType("text/plain")
      uris.size == 1 -> Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
      else -> Intent(Intent.ACTION_SEND_MULTIPLE)
        .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
    }

    if (uris.isNotEmpty()) {
      intent.type = mimeTypes.singleOrNull()
        ?: if (mimeTypes.all { it.startsWith("image/") }) "image/*" else "*/*"
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
      // 以首个 URI 建立 ClipData，其余 URI 逐项追加
      val clip = ClipData.newRawUri(null, uris[0])
      for (i in 1 until uris.size) {
        clip.addItem(ClipData.Item(uris[i]))
      }
      intent.clipData = clip
    }

    if (!text.isNullOrEmpty()) {
      intent.putExtra(Intent.EXTRA_TEXT, text)
    }

    // The chooser also carries the read flag so the grant reaches the chosen target.
    activity.startActivity(
      Intent.createChooser(intent, null).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    )
  }
}
