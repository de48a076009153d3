/*
 * Supplies the rows of a spinner from a list of NoteSummary, using the same row builder for the
 * closed view and the drop-down list. Each row shows the item's text and noteId, and shows a
 * marker when protectNotify is true. It also shows an icon that is looked up by drawable resource
 * name each time the row is bound. A recycled view is reused when Android passes one in; otherwise
 * the row layout is inflated.
 */
package app.note.edit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import com.fc2.blog9.zze128.kiyoshimox.R

/**
 * フリートガールスピナーのカスタマイズAdapterです。
 */
class FleetSpinnerAdapter : BaseAdapter {

    private val context: Context
    /**
     * Every call to getCount, getItem and bindItemView reads this list again, so assigning a new
     * list changes what the next redraw shows.
     */
    @JvmField var data: List<NoteSummary>

    /**
     * コンストラクタ
     */
    constructor(context: Context, objects: ArrayList<NoteSummary>) : super() {
        this.context = context
        this.data = objects
    }

    override fun getCount(): Int {
        return this.data.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return bindItemView(position, convertView)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return bindItemView(position, convertView)
    }

    /**
     * Shared by getView and getDropDownView, so both the selected row and the drop-down rows share
     * one layout and one binding.
     */
    private fun bindItemView(position: Int, aConvertView: View?): View {
        val item = this.data[position]

        var retView: View? = aConvertView ?: LayoutInflater.from(context).inflate(R.layout.spn_fleetgirl, null)
        val txvFleetGirl = retView!!.findViewById<View>(R.id.txvFleetGirl) as TextView
        val txvShipType = retView.findViewById<View>(R.id.txvShipType) as TextView
        val txvNewIcon = retView.findViewById<View>(R.id.txvSpnNewIcon) as TextView
        txvFleetGirl.text = item.text
        txvShipType.text = item.noteId

        // protectNotify must be non-null; a null value throws here before the icon is bound.
        if (item.protectNotify!!) {
            txvNewIcon.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so rows with and without the
            // marker line up.
            txvNewIcon.visibility = View.INVISIBLE
        }

        // An unknown name gives ID 0, and getDrawable(0) throws NotFoundException: the toast is
        // shown and the icon cleared, so a recycled view does not keep the previous item's icon.
        try {
            val imgIcon = retView.findViewById<View>(R.id.imgSpnIcon) as ImageView
            val iconFileName = item.iconFile
            var iconID: Int
            var bitmap: Bitmap? = null

            // A null icon name skips the lookup, which leaves bitmap null and clears the image
            // below.
            if (iconFileName != null) {
                iconID = this.context.resources.getIdentifier(iconFileName, "drawable", this.context.packageName)
                val vdIcon = ResourcesCompat.getDrawable(this.context.resources, iconID, null)
                // Only a BitmapDrawable gives a bitmap; any other drawable type leaves bitmap
                // null, so the row shows no icon.
                if (vdIcon is BitmapDrawable) {
                    bitmap = vdIcon.bitmap
                }
            }

            imgIcon.setImageBitmap(bitmap)

        } catch (e: NullPointerException) {
            // Shows the same message as a missing resource, but does not clear the image.
            Toast.makeText(this.context, this.context.getString(R.string.err_icon_notfound), Toast.LENGTH_SHORT).show()
        } catch (e: android.content.res.Resources.NotFoundException) {
            (retView.findViewById<View>(R.id.imgSpnIcon) as ImageView).setImageBitmap(null)
            Toast.makeText(this.context, this.context.getString(R.string.err_icon_notfound), Toast.LENGTH_SHORT).show()
        }

        return retView
    }

    override fun getItem(position: Int): Any {
        return this.data[position]
    }

    override fun getItemId(position: Int): Long {
        // Every row reports ID 0, so a row is identified only by its position.
        return 0
    }
}
