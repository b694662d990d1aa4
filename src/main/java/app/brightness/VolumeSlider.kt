/*
 * Drives the music stream's volume and mute state through AudioManager, working in slider units,
 * which are the raw stream level divided by volumeStep. setVolumeLevel is the single write path.
 * It tries setStreamVolume while volumeMode is 1, then falls back to stepping with
 * adjustStreamVolume, and sets volumeMode from which way reached the target. tryChange mutes or
 * unmutes by cycling through three ways, starting at muteStep and remembering the one that worked.
 * applyValue unmutes before setting a positive level, and enforceLimit probes for the highest
 * level the system accepts and warns about it.
 */
package app.brightness

import android.content.Context
import android.content.ContextWrapper
import android.media.AudioManager
import android.os.Build
import android.support.v4.media.session.ContextUtils
import app.ui.MessageType
import com.oblavel.easyslider.R
import compat.AudioUtils
import app.util.getPreference
import app.storage.TinyDB
import kotlin.math.abs

class VolumeSlider( context: ContextWrapper, contextLocale: Context, baseLength: Int, crossSize: Int, val isHorizontalLarge: Boolean, isSmallVertical: Boolean ) : BaseSlider( context, contextLocale, baseLength, crossSize, isHorizontalLarge, isSmallVertical )
{
    /**
     * Zero means no limit has been found yet; enforceLimit stores the highest level the system
     * kept while probing, then reapplies it on later calls.
     */
    var volumeLimit = 0

    @JvmField
    var showVolumeUi = true
    /**
     * Only the value 1 makes setVolumeLevel try setStreamVolume first; setVolumeLevel itself sets
     * 2 after the stepping path succeeds and 1 otherwise.
     */
    var volumeMode = 1 // 1: AudioManager::setStreamVolume() 2: AudioManager::adjustStreamVolume()

    // 1: adjustStreamVolume() 2: setStreamMute() 3: set the volume level directly
    var muteStep = 1

    val sliderContext: Context? = context
    val localeContext: Context? = contextLocale
    val m: AudioManager = context.getSystemService( Context.AUDIO_SERVICE ) as AudioManager
    val tinyDB = TinyDB( context.applicationContext )
    /**
     * With a stream maximum of 150 the step is 10, so the slider runs 0..15; a maximum of 15 gives
     * step 1. Integer division drops any remainder, so 155 also maps to 15.
     */
    val volumeStep = if ( m.getStreamMaxVolume( AudioManager.STREAM_MUSIC ) >= 100 ) 10 else 1

    init
    {
        var _resid = 0
        var _resid2: Int
        if ( isHorizontalLarge && AdvancedSliderOverlay.menuStyle != IconShape.FLAT )
        {
            _resid = R.color.blue_royal
            _resid2 = R.drawable.advanced_slider_volume_menu_bg_for_filled_style
        } else
        {
            _resid = 0
            _resid2 = R.drawable.advanced_slider_volume_menu_bg_for_empty_style
        }
        activeIconRes = R.drawable.ic_audio_vol
        inactiveIconRes = R.drawable.ic_audio_vol_mute
        iconRes = _resid
        backgroundRes = _resid2
        // Scale must be set before strokeWidth is derived from it below.
        if ( isHorizontalLarge ) prepareSpace()
        val baseWidth_ = if ( isHorizontalLarge ) 5 else 1
        trackBgRes = R.drawable.volume_slider_bg
        strokeRes = R.color.blue_light2
        baseWidth = baseWidth_
        val lineMinHeightI: Int = (baseWidth_ * scale).toInt()
        // Keeps the stroke at least one pixel; for example, width 1 at scale 0.5 truncates to 0
        // and becomes 1.
        strokeWidth = if ( lineMinHeightI > 0 ) lineMinHeightI else 1
        warnTextRes = R.string.volume_limited_by_safe_volume
        warnDuration = R.drawable.ic_audio_vol_blue
        warnDurationAlt = R.drawable.ic_audio_vol_mute_blue
        warnTextResB = R.string.volume_unmuted
        warnTextResA = R.string.volume_muted
        val max: Int = getMaxValue()
        // The !! and toFloat throw if the stored text is null or not numeric.
        val vol1: Float = TinyDB.preferences.getString( "volume_min", "1" )!!.toFloat()
        val vol2: Float = TinyDB.preferences.getString( "volume_max", "100" )!!.toFloat()
        val vol3: Float = (
                TinyDB.preferences.getString( "volume_middle", "55" )!!.toFloat() * max / 100f
                ).toInt().toFloat()
        markerPercent = vol1 * 100 / max.toFloat()
        // The upper marker rounds down to a whole level before turning back into a percent: max 15
        // and volume_max 55 give 8.25, then 8, then 53.3.
        markerLimitU = (vol2 * max / 100f).toInt() * 100f / max
        // vol3 is already a truncated level, so middle 55 with max 15 gives level 8 and marker
        // 53.3.
        markerLimitV = (vol3 * 100 / max.toFloat())
        lineColorRes = R.color.gray2
    }

