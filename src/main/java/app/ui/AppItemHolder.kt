/*
 * Holds one row of the menu list and opens a settings page when the row's icon is tapped. The
 * constructor makes this holder the icon's click listener. onClick finds the row's item in the
 * adapter by its current binding position. For the apps list option it replaces the settings
 * container with a new apps settings fragment and adds the change to the back stack. Other options
 * do nothing.
 */
package app.ui

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.MenuItemBinding
import app.menu.MenuOption
import app.menu.SelectedOverlayMenuPlaceholderItem
import com.oblavel.easyslider.FragmentAdvancedSliderAppsSettings
import com.oblavel.easyslider.R

class AppItemHolder(val adapter: MenuItemsAdapter, itemView: MenuItemBinding) :
    RecyclerView.ViewHolder(itemView.root as RelativeLayout), View.OnClickListener {
    @JvmField
    val titleView: TextView = itemView.title as TextView
    @JvmField
    val iconView: ImageView = itemView.icon as ImageView

    /**
     * Only the icon receives clicks, not the whole row.
     */
    init {
        iconView.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // bindingAdapterPosition gives the row's current position in this adapter, so the lookup
        // follows moved rows. The cast needs the item at that position to be a
        // SelectedOverlayMenuPlaceholderItem.
        val selectedOverlayMenuPlaceholderItem =
            adapter.items[this.bindingAdapterPosition] as SelectedOverlayMenuPlaceholderItem
        // Only the shortcuts option opens a settings page
        val settingsFragment: FragmentAdvancedSliderAppsSettings? =
            when (selectedOverlayMenuPlaceholderItem.option) {
                MenuOption.APPS_LIST -> FragmentAdvancedSliderAppsSettings()
                else -> null
            }
        // With a null fragment no transaction is started.
        settingsFragment?.also { fragment ->
            val fragmentManager: FragmentManager =
                (adapter.context as AppCompatActivity).supportFragmentManager
            // Adding to the back stack lets Back return to the page that was in the settings
            // container. This needs adapter.context to be an AppCompatActivity.
            fragmentManager
                .beginTransaction()
                .replace(R.id.settings, fragment)
                .addToBackStack(null)
                .commit()
        }
    }

    override fun toString(): String {
        return ""
    }
}
