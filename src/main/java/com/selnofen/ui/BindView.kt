/*
 * Gives activities a Lazy view looked up by id through ViewBindings.
 */
package com.selnofen.ui

import android.app.Activity
import android.view.View

fun <V : View> Activity.bindView(id: Int): Lazy<V> = ViewBindings.bindView(this, id)