    fun refreshVolume()
    {
        // Both calls keep the current level and only bring up the system volume panel.
        if ( volumeMode == 1 ) m.setStreamVolume( AudioManager.STREAM_MUSIC, m.getStreamVolume( AudioManager.STREAM_MUSIC ), AudioManager.FLAG_SHOW_UI )
        m.adjustStreamVolume( AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI )
    }

    override fun isActive(): Boolean
    {
        val volumeActive: Boolean
        // From Android M on, a muted flag also counts as inactive; before that only level 0 does.
        volumeActive = if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
        {
            val v: Boolean = AudioUtils.isStreamMuted( m )
            !( v || getCurrentValue() == 0 )
        } else
        {
            getCurrentValue() != 0
        }
        return volumeActive
    }

    override fun canChange( active: Boolean ): Boolean
    {
        return true
    }

    override fun getCurrentValue(): Int
    {
        return m.getStreamVolume( AudioManager.STREAM_MUSIC ) / volumeStep
    }

    override fun getMaxValue(): Int
    {
        return m.getStreamMaxVolume( AudioManager.STREAM_MUSIC ) / volumeStep
    }

    override fun prepareSpace()
    {
        setScale( (getPreference( sliderContext!!, "volumeMenuScaleFactor", 1.0f ) as Number).toFloat() )
    }

    override fun tryChange( active: Boolean, forWake: Boolean ): Boolean
    {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
        {
            val current_vol = getCurrentValue()
            val wasActive = isActive()
            // lastVolume is written only when an audible stream is being muted and the value
            // changed; way 3 reads it back when waking.
            if ( wasActive && !active && TinyDB.preferences.getInt( "lastVolume", -1 ) != current_vol ) tinyDB.putInt( "lastVolume", current_vol )
            // A stream already in the asked state is left as it is, so an audible level stays.
            if ( active == wasActive ) return true
            var flag = muteStep
            // At most three attempts, cycling 1, 2, 3, 1. For example, with muteStep 2 the order
            // is 2, 3, 1.
            for ( n_fail in 0 until 3 )
            {
                when ( flag )
                {
                    1 ->
                    {
                        m.adjustStreamVolume( AudioManager.STREAM_MUSIC, if ( active ) 100 else -100, 0 )
                    }
                    2 ->
                    {
                        m.setStreamMute( AudioManager.STREAM_MUSIC, !active )
                    }
                    3 ->
                    {
                        if ( !active )
                        {
                            setVolumeLevel( 0, false, false )
                        } else
                        {
                            // A wake restores lastVolume, and -1 means nothing was saved, so no
                            // level is set; a plain unmute uses level 1.
                            val vol =
                                if ( forWake ) TinyDB.preferences.getInt( "lastVolume", -1 ) else 1
                            if ( vol >= 0 )
                            {
                                setVolumeLevel( vol, false, false )
                            }
                        }
                    }
                    else -> continue
                }
                val ret = isActive()
                // The way that worked is kept in muteStep, so the next call tries it first.
                if ( active != wasActive && active == ret )
                {
                    muteStep = flag
                    break
                }
                // after the last way, start over with the first one
                flag = if ( flag == 3 ) 1 else flag + 1
            }
            // make sure an unmuted stream is audible
            if ( active && getCurrentValue() == 0 ) setVolumeLevel( 1, false, false )
            return true
        }
        // Before Android M only setStreamMute is used, and the result is not checked.
        m.setStreamMute( AudioManager.STREAM_MUSIC, !active )
        return true
    }

