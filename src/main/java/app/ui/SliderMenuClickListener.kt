/*
 * Handles two unrelated clicks, chosen by action, and casts host, config and target to different
 * types in each case. Action 0 shows an apps mode picker in the edit activity, with the radio
 * button checked that matches the shared mode holder. Any other action lists every activity that
 * answers the create-shortcut intent and shows the list in a dialog. The dialog's adapter and
 * recycler view are stored on the apps settings fragment.
 */
package app.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.menu.ShortcutsListPlaceholderItem
import com.oblavel.easyslider.ActivityAdvancedSliderEditViews
import com.oblavel.easyslider.FragmentAdvancedSliderAppsSettings
import com.oblavel.easyslider.R
import java.io.Serializable
import kotlin.jvm.internal.Ref

/**
 * The arguments are untyped. Action 0 needs the activity, an IntRef and a MultiFunction; other
 * actions need a PackageManager, a String and the fragment. Any other mix fails with
 * ClassCastException in onClick.
 */
class SliderMenuClickListener(
    val host: Any,
    val config: Serializable,
    val target: Any,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val activity = host as ActivityAdvancedSliderEditViews
                val mode = config as Ref.IntRef
                val callback = target as MultiFunction
                val modeLayout = activity.layoutInflater.inflate(
                    R.layout.advanced_menu_expert_apps_mode_select_layout, null
                ) as ViewGroup
                val radioGroup = modeLayout.findViewById<RadioGroup>(R.id.radGrpMode)
                // Mode 1 checks pinned only, 2 checks recents only, and any other value, such as
                // 0, checks combined.
                val checkedId = when (mode.element) {
                    1 -> R.id.radPinnedOnly
                    2 -> R.id.radRecentsOnly
                    else -> R.id.radCombined
                }
                radioGroup.check(checkedId)
                // The listener gets the same mode holder, callback and activity.
                radioGroup.setOnCheckedChangeListener(RadioModeListener(mode, callback, activity))
                modeLayout.setOnClickListener(EditViewsClickListener(activity, 2))
                // Passes -1 for both coordinates, where the touch path passes the recorded press
                // position.
                activity.showOptionsMenu(modeLayout, -1, -1)
            }
            else -> {
                val packageManager = host as PackageManager
                val iconPackName = config as String
                val fragmentAdvancedSliderAppsSettings = target as FragmentAdvancedSliderAppsSettings
                // Finds activities that handle ACTION_CREATE_SHORTCUT. With no results, the loop
                // adds nothing and the dialog shows an empty list.
                val intent = Intent("android.intent.action.CREATE_SHORTCUT")
                val queryIntentActivities = packageManager.queryIntentActivities(intent, 0)
                val arrayList = ArrayList<ShortcutsListPlaceholderItem>()
                val size = queryIntentActivities.size
                for (index in 0 until size) {
                    // The item's first field is the index as text, for example "2" for the third
                    // activity.
                    val boxedIndex: Any = index
                    val valueOf = boxedIndex.toString()
                    // With an empty pack name, the activity's own icon is used. Otherwise the icon
                    // pack is asked by package name, falling back to the activity icon when the
                    // fragment has no pack resources or the pack has no drawable for that package.
                    val drawable: Drawable =
                        if (iconPackName == "") queryIntentActivities[index].activityInfo.loadIcon(
                            packageManager
                        ) else (fragmentAdvancedSliderAppsSettings.iconPackResources?.getIconDrawable(
                            queryIntentActivities[index].activityInfo.packageName
                        ) ?: queryIntentActivities[index].activityInfo.loadIcon(packageManager))
                    val charSequence =
                        queryIntentActivities[index].activityInfo.loadLabel(packageManager)
                            .toString()
                    val packageName = queryIntentActivities[index].activityInfo.packageName
                    val activityName = queryIntentActivities[index].activityInfo.name
                    arrayList.add(
                        ShortcutsListPlaceholderItem(
                            valueOf, drawable, charSequence, packageName, activityName
                        )
                    )
                }

                // A theme id of 0 takes the context's default dialog theme.
                val dialog = AppCompatDialog(fragmentAdvancedSliderAppsSettings.requireContext(), 0)
                dialog.findViewById<TextView>(R.id.title)?.setSingleLine(false)
                dialog.setTitle(R.string.select_shortcuts_for_advanced_slider_dialog_title)
                dialog.setContentView(R.layout.fragment_apps_list_shortcut_list)
                dialog.setOnShowListener(DialogShowListener2(dialog))
                // The adapter's click listener gets the dialog and the fragment. The adapter is
                // stored on the fragment as touchHelperAdapter before being filled.
                val shortcutsAdapter = ShortcutListAdapter(
                    fragmentAdvancedSliderAppsSettings.requireContext(),
                    CreateShortcutListener(dialog, fragmentAdvancedSliderAppsSettings)
                )
                fragmentAdvancedSliderAppsSettings.touchHelperAdapter = shortcutsAdapter
                shortcutsAdapter.items = arrayList
                shortcutsAdapter.notifyDataSetChanged()
                // The recycler view takes its adapter back from the fragment. It is also stored as
                // pinnedRecyclerView, and the layout must contain shortcuts_list for the later
                // assertion to pass.
                val recyclerView = dialog.findViewById<RecyclerView>(R.id.shortcuts_list)?.apply {
                    adapter = fragmentAdvancedSliderAppsSettings.touchHelperAdapter
                    layoutManager = LinearLayoutManager(fragmentAdvancedSliderAppsSettings.requireContext())
                    setHasFixedSize(true)
                }
                fragmentAdvancedSliderAppsSettings.pinnedRecyclerView = recyclerView
                recyclerView!!.scrollToPosition(0)
                dialog.show()
            }

        }
    }
}
