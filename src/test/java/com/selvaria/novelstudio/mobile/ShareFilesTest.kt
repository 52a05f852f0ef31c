/*
 * Drives the ShareFiles module against files written into the activity's filesDir. share wraps
 * ACTION_SEND_MULTIPLE in a chooser with content URIs from the app's FileSystemFileProvider.
 * shareWithText with no files sends plain text. displayName returns a file's name for a provider
 * URI. Failures come back as the promise's rejection message, read through error, and the shadow
 * activity shows which intent, if any, was started.
 */
package com.selvaria.novelstudio.mobile

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShareFilesTest {
  private val activity = AppHarness.launch().get()
  private val host = activity.host

  /**
   * Each file holds its own name as text, so it exists before it is shared.
   */
  private fun file(name: String) = File(activity.filesDir, name).apply { writeText(name) }

  /**
   * Returns the whole HostPromise, not just its value, so tests can check settled and error.
   */
  private fun call(function: String, vararg args: Any?) = AppHarness.await(host.call("ShareFiles", function, *args))

  @Test
  fun shareStartsAChooserWithEveryFileReadable() {
    val urls = listOf(Uri.fromFile(file("a.txt")).toString(), Uri.fromFile(file("b.png")).toString())
    val result = call("share", urls)
    assertTrue(result.settled)
    assertNull(result.error)

    val chooser = shadowOf(activity).nextStartedActivity
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
    assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
    assertEquals("*/*", send.type)
    val uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
    assertEquals(
      listOf("a.txt", "b.png").map { "content://com.selvaria.novelstudio.mobile.FileSystemFileProvider/files/$it" },
      uris.map { it.toString() }
    )
    // clipData holds the same URIs in the same order; the read-grant flag applies to URIs carried
    // in clipData.
    assertEquals(uris, (0 until send.clipData!!.itemCount).map { send.clipData!!.getItemAt(it).uri })
    assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
  }

  @Test
  fun shareRejectsAMissingFileAndNothingToShare() {
    val missing = call("share", listOf(Uri.fromFile(File(activity.filesDir, "gone.txt")).toString()))
    // The message names only the file, not its full path.
    assertEquals("文件不存在：gone.txt", missing.error)
    assertEquals("没有可分享的文件", call("share", emptyList<String>()).error)
    // Neither failed call started an activity.
    assertNull(shadowOf(activity).nextStartedActivity)
  }

  @Test
  fun shareWithTextAloneSendsPlainText() {
    // With an empty file list and some text, share picks ACTION_SEND with text/plain instead of a
    // stream list.
    assertNull(call("shareWithText", emptyList<String>(), "第一章").error)
    val send = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
    assertEquals(Intent.ACTION_SEND, send.action)
    assertEquals("text/plain", send.type)
    assertEquals("第一章", send.getStringExtra(Intent.EXTRA_TEXT))
  }

  @Test
  fun displayNameOfAProviderUriAndOfOneNobodyServes() {
    file("chapter.txt")
    val uri = "content://com.selvaria.novelstudio.mobile.FileSystemFileProvider/files/chapter.txt"
    assertEquals("chapter.txt", call("displayName", uri).value)
    // A URI whose authority nothing in the app serves gives a null value.
    assertNull(call("displayName", "content://nobody.here/x").value)
  }
}