    override fun applyValue( percent: Int )
    {
        // A muted stream is unmuted first, so a positive level becomes audible; percent is passed
        // on as a slider level.
        if ( !isActive() && percent > 0 ) tryChange( true, false )
        // The system volume UI is requested only for sliders that are not the large horizontal
        // kind.
        setVolumeLevel( percent, !isHorizontalLarge, false )
    }

    fun enforceLimit( percent: Int )
    {
        val v_max: Int = getMaxValue()
        var v_curr: Int = getCurrentValue()
        // Nothing happens at the maximum, or when the requested level is not above the current
        // one.
        if ( v_curr == v_max || percent <= v_curr ) return
        if ( volumeLimit == 0 )
        {
            // raise step by step until the system stops following
            do
            {
                // For example, from 8, levels 9 and 10 are accepted, then 11 leaves 10, so
                // volumeLimit ends at 10.
                volumeLimit = v_curr
                setVolumeLevel( v_curr + 1, true, false )
                v_curr = getCurrentValue()
            } while ( volumeLimit != v_curr )
        } else
        {
            // A stored limit is reapplied only if it is within range and differs from the request.
            if ( volumeLimit > 0 && volumeLimit <= v_max && percent != volumeLimit )
            {
                setVolumeLevel( volumeLimit, true, false )
            }
        }
        val context = localeContext!!
        // A limit of 10 out of 15 shows as "66.7%"; String.format uses the default locale.
        val message = context.resources.getString(
            R.string.volume_limited_to, String.format(
                "%.1f",
                volumeLimit * 100f / v_max
            ) + "%"
        )
        ContextUtils.showMessage( context, message, R.drawable.ic_audio_vol_blue, MessageType.WARNING )
    }

    fun setVolumeLevel( volume: Int, showUi: Boolean, forceShowUi: Boolean )
    {
        // Converts slider units to raw units; level 8 with step 10 becomes 80.
        val original = volume * volumeStep
        val currVol = m.getStreamVolume( AudioManager.STREAM_MUSIC )
        // try the preferred way first
        if ( volumeMode == 1 )
        {
            m.setStreamVolume(
                AudioManager.STREAM_MUSIC, original, if ( forceShowUi ) 1 else if ( showUi && showVolumeUi ) 4 else 8
            )
            val realVolumeLevel = m.getStreamVolume( AudioManager.STREAM_MUSIC )
            // This returns only when the level really moved to the target.
            if ( original != currVol && original == realVolumeLevel && volumeMode != 2 ) return
        }

        val showUiFlag = if ( showUi && showVolumeUi ) 1 else 0
        // The gap is measured after the first attempt; from 50 to 80 with step 10 that is three
        // raise calls.
        var count = original - m.getStreamVolume( AudioManager.STREAM_MUSIC )
        val increase = count > 0
        count = abs( count ) / volumeStep
        for ( i in 0 until count )
        {
            // Only the last step plays a sound, and only when UI is wanted; earlier steps are
            // silent.
            m.adjustStreamVolume(
                AudioManager.STREAM_MUSIC, if ( increase ) AudioManager.ADJUST_RAISE else AudioManager.ADJUST_LOWER, if ( i == count - 1 && showUiFlag != 0 )
                    AudioManager.FLAG_PLAY_SOUND
                else
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
            )
        }
        // An unchanged target leaves volumeMode alone. Otherwise, stepping that reaches the target
        // switches to mode 2, and a miss returns to mode 1.
        if (original != currVol) {
            val volAfterAdjust = m.getStreamVolume(
                AudioManager.STREAM_MUSIC
            )
            if (original == volAfterAdjust)
            {
                volumeMode = 2
                return
            }
            volumeMode = 1
        }
    }
}
