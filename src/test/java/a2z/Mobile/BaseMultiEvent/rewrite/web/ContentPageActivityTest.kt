/*
 * Robolectric tests of the web content screen, which loads a URL under a given title. In these
 * tests, the WebViewClient routes tel, mailto, PDF, intent:, store and in-app navigation links and
 * leaves plain links to the page. The download listener asks for storage permission and then hands
 * the file to DownloadManager, and a stored PDF is copied out and shared through the FileProvider.
 * The chrome client's file chooser offers the gallery and passes the picked URI back to the page's
 * callback.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.web

import a2z.Mobile.testing.*
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.*
import a2z.Mobile.BaseMultiEvent.rewrite.video.VideoListActivity
import a2z.Mobile.start.*
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.*
import android.content.*
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.os.StrictMode
import android.support.v4.content.FileProvider
import android.webkit.ValueCallback
import java.io.File
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContentPageActivityTest {
    /**
     * Every test opens the same URL and title.
     */
    private fun open() = start(ContentPageActivity::class.java, "url" to "http://127.0.0.1:9/agenda", "title" to "Agenda")

    @Test fun loadsTheUrlUnderItsTitle() {
        val a = open()
        assertEquals("http://127.0.0.1:9/agenda", shadowOf(a.webView).lastLoadedUrl)
        assertEquals("Agenda", a.supportActionBar!!.title)
    }

    /** Each kind of link goes where it belongs; plain web links stay in the page. */
    @Test fun linksAreRoutedByKind() {
        install(EventFile().navRow(5, "Videos"))
        NavigationManager.getInstance().setNavigations(navigations())
        val a = open()
        val client = shadowOf(a.webView).webViewClient
        // Asserts the link was handled and returns the intent it started, or null if it started
        // none.
        fun follow(url: String): Intent? {
            assertTrue(url, client.shouldOverrideUrlLoading(a.webView, url))
            return shadowOf(app).nextStartedActivity
        }
        assertEquals(Intent.ACTION_DIAL to "tel:5551234", follow("tel:5551234").let { it!!.action to it.dataString })
        assertEquals(Intent.ACTION_SENDTO to "mailto:a@b.org", follow("mailto:a@b.org").let { it!!.action to it.dataString })
        // The upper-case ".PDF" extension is still recognised as a PDF, and the file is opened by
        // its URL with type application/pdf.
        val pdf = follow("http://127.0.0.1:9/Docs/Guide.PDF")!!
        assertEquals("application/pdf" to "http://127.0.0.1:9/Docs/Guide.PDF", pdf.type to pdf.dataString)
        // These two intent: links are reported as handled, but no activity is started for either.
        assertNull(follow("intent://x#Intent;component=${app.packageName}/${VideoListActivity::class.java.name};end"))
        assertNull(follow("intent://x#Intent;package=no.such.app;end"))
        val store = follow("https://play.google.com/store/apps/details?id=x")!!
        assertEquals(Intent.ACTION_VIEW to "https://play.google.com/store/apps/details?id=x", store.action to store.dataString)
        val inApp = follow("a2z://navigation/5")!!
        assertEquals(VideoListActivity::class.java.name, inApp.component!!.className)
        assertTrue(inApp.getBooleanExtra("animate_exit", false))
        // A plain web link and an unregistered navigation id both stay in the WebView and start
        // nothing.
        for (web in listOf("http://127.0.0.1:9/rooms", "a2z://navigation/6")) {
            assertFalse(web, client.shouldOverrideUrlLoading(a.webView, web))
            assertNull(web, shadowOf(app).nextStartedActivity)
        }
    }

    @Test fun downloadAsksForStorageThenQueuesIt() {
        val a = open()
        // The arguments are the URL, user agent, content disposition, MIME type and content
        // length.
        shadowOf(a.webView).downloadListener.onDownloadStart("http://127.0.0.1:9/f/report.pdf", "agent",
            "attachment; filename=\"report.pdf\"", "application/pdf", 10)
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(a).lastRequestedPermission.requestedPermissions[0])
        // The grant is delivered with request code 1313, which queues the download and closes the
        // activity.
        a.onRequestPermissionsResult(1313, arrayOf(WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val dm = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        dm.query(DownloadManager.Query()).use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("http://127.0.0.1:9/f/report.pdf", it.getString(it.getColumnIndex(DownloadManager.COLUMN_URI)))
        }
        assertTrue(a.isFinishing)
    }

    /** A stored PDF is opened from its copy once storage is granted, under the link's own case. */
    @Test fun storedPdfOpensAfterTheGrant() {
        // The stored copy sits in the app's private "documents_" folder for the event, under the
        // same upper-case name as the link.
        File(app.getDir("documents_$key", Context.MODE_PRIVATE), "Guide.PDF").writeText("%PDF")
        val a = open()
        // Handling the link asks for storage permission instead of opening the file straight away.
        assertTrue(shadowOf(a.webView).webViewClient.shouldOverrideUrlLoading(a.webView, "http://127.0.0.1:9/Docs/Guide.PDF"))
        // as a device does for the app's target SDK: a file:// URI handed to another app throws
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build())
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        // The grant arrives with request code 1, which is the code that opens the stored PDF; the
        // download test answers with 1313.
        a.onRequestPermissionsResult(1, arrayOf(WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Puts the lax policy back, so the strict policy does not carry over into later tests.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX)
        val copy = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Guide.PDF")
        assertEquals(FileProvider.getUriForFile(app, "${app.packageName}.fileprovider", copy), shadowOf(app).nextStartedActivity.data)
        assertEquals("%PDF", copy.readText())
    }

    /** A file name without a known extension is queued with no type guessed from it. */
    @Test fun downloadOfOtherFilesIsNotLabelledPdf() {
        // Permission is granted first, so each download is queued at once without a request.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        val dm = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // A fresh activity is opened for each name; DownloadManager request ids 0 and 1 follow the
        // loop index.
        for ((n, name) in listOf("notes", "notes.zip").withIndex()) {
            shadowOf(open().webView).downloadListener.onDownloadStart("http://127.0.0.1:9/f/$name", "agent",
                "attachment; filename=\"$name\"", "application/zip", 10)
            // The server's "application/zip" type is not copied onto the request, whether or not
            // the name has an extension.
            assertNull(name, shadowOf(dm.getRequest(n.toLong())).mimeType)
        }
    }

    @Test fun fileChooserOffersGalleryAndHandsBackThePick() {
        val a = open()
        var picked: Array<Uri>? = null
        // Returning true tells the WebView that the screen will deliver the result through the
        // callback.
        assertTrue(shadowOf(a.webView).webChromeClient.onShowFileChooser(a.webView, ValueCallback { picked = it }, null))
        val chooser = shadowOf(a).nextStartedActivityForResult
        // The chooser wraps the gallery intent, which is read back from EXTRA_INTENT.
        val gallery = chooser.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", gallery.action to gallery.type)
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://pics/1")))
        // The single URI from the result is passed back as a one-element array.
        assertEquals("content://pics/1", picked!!.single().toString())
    }
}
