/*
 * Handles touches on a menu edit icon. On press it records the raw screen coordinates and shows
 * the icon as pressed. On release it inflates a picker of menu types and shows it at those
 * coordinates. Each picker button gets a click listener, and buttons for menus the host already
 * has are grayed, with that same flag passed to their listeners. The coordinate holders are shared
 * with the caller, and the popup only uses a fresh location when a press comes before the release.
 */
package app.ui

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.oblavel.easyslider.ActivityAdvancedSliderEditViews
import com.oblavel.easyslider.R
import kotlin.jvm.internal.Ref

/**
 * posXa and posYa are mutable holders owned by the caller, so the coordinates written during a
 * press are visible outside this listener too.
 */
class MenuTouchListener(posXa: Ref.IntRef, posYa: Ref.IntRef, imgIcon: ImageView, layoutEdit: ActivityAdvancedSliderEditViews) :
    View.OnTouchListener {
    val posX: Ref.IntRef
    val posY: Ref.IntRef
    val button: ImageView
    val host: ActivityAdvancedSliderEditViews

    init {
        this.posX = posXa
        this.posY = posYa
        this.button = imgIcon
        this.host = layoutEdit
    }

    override fun onTouch(view: View, event: MotionEvent?): Boolean {
        // A null event is consumed with no effect.
        if (event == null) return true
        when (event.action) {
            // Action 0 is ACTION_DOWN. Raw coordinates are relative to the screen, not the view,
            // so the popup can be placed by absolute position.
            0 -> {
                this.posX.element = event.rawX.toInt()
                this.posY.element = event.rawY.toInt()
                this.button.isPressed = true
            }
            // Action 1 is ACTION_UP. It builds and shows the picker, then reports the click.
            1 -> {
                // The apps and settings listeners share this one ActionTask, built with kind 3.
                val callback = ActionTask(
                    this.host,
                    3
                )
                // Inflated without a parent; showOptionsMenu places the view later.
                @SuppressLint("InflateParams") val viewRoot =
                    this.host.layoutInflater.inflate(R.layout.advanced_menu_expert_add_layout, null)
                val viewOptions = viewRoot as ViewGroup
                val manAdvMenus = this.host.advancedMenus
                // menuOrder holds the menu numbers already placed. Below, the code pairs 4 with
                // the apps button, 2 with volume and 3 with brightness.
                val blockedMenuPositions = manAdvMenus.menuOrder
                val grayColor = ContextCompat.getColor(this.host, R.color.gray3)
                // If 4 is present, the apps button text turns gray and the same flag goes to its
                // listener with index 0.
                blockedMenuPositions.contains(4).also { hasApps ->
                    viewOptions.findViewById<Button>(R.id.btnAppsMenu)
                        .also { if (hasApps) it.setTextColor(grayColor) }
                        .setOnClickListener(
                            AdvancedMenuClickListener(
                                hasApps,
                                callback,
                                this.host,
                                0
                            )
                        )
                }

                // The volume and brightness listeners share one MenuTypeFunction and differ only
                // by index, 0 for volume and 1 for brightness.
                val menuFunction = MenuTypeFunction(blockedMenuPositions, callback, this.host, 0)

                blockedMenuPositions.contains(2).also { hasVolume ->
                    viewOptions.findViewById<Button>(R.id.btnVolumeMenu)
                        .also { if (hasVolume) it.setTextColor(grayColor) }
                        .setOnClickListener(
                            VolumeBrightnessClickListener(
                                menuFunction,
                                0
                            )
                        )
                }

                blockedMenuPositions.contains(3).also { hasBrightness ->
                    viewOptions.findViewById<Button>(R.id.btnBrightnessMenu)
                        .also { if (hasBrightness) it.setTextColor(grayColor) }
                        .setOnClickListener(
                            VolumeBrightnessClickListener(
                                menuFunction,
                                1
                            )
                        )
                }

                // Settings is not tracked in menuOrder. Its presence is the inverse of
                // settingsMenuRemoved, so gray still means the menu is already present, as with
                // the other buttons.
                val hasSettings = !manAdvMenus.settingsMenuRemoved
                viewOptions.findViewById<Button>(R.id.btnSettingsMenu)
                    .also { if (hasSettings) it.setTextColor(grayColor) }
                    .setOnClickListener(
                        AdvancedMenuClickListener(
                            hasSettings,
                            callback,
                            this.host,
                            1
                        )
                    )

                // Uses the position stored at ACTION_DOWN. Without a prior press, the refs keep
                // whatever values they already held.
                this.host.showOptionsMenu(viewOptions, this.posX.element, this.posY.element)
                // Calling performClick keeps click handling, including accessibility, in step,
                // because this listener consumes the whole gesture.
                view.performClick()
                this.button.isPressed = false
            }
            // Action 3 is ACTION_CANCEL: the pressed state is cleared and no popup is shown.
            3 -> this.button.isPressed = false
        }
        // Every event is consumed, so the view's own touch handling never runs.
        return true
    }
}
