/*
 * Hosts the settings screens: the activity swaps preference fragments in the R.id.settings
 * container and keeps the title and up arrow in step with the back stack. The floating button
 * starts and stops the overlay service, and the activity binds to it in onStart and unbinds in
 * onStop through one shared connection. Each preference fragment reads and writes through a TinyDB
 * set as its data store. The general screen recomputes seek bar warnings and enabled categories
 * from the stored gesture types. Delayed work goes through uiHandler and the shared mainHandler,
 * and onDestroy clears both.
 */
package com.oblavel.easyslider

import android.app.LocaleManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.os.Vibrator
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentManager
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import app.ui.AppGlobals
import app.ui.ClickHandler
import app.ui.DeferredTask
import app.ui.DialogActionListener
import app.ui.NoOpDialogListener
import app.ui.OverlayServiceConnection
import app.ui.PreferenceChangeHandler
import app.ui.PreferenceClickHandler
import app.ui.PreferenceCommitHandler
import app.ui.StatusLevel
import app.ui.WarningSupplier
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.util.showStatusMessage
import notice.SettingsMenu
import app.storage.TinyDB
import app.ui.util.ViewUtils.Companion.canDrawOverlays
import app.ui.util.ViewUtils.Companion.initVibrator
import app.ui.util.ViewUtils.Companion.isPackageInstalled
import java.util.Locale
import java.util.concurrent.ExecutorService

