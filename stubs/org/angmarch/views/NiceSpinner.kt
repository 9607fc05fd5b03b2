// Stand-in for NiceSpinner, which no registry here serves: a TextView showing the chosen item;
// a tap lists the items, and a pick shows it and tells the listener.
package org.angmarch.views

import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.widget.AdapterView
import android.widget.TextView

class NiceSpinner(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    var onItemSelectedListener: AdapterView.OnItemSelectedListener? = null
    private var items = arrayOf<String>()

    init {
        setOnClickListener {
            // Items show in an AlertDialog here, where the library opens a dropdown popup under
            // the view.
            AlertDialog.Builder(context)
                .setItems(items) { _, position ->
                    setSelectedIndex(position)
                    onItemSelectedListener?.onItemSelected(null, this, position, position.toLong())
                }
                .show()
        }
    }

    fun attachDataSource(list: List<Any>) {
        items = list.map { it.toString() }.toTypedArray()
        setSelectedIndex(0)
    }

    fun setSelectedIndex(position: Int) {
        text = items.getOrNull(position)
    }
}
