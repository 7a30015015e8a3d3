/*
 * A button that forces white text and a solid background in the stored theme color, replacing any
 * text color or background set in XML.
 */
package a2z.Mobile.BaseMultiEvent.components

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AppDataStore
import a2z.Mobile.Event5208.R
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet

class ColoredButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatButton(context, attrs, defStyleAttr) {

    init {
        // The color is read once, at construction, so an existing button keeps it even if the
        // stored theme color changes later.
        val themeColor = AppDataStore.getInstance().getColor("ThemeColor")

        setTextColor(ContextCompat.getColor(context, R.color.white))
        setBackgroundColor(themeColor)
    }
}