class MainActivity : AppCompatActivity(), View.OnClickListener, PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    /**
     * Companion state is shared by every instance of the activity, so it survives recreation of
     * any one instance.
     */
    companion object {
        /**
         * Main-thread handler shared by all instances; toggleOverlayService clears everything
         * queued on it before posting its own task.
         */
        @JvmField
        val mainHandler = Handler(Looper.getMainLooper())

        /**
         * Cached language tag used by attachBaseContext on API 24 and below. Empty means it has
         * not been read yet, and attachBaseContext reads the store only while it is empty.
         */
        @JvmField
        var languageCode = ""
    }

    /**
     * Per-instance handler for the delayed tasks posted from onCreate and onResume; onDestroy
     * removes them.
     */
    @JvmField
    val uiHandler = Handler(Looper.getMainLooper())
    /**
     * Start/stop button; its icon and tint show whether the overlay service was last started or
     * stopped from this screen.
     */
    lateinit var fab: FloatingActionButton
    lateinit var tinyDB: TinyDB
    @JvmField
    var resumed = false
    /**
     * Read by toggleOverlayService to check whether the overlay is attached; it is not assigned in
     * this class.
     */
    @JvmField
    var overlayService: OverlayShowingService? = null
    /**
     * Guards unbindService in onStop and stopOverlayService; this class only ever sets it back to
     * false.
     */
    @JvmField
    var isBound: Boolean = false
    /**
     * Created in onStart and reused for start, stop and bind, so an extra written on it stays on
     * it between calls.
     */
    var overlayIntent: Intent? = null
    @JvmField
    var headerFragment: HeaderFragment? = null
    @JvmField
    var unusedFlag = false

    // on old platforms the stored language is applied to the base context here
    @Suppress("deprecation")
    override fun attachBaseContext(base: Context?) {
        var context = base
        val sdk = Build.VERSION.SDK_INT
        // From API 25 on, the base context is passed on unchanged and the stored language is not
        // applied here.
        if (sdk > 24) {
            super.attachBaseContext(context)
            return
        }

        // Only the first attach in the process reads the store, because languageCode lives in the
        // companion object.
        if (languageCode == "") {
            // A TinyDB is constructed before TinyDB.preferences is read; the instance itself is
            // not kept.
            TinyDB(context!!.applicationContext)
            languageCode = TinyDB.preferences.getString("language", "system")!!
        }

        // The value "system" leaves the device locale in place.
        if (languageCode == "system") {
            super.attachBaseContext(context!!)
        } else {
            // For any other tag, such as "de", the process default locale is changed and the
            // activity gets a context built from a configuration carrying that locale.
            val locale = Locale.forLanguageTag(languageCode)
            Locale.setDefault(locale)
            // This is the base resources' own configuration object, changed in place before the
            // new configuration context is built from it.
            val config = context!!.resources.configuration
            config.setLocale(locale)
            context = context.createConfigurationContext(config)
            super.attachBaseContext(context)
        }
    }

    /**
     * The preference library calls this when a row that names a fragment class is clicked;
     * HeaderFragment reaches it through super.onPreferenceTreeClick. It builds that class through
     * the fragment factory with the row's extras as arguments, then shows it in the settings
     * container with the up arrow and the row's title. Returning true tells the library the
     * navigation was handled.
     */
    override fun onPreferenceStartFragment(
        caller: PreferenceFragmentCompat,
        pref: Preference
    ): Boolean {
        val args = pref.extras
        val fragment = supportFragmentManager.fragmentFactory.instantiate(
            classLoader,
            pref.fragment!!
        )
        fragment.arguments = args
        // The caller is kept as the target fragment so the opened screen can refer back to the
        // screen that opened it.
        @Suppress("deprecation")
        fragment.setTargetFragment(caller, 0)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val fm = supportFragmentManager.beginTransaction()
        fm.replace(R.id.settings, fragment)
        // The back stack entry lets back and onSupportNavigateUp return to the caller; the
        // listener in onCreate restores the title when the stack empties.
        fm.addToBackStack(null)
        fm.commit()

        setTitle(pref.title)
        return true
    }

    override fun onClick(view: View) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Only a fresh start adds the header; after recreation the fragment manager restores the
        // fragments itself.
        if (savedInstanceState == null) {
            headerFragment = HeaderFragment()
            val fm = supportFragmentManager.beginTransaction()
            fm.replace(R.id.settings, headerFragment!!)
            fm.commit()
        } else {
            setTitle(savedInstanceState.getCharSequence("tagTitle"))
        }

        // This runs after both branches, so onCreate always ends with the settings title;
        // onRestoreInstanceState runs later and reapplies the saved title.
        setTitle(R.string.title_activity_settings)
        // When the last entry is popped the header screen is visible again, so the title and up
        // arrow go back to their top-level state.
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0) {
                setTitle(R.string.title_activity_settings)
                supportActionBar!!.setDisplayHomeAsUpEnabled(false)
            }
            if (unusedFlag) {
                unusedFlag = false
            }
        }

        tinyDB = TinyDB(applicationContext)
        // The stored app_version is rewritten only when it differs from this build's string.
        if (tinyDB.getString("app_version", "") != "3.59-Pro") {
            tinyDB.putString("app_version", "3.59-Pro")
        }

        fab = findViewById(R.id.fab)
        // The settings rows read AppGlobals.vibrator as a non-null value.
        initVibrator(this)

        // DeferredTask 1 runs one second after creation on uiHandler; onDestroy cancels it if the
        // activity is destroyed first.
        uiHandler.postDelayed(DeferredTask(this,1), 1000)
        fab.setOnClickListener(
            ClickHandler(0, this)
        )
        // This handles the launching intent; later intents sent to an existing instance arrive
        // through onNewIntent.
        handleIntent(intent)
    }

    /**
     * Opens the advanced slider apps screen when the extras carry frgToLoad equal to 3. A missing
     * key reads as 0, so intents without it change nothing, and a null intent or one with no
     * extras returns at once.
     */
    fun handleIntent(intent:Intent?){
        if(intent == null || intent.extras == null) return
        val bundle = intent.extras!!
        if(bundle.getInt("frgToLoad")==3){
            //remove all from stack
            supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            // Clearing the stack first and then adding one entry leaves the new screen exactly one
            // back press above the header.
            val fm = supportFragmentManager.beginTransaction()
            fm.replace(R.id.settings, FragmentAdvancedSliderAppsSettings())
            fm.addToBackStack(null)
            fm.commit()
        }
    }

    /**
     * Both handlers are cleared so that delayed tasks holding this activity do not run after it is
     * gone. Because mainHandler is shared, this also drops tasks that another instance posted to
     * it.
     */
    override fun onDestroy() {
        uiHandler.removeCallbacksAndMessages(null)
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * Runs after onCreate, so the saved title replaces the settings title that onCreate set. The
     * up arrow is shown again when restored screens are on the back stack.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        setTitle(savedInstanceState.getCharSequence("tagTitle"))
        if ((supportFragmentManager.backStackEntryCount) > 0) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * The duplicate check runs on every resume, so its dialog appears again each time while both
     * packages are installed.
     */
    override fun onResume() {
        super.onResume()
        showDuplicateAppWarning()

        resumed = true
        // DeferredTask 2 runs 600 ms later on uiHandler.
        uiHandler.postDelayed(DeferredTask(this,2),600)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The title is saved under "tagTitle", which onCreate and onRestoreInstanceState read
        // back.
        outState.putCharSequence("tagTitle", title)
    }

    /**
     * Binding with BIND_AUTO_CREATE creates the service if it is not running and keeps it alive
     * while bound; overlayIntent is rebuilt on each start.
     */
    override fun onStart() {
        super.onStart()
        overlayIntent = Intent(this, OverlayShowingService::class.java)
        bindService(overlayIntent!!, serviceConnection, BIND_AUTO_CREATE)
    }

    /**
     * Unbinds only while marked bound. Any exception from unbindService is swallowed, and the flag
     * is cleared either way.
     */
    override fun onStop() {
        super.onStop()

        if (isBound) {
            try {
                unbindService(serviceConnection)
            } catch (ignored: Exception) {
            }
            isBound = false
        }
    }

    /**
     * Each up press pops one screen; with an empty back stack the default up handling applies.
     */
    override fun onSupportNavigateUp(): Boolean {
        if (supportFragmentManager.popBackStackImmediate()) {
            return true
        }
        return super.onSupportNavigateUp()
    }

    /**
     * Returns to the top-level screen: it reuses or creates the header fragment, empties the back
     * stack and replaces the container. DeferredTask 0 runs 500 ms later on a new main-looper
     * handler. Setting suggestedConfigureSettings stops toggleOverlayService from scheduling
     * DeferredTask 3.
     */
    fun showHeaderFragment() {
        headerFragment?: run {
            headerFragment = HeaderFragment()
        }
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val fm = supportFragmentManager.beginTransaction()
        fm.replace(R.id.settings, headerFragment!!)
        fm.commit()
        Handler(Looper.getMainLooper()).postDelayed(
            DeferredTask(this,0),
            500
        )
        tinyDB.putBoolean("suggestedConfigureSettings", true)
    }

    /**
     * Shows a dialog with no cancel when both checked package names are installed, and returns
     * whether it did. The message resource depends on whether this app's own package name equals
     * the second checked name. The positive button goes to DialogActionListener 1.
     */
    fun showDuplicateAppWarning(): Boolean {
        if (isPackageInstalled(this, "com.example.easyslider.free")
            && isPackageInstalled(this, "com.example.easyslider")
        ) {
            val stringResourceId = if (packageName == "com.example.easyslider") R.string.remove_free_version_from_pro
                else R.string.remove_free_version_from_free
            val alertBuilder = MaterialAlertDialogBuilder(this).apply {
                setTitle(getString(R.string.dialog_title_open_system_settings))
                setMessage(
                    HtmlCompat.fromHtml(
                        getString(stringResourceId),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
                )
                setCancelable(false)
                setPositiveButton(
                    getString(R.string.ok), DialogActionListener(this@MainActivity, 1)
                )
            }
            alertBuilder.create().show()
            return true
        }
        return false
    }


    fun setFabTint(on: Boolean) {
        //green while the service runs, red while it is stopped
        val r = if (on) R.color.dark_olive_green else R.color.tomato
        fab.backgroundTintList = ColorStateList.valueOf(resources.getColor(r))
    }

    /**
     * Starts the overlay service when overlay drawing is allowed. On API 23+ without that
     * permission, it instead stops an attached overlay and stores overlayServiceRun as false. view
     * anchors the status messages, and null suppresses them; in the denied branch a null view ends
     * the call after the flag is stored. overlayIntent must already exist, so this works only
     * after onStart.
     */
    fun toggleOverlayService(view: View?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            if (overlayService!!.overlayAttached) {
                stopOverlayService(view)
            }
            // Because the default is true, a missing key is also written as false.
            if(tinyDB.getBoolean("overlayServiceRun", true))
                tinyDB.putBoolean("overlayServiceRun", false)
            if (view == null) return
            val colorLimitRect = getString(R.string.const_display_over_other_apps)
            val snackbar = SettingsMenu.make(
                view, HtmlCompat.fromHtml(
                    getString(
                        R.string.display_over_apps_required_2,
                        colorLimitRect,
                        getString(R.string.initialize_header)
                    ), HtmlCompat.FROM_HTML_MODE_LEGACY
                )
            )
            snackbar.show()
            snackbar.enqueue()
        } else {
            tinyDB.putBoolean("overlayServiceRun", true)
            val intent = overlayIntent!!
            // highlightOverlay is true only for this start call. It is reset right after, so later
            // uses of the shared overlayIntent, such as bindService in stopOverlayService, carry
            // false.
            intent.putExtra("highlightOverlay", true)
            // From API 26 on, a service started from the app must be started as a foreground
            // service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startForegroundService(intent)
            else startService(intent)
            intent.putExtra("highlightOverlay", false)
            if (view != null) {
                SettingsMenu.make(
                    view, HtmlCompat.fromHtml(getString(R.string.service_started), HtmlCompat.FROM_HTML_MODE_LEGACY)
                )
                .apply {
                       show()
                       enqueue()
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val pm = getSystemService(POWER_SERVICE) as PowerManager
                // A second message follows when the app is still under battery optimization; every
                // message here is shown and then enqueued.
                if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                    if (view != null) {
                        SettingsMenu.make(
                            view, HtmlCompat.fromHtml(
                                getString(
                                    R.string.service_started_bat_opt_enabled,
                                    getString(R.string.const_bat_opt)
                                ),
                                HtmlCompat.FROM_HTML_MODE_LEGACY
                            )
                        ).apply {
                            show()
                            enqueue()
                        }
                    }
                }
            }

            fab.setImageResource(android.R.drawable.ic_media_pause)
            setFabTint(true)
            // Everything on mainHandler is dropped first, so repeated starts leave only one
            // pending DeferredTask 3. For example, starts at 0 s and 2 s give a single task at 5
            // s. No task is posted once showHeaderFragment has set suggestedConfigureSettings.
            mainHandler.removeCallbacksAndMessages(null)
            if (!tinyDB.getBoolean("suggestedConfigureSettings", false)) {
                mainHandler.postDelayed(DeferredTask(this,3), (3 * 1000).toLong())
            }
        }
    }

    /**
     * Unbinds before stopService because a service with bound clients keeps running after
     * stopService. It then binds again with BIND_AUTO_CREATE, which creates a fresh service
     * instance for the connection. isBound is left as it is.
     */
    fun stopOverlayService(view: View?) {
        if (isBound) {
            try {
                unbindService(serviceConnection)
            } catch (ignored: Exception) {
            }
        }
        stopService(overlayIntent)
        tinyDB.putBoolean("overlayServiceRun", false)
        if (view != null) {
            SettingsMenu.make(
                view, HtmlCompat.fromHtml(getString(R.string.service_stopped), HtmlCompat.FROM_HTML_MODE_LEGACY)
            ).apply {
                show()
                enqueue()
            }
        }
        bindService(overlayIntent!!, serviceConnection, BIND_AUTO_CREATE)
        fab.setImageResource(android.R.drawable.ic_media_play)
        setFabTint(false)
    }

    /**
     * One connection object per activity serves every bind and unbind, so unbindService always
     * receives the object that bindService registered.
     */
    val serviceConnection = OverlayServiceConnection(this)

    /**
     * Top-level settings list whose values are stored through TinyDB. The two rows leading to
     * slider settings open only while overlay drawing is allowed.
     */
    class HeaderFragment : PreferenceFragmentCompat() {
        @JvmField
        var executor: ExecutorService? = null

        override fun onDestroy() {
            executor?.shutdown()
            super.onDestroy()
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            val tinyDB: TinyDB = TinyDB(requireContext().applicationContext)
            // Setting the data store before inflating makes each preference read its initial value
            // from TinyDB and write its changes there.
            preferenceManager.preferenceDataStore = tinyDB
            setPreferencesFromResource(R.xml.header_preferences, rootKey)

        }

        // For the two slider headers, a missing overlay permission shows an error and returns
        // false without calling super. The library then never reaches onPreferenceStartFragment,
        // so the screen does not open. Every other row gets the default handling.
        override fun onPreferenceTreeClick(preference: Preference): Boolean {
            when (preference.key) {
                "general_preferences_header","advanced_slider_settings_header" ->{
                   @Suppress("UNUSED_VARIABLE")
                    val vibrator: Vibrator = AppGlobals.vibrator
                    if(!canDrawOverlays(requireContext())){
                        //stop from enter to fragments
                        showStatusMessage(
                            activity = requireActivity() as AppCompatActivity,
                                message = requireContext().getString(R.string.display_over_apps_required, requireContext().getString(R.string.const_display_over_other_apps), requireContext().getString(R.string.initialize_header)),
                                msgType = StatusLevel.ERROR
                        )
                       return false
                    }
                    else return super.onPreferenceTreeClick(preference)
                }
            }
            return super.onPreferenceTreeClick(preference)
        }
    }

    /**
     * Empty preference screen that only sets the title on resume; as an inner class it holds a
     * reference to the enclosing activity.
     */
    inner class InitializeFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {}

        override fun onResume() {
            super.onResume()
            requireActivity().setTitle(R.string.initialize_header)
        }

    }

    /**
     * General settings. TinyDB changes reach prefListener, a PreferenceChangeHandler 0, between
     * onResume and onPause; onCreatePreferences also registers it.
     */
    class GeneralPreferencesFragment : PreferenceFragmentCompat() {
        lateinit var tinyDB: TinyDB
        /**
         * Maximum overlay width for a screen whose shorter side is 1440 pixels;
         * onCreatePreferences scales it to the real screen.
         */
        val baseWidth = 100
        val prefListener = PreferenceChangeHandler(this, 0)
        override fun onResume() {
            super.onResume()
            requireActivity().setTitle(R.string.general_preferences_header)
            // onPause unregisters the listener: listen again (registering twice is harmless).
            tinyDB.registerListener(prefListener)
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            tinyDB = TinyDB(requireContext().applicationContext)
            preferenceManager.preferenceDataStore = tinyDB
            setPreferencesFromResource(R.xml.general_preferences, rootKey)
            val resources = requireContext().resources
            val r = resources.displayMetrics

            // Integer math: a 1080 x 2400 screen gives 100 * 1080 / 1440 = 75, and the default
            // below becomes 75 * 70 / 100 = 52.
            val vMax =
                baseWidth * kotlin.math.min(r.widthPixels, r.heightPixels) / 1440
            (findPreference<Preference>("overlay_width") as SeekDialogPreference?)!!.apply {
                maxValue = vMax
                defaultValue = maxValue * 70 / 100
                valueInSummary = false
            }

            // Both helpers read tinyDB, so they must run after it is assigned above.
            updateGestureSeekBars()
            updatePreferenceCategories()

            val languagePref = findPreference<ListPreference>("language")!!
            val context = requireActivity()
            // System locales come from LocaleManager on API 33+, from the system configuration's
            // locale list on API 24 to 32, and from its single locale before that.
            val systemLanguagesList: LocaleListCompat  //languages setup
            if (Build.VERSION.SDK_INT >= 33) { //Android 13
                val systemService = context.getSystemService(Context.LOCALE_SERVICE)
                systemLanguagesList = if (systemService != null) {
                    LocaleListCompat.wrap((systemService as LocaleManager).systemLocales)
                } else LocaleListCompat.getEmptyLocaleList()
            } else {
                val systemLanguages = Resources.getSystem().configuration
                systemLanguagesList = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                        ConfigurationCompat.getLocales(systemLanguages)
                }
                else {
                    @Suppress("deprecation")
                    LocaleListCompat.forLanguageTags(systemLanguages.locale.toLanguageTag())
                }
            }

            // "system default" entry is shown in the first system language
            val ret = systemLanguagesList.get(0)
            val contextWrapper = requireActivity()
            // Only a copy of the activity configuration is changed, so the activity keeps its own
            // locale and only the label below is read in the first system language.
            val config: Configuration = Configuration(contextWrapper.resources.configuration)
            config.setLocale(ret)
            val localizedResources: Resources =
                contextWrapper.createConfigurationContext(config).resources
            val defaultLanguage = localizedResources.getString(R.string.settings_language_system_default)

            //language titles, system default first
            val languagePrefEntries = resources.getStringArray(R.array.settings_list_language_titles).toMutableList()
            // Entries and values each get one item at index 0, so entry i still pairs with value
            // i, provided the two resource arrays have equal length.
            languagePrefEntries.add(0, defaultLanguage)
            languagePref.entries = languagePrefEntries.toTypedArray()

            //language tags, "system" first
            val languagePrefValues = resources.getStringArray(R.array.settings_list_language_values).toMutableList()
            // "system" is the same value that attachBaseContext treats as the device language.
            languagePrefValues.add(0,"system")
            val values = languagePrefValues.toTypedArray()
            languagePref.entryValues = values


            //selected locale: first application locale, else "system"
            val availableLanguages = AppCompatDelegate.getApplicationLocales()

            // From API 25 on, the selection mirrors the first application locale; for example,
            // fr-CA selects "fr-CA", which must equal a value string to show as chosen. With no
            // application locale it selects "system". On older versions the stored value is left
            // as it is.
            if (Build.VERSION.SDK_INT > 24) {
                if (!availableLanguages.isEmpty) {
                    languagePref.value = (availableLanguages.get(0) as Locale).toLanguageTag()
                }
                else languagePref.value = "system"
            }

            // Opacity is disabled only for the "invisible" style; a missing key reads as
            // "thick_line" and keeps it enabled.
            val opacityEnabled = tinyDB.getString("overlay_style", "thick_line") != "invisible"
            findPreference<Preference>("overlay_opacity")!!.isEnabled = opacityEnabled

            tinyDB.registerListener(prefListener)
        }

        //warn on seek bars that the chosen gesture types do not use
        @JvmName("updateDependentPreferences")
        fun updateGestureSeekBars() {
            // Defaults: volume as primary, brightness as secondary, triple-tap highlight on. For
            // example, primary brightness, secondary volume and triple tap off put WarningSupplier
            // 0 on the three volume bars and no provider on the brightness bars, the hold duration
            // or the multi-tap timeout. A null provider removes the warning.
            val primaryType = tinyDB.getString("primary_gesture_type", "volume")
            val secondaryType = tinyDB.getString("secondary_gesture_type", "brightness")
            val highlightOnTripleTap = tinyDB.getBoolean("highlight_on_triple_tap_enabled", true)

            for(key in listOf("volume_step_down","volume_step_up","volume_middle")){
                (findPreference<Preference>(key)!! as SeekDialogPreference ).apply {
                    if(primaryType != "volume"){
                        summaryProvider = WarningSupplier(this@GeneralPreferencesFragment, 0)
                    }else
                        summaryProvider = null
                }
            }
            for(key in listOf("brightness_percentage_down","brightness_percentage_up","brightness_middle")){
                (findPreference<Preference>(key)!! as SeekDialogPreference ).apply {
                    if(primaryType != "brightness"){
                        summaryProvider = WarningSupplier(this@GeneralPreferencesFragment, 1)
                    }else
                        summaryProvider = null
                }
            }

            (findPreference<Preference>("volume_hold_duration")!! as SeekDialogPreference ).apply {
                if(primaryType != "volume" && primaryType != "brightness"){
                    summaryProvider = WarningSupplier(
                        this@GeneralPreferencesFragment,
                        2
                    )
                }else
                    summaryProvider = null
            }
            (findPreference<Preference>("multi_tap_timeout")!! as SeekDialogPreference).apply {
                // All three conditions must hold for WarningSupplier 3; any one of them clears the
                // warning.
                if (secondaryType != "volume" && secondaryType != "brightness" && !highlightOnTripleTap) {
                    summaryProvider = WarningSupplier(this@GeneralPreferencesFragment, 3)
                }
                else summaryProvider = null
            }
        }

        /**
         * Enables each category when either gesture type uses it. For example, volume with volume
         * disables the brightness category, and volume with brightness enables both. The
         * Java-visible names of both helpers differ from their Kotlin names.
         */
        @JvmName("updateGestureTypePreferences")
        fun updatePreferenceCategories() {
            val primaryType = tinyDB.getString("primary_gesture_type", "volume")
            val secondaryType = tinyDB.getString("secondary_gesture_type", "brightness")

            (findPreference<Preference>("pref_category_volume")!! as PreferenceCategory).apply {
                isEnabled = primaryType == "volume" || secondaryType == "volume"
            }
            (findPreference<Preference>("pref_category_brightness")!! as PreferenceCategory).apply {
                isEnabled = primaryType == "brightness" || secondaryType == "brightness"
            }
        }

        /**
         * Pairs with the registration in onResume, so changes are not delivered while the screen
         * is paused.
         */
        override fun onPause() {
            tinyDB.unregisterListener(prefListener)
            super.onPause()
        }
    }

    /**
     * Advanced slider header screen stored through TinyDB; the title is set on each resume.
     */
    class AdvancedSliderPreferencesFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            val tinyDB = TinyDB(requireContext().applicationContext)
            preferenceManager.preferenceDataStore = tinyDB
            setPreferencesFromResource(R.xml.header_advanced_slider_preferences, rootKey)
        }

        override fun onResume() {
            super.onResume()
            requireActivity().setTitle(R.string.advanced_slider_settings_header)
        }
    }

    /**
     * About screen: feedback and contribution emails, store pages and a contributors dialog.
     */
    class AboutFragment : PreferenceFragmentCompat() {

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            val tinyDB = TinyDB(requireContext().applicationContext)
            preferenceManager.preferenceDataStore = tinyDB
            setPreferencesFromResource(R.xml.about_preferences, rootKey)
        }

        override fun onPreferenceTreeClick(preference: Preference): Boolean {
            if ("send_feedback" == preference.key) {
                // RELEASE and MODEL fall back to empty strings, so the body never contains the
                // text "null".
                val version = Build.VERSION.RELEASE
                var versionString = version ?: ""

                val device = Build.MODEL
                var deviceString = device ?: ""

                val subject = "Easy Slider - Feedback"
                // The body starts with the app version, Android release and device model, then a
                // separator and blank lines for the user's own text.
                val contents = "App version: 3.59-Pro\nAndroid version: " + versionString +
                    "\nDevice: " + deviceString + "\n--------------------------------\n\n\n"
                sendEmail(requireContext(), subject, contents)
            } else if ("contribute" == preference.key) {
                val subject = "Easy Slider - Contribute"
                val contents = getString(R.string.contribute_translate) + "\n" +
                    getString(R.string.or) + "\n" +
                    getString(R.string.contribute_help_other) + "\n"
                sendEmail(requireContext(), subject, contents)
            } else if ("view_on_play_store" == preference.key) {
                val context = requireContext()
                // The market scheme is tried first. If no app handles it,
                // ActivityNotFoundException switches to the same page over https.
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.easyslider"))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.easyslider")
                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
            } else if ("contributors" == preference.key) {
                showContributorsDialog()
            } else if ("all_apps" == preference.key) {
                val context = requireContext()
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:exampledev"))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=exampledev")
                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
            }
            // super runs after every branch, so each click also gets the default handling, such as
            // a row's own fragment or intent.
            return super.onPreferenceTreeClick(preference)
        }

        /**
         * Builds one HTML block per contributor from two parallel arrays: the name in bold
         * italics, then the deed in its own paragraph. deeds is read at every index of names, so
         * both arrays are expected to have the same length. Both typed arrays are recycled only
         * after the message text is built.
         */
        private fun showContributorsDialog() {
            val alertBuilder = MaterialAlertDialogBuilder(requireContext()).apply {
                setTitle(getString(R.string.settings_text_contributors_dialog_title))

                val names = resources.obtainTypedArray(R.array.contributor_names)
                val deeds = resources.obtainTypedArray(R.array.contributor_deeds)
                val formatString = StringBuilder()
                (0 until names.length()).forEach { i ->
                    formatString.append("<p>").append("<i>").append("<b>")
                        .append(names.getString(i)).append("</b>").append("</i>").append("<p>")
                    formatString.append("<p>").append("\t").append(deeds.getString(i))
                        .append("</p>").append("<br/>")
                }

                setMessage(HtmlCompat.fromHtml(formatString.toString(), HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH))

                setCancelable(true)
                setPositiveButton(
                    getString(R.string.close),
                    NoOpDialogListener()
                )
                names.recycle()
                deeds.recycle()
            }
            alertBuilder.create().show()
        }

        fun sendEmail(context: Context, subject: String, contents: String) {
            // ACTION_SENDTO with a mailto: URI matches only apps that handle email. A failure at
            // either the resolve check or the chooser start ends in the same error message.
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:")
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@developer.example"))
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            intent.putExtra(Intent.EXTRA_TEXT, contents)
            // The system chooser opens even with no email app, so that case is checked first.
            if (intent.resolveActivity(context.packageManager) == null) {
                showStatusMessage(requireActivity(), context.getString(R.string.no_email_clients_installed), StatusLevel.ERROR)
                return
            }
            try {
                startActivity(
                    Intent.createChooser(
                        intent,
                        context.getString(R.string.send_mail_chooser)
                    )
                )
            } catch (e: ActivityNotFoundException) {
                showStatusMessage(
                    activity = requireActivity() as AppCompatActivity,
                    message = context.getString(R.string.no_email_clients_installed),
                    msgType = StatusLevel.ERROR
                )
            }
        }
    }

    /**
     * The edge distance setting has a real list row and a dummy row. onResume shows exactly one of
     * them, so returning from another screen refreshes which one is visible.
     */
    class AdvancedSliderOtherPreferencesFragment : PreferenceFragmentCompat() {
        lateinit var tinyDB: TinyDB

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            tinyDB = TinyDB(requireContext().applicationContext)
            preferenceManager.preferenceDataStore = tinyDB
            setPreferencesFromResource(R.xml.advanced_slider_other_preferences, rootKey)

            (findPreference<Preference>("advanced_slider_enabled")!! as SwitchPreferenceCompat).apply {
                onPreferenceClickListener =
                    PreferenceClickHandler(
                        this@AdvancedSliderOtherPreferencesFragment, this, 0
                    )
            }

            (findPreference<Preference>("advanced_slider_distance_from_edge_dummy")!!).apply {
                onPreferenceClickListener = PreferenceCommitHandler(0, this@AdvancedSliderOtherPreferencesFragment)
            }
        }

        override fun onResume() {
            super.onResume()
            requireActivity().setTitle(R.string.advanced_slider_other_settings_header)
            val preference =
                findPreference<ListPreference>("advanced_slider_distance_from_edge")
            val dummy =
                findPreference<Preference>("advanced_slider_distance_from_edge_dummy")

            // Checked on every resume: true shows the dummy and hides the list, and false does the
            // reverse.
            if (ActivityAdvancedSliderEditViews.isEdgeDistanceHidden(requireContext())) {
                preference!!.isVisible = false
                dummy!!.isVisible = true
            } else {
                preference!!.isVisible = true
                dummy!!.isVisible = false
            }
        }
    }
}
