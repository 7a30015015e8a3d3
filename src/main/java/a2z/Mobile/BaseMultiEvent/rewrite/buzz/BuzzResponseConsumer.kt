/*
 * An RxJava consumer that stores the buzz items of each API response in the local database under
 * the key given at construction. accept casts the value to ExpoResponse<List<Buzz>> without
 * checking it. saveBuzzes passes response.data.result.items to BuzzStore.saveBuzz.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.buzz

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.Database
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.model.Buzz
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.model.ExpoResponse
import a2z.Mobile.BaseMultiEvent.rewrite.data.cache.BuzzStore
import android.content.Context
import io.reactivex.functions.Consumer

internal class BuzzResponseConsumer<T>(private val context: Context, private val key: String) : Consumer<T> {

    override fun accept(response: T) {
        saveBuzzes(response as ExpoResponse<List<Buzz>>)
    }

    fun saveBuzzes(response: ExpoResponse<List<Buzz>>) {
        val database = Database.getInstance(context)
        val buzzes = response.data.result.items
        BuzzStore.saveBuzz(database, key, buzzes)
    }
}
