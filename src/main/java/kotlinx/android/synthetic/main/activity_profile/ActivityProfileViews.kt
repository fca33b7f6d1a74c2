/*
 * Gives an Activity typed accessors for the profile screen's views, by their resource ids.
 */
package kotlinx.android.synthetic.main.activity_profile

import android.app.Activity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garlafen.pasitos.R

// The views of activity_profile that ActivityProfile names, looked up in the activity.

val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)
/**
 * Every access runs a fresh findViewById on the activity, so these work only after the layout is
 * set. Code that reads a view repeatedly may keep it in a local.
 */
val Activity.tvName: TextView get() = findViewById<TextView>(R.id.tvName)
val Activity.tvAge: TextView get() = findViewById<TextView>(R.id.tvAge)
val Activity.tvBloodGroup: TextView get() = findViewById<TextView>(R.id.tvBloodGroup)
val Activity.tvWeight: TextView get() = findViewById<TextView>(R.id.tvWeight)
val Activity.tvGender: TextView get() = findViewById<TextView>(R.id.tvGender)
val Activity.iv_profile: ImageView get() = findViewById<ImageView>(R.id.iv_profile)
val Activity.layoutTop: View get() = findViewById<View>(R.id.layoutTop)
