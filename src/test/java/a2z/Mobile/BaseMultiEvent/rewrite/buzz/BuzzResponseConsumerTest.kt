/*
 * Feeds one parsed server response holding a single buzz item to a consumer for key 77. It checks
 * that the item is saved under 77 only, with its BuzzID and Message read back as id and message.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.buzz

import a2z.Mobile.testing.*
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.model.ExpoResponse
import a2z.Mobile.BaseMultiEvent.rewrite.data.cache.BuzzStore
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.Database
import com.google.gson.Gson
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BuzzResponseConsumerTest {
    @Test fun savesTheItemsUnderItsKey() {
        val json = """{"data":{"result":{"count":"1","items":[{"BuzzID":4,"Title":"Doors open","Message":"8am"}]}}}"""
        BuzzResponseConsumer<Any>(app, "77").accept(Gson().fromJson(json, ExpoResponse::class.java))
        val saved = BuzzStore.getBuzz(Database.getInstance(app), "77").single()
        assertEquals(4 to "8am", saved.id to saved.message)
        assertEquals(0, BuzzStore.getBuzz(Database.getInstance(app), "78").size)
    }
}
