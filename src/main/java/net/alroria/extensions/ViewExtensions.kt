/*
 * Converts density-independent pixels to physical pixels using the view's display metrics. For
 * example, 8dp at density 2.0 gives 16f. The Int overload converts to Float first.
 */
package net.alroria.extensions

import android.util.TypedValue
import android.view.View

fun View.dpToPx(dp: Float): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
}

fun View.dpToPx(dp: Int): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics)
}
