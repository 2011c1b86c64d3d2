package pulse.rate;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.HorizontalScrollViewWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

import com.AB.ABExtDrawing.ABExtDrawing;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import uk.co.martinpearman.b4a.androidresources.AndroidResources;

import xvs.ACL.ACL;

/**
 * Activity and event module in one class. Instance members hold the views and the BA objects bound
 * to one window. The static fields carry the measurement state that every handler shares, and
 * _globals resets most of them each time an instance finishes its first layout.
 */
public class main extends Activity implements B4AActivity {
    /**
     * Set once the root layout has been given a width. onCreate clears it, and WaitForLayout polls
     * until it can be set, so afterFirstLayout runs once per creation.
     */
    static boolean afterFirstLayout;
    public static final boolean fullScreen = false;
    public static final boolean includeTitle = false;
    /**
     * The instance whose window is in front. onCreate and onResume set it and onPause clears it.
     * Every static handler reaches its views through it, so those handlers assume it is non-null.
     */
    public static main mostCurrent;
    /**
     * An instance that was paused without finishing. The next onCreate finishes it so that only
     * one copy stays alive. The reference is weak, so it does not keep a destroyed activity in
     * memory.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Runtime for the whole process, built by the first onCreate only. It raises the named events
     * and outlives any single activity instance.
     */
    public static BA processBA;
    /**
     * True until the first activity_create has been raised, and passed to it as _firsttime.
     */
    static boolean isFirst = true;
    /**
     * Guards initializeProcessGlobals, so the timers and the other modules' process globals are
     * created once per process.
     */
    private static boolean processGlobalsRun = false;
    public static Timer _lagtimer = null;
    /**
     * Enabled from a start tap until _delay_tick runs three seconds later. _camex_ready starts the
     * preview only while this timer is enabled.
     */
    public static Timer _delaytimer = null;
    /**
     * The ten-second manual counting window. Its tick calls _showresult once and then disables the
     * timer.
     */
    public static Timer _mantimer = null;
    /**
     * Armed for 19 seconds when sampling begins. It fires only if five beats have not ended the
     * measurement first.
     */
    public static Timer _timeouttimer = null;
    /**
     * Early rate estimate taken at the third beat. It is shown only, never stored as the result.
     */
    public static int _hr = 0;
    public static boolean _started = false;
    public static boolean _prepared = false;
    public static boolean _paused = false;
    public static int _start = 0;
    public static int _counter = 0;
    public static long _reading = 0L;
    public static int _enddata = 0;
    public static int _d = 0;
    public static boolean _detected = false;
    public static int _buffer = 0;
    public static int[] _values = null;
    public static int _x0 = 0;
    public static int _graphit = 0;
    public static boolean _bufferfull = false;
    /**
     * Time in milliseconds of the last accepted beat, or of the last restart. Drops within 350 ms
     * after it are not examined.
     */
    public static long _lastbeat = 0L;
    public static long _elapsedtime = 0L;
    /**
     * Starts at 1 for each measurement and grows by one every 30 samples. It is added to the
     * drawing column and is the divisor in the segment test.
     */
    public static int _advance = 0;
    /**
     * Beats counted in the current run. The fifth ends the measurement, and more than 27 frames
     * without a beat reset it to 0.
     */
    public static int _livecounter = 0;
    public static int _samplessincebeat = 0;
    public static int _deviation = 0;
    public static int _graphbeat = 0;
    public static int _baselinecompare = 0;
    public static int _yp = 0;
    public static int _y0 = 0;
    public static int _redcount = 0;
    /**
     * Non-beat frames since sampling began or since the last sensitivity change. More than 125 of
     * them lower _sensitivity to 2.
     */
    public static int _missedsamples = 0;
    public static long _lagtime = 0L;
    public static long _sessionstart = 0L;
    /**
     * Gates _camex_preview. It is true from _delay_tick until _stopmeasurement, _timeout_tick,
     * _timer_tick or a switch to manual mode.
     */
    public static boolean _sampling = false;
    public static int _redsum = 0;
    public static int _avg = 0;
    public static int _samplechanges = 0;
    public static int _pulsevalue = 0;
    public static int _lowergraph = 0;
    public static int _uppergraph = 0;
    /**
     * Number of sampled frames handled so far. While a frame is handled, the list holds
     * _samplesize + 1 items, so Get(_samplesize) is the newest sample.
     */
    public static int _samplesize = 0;
    public static int _baseline = 0;
    public static int _sum = 0;
    public static int _lastsample = 0;
    public static int _alarm = 0;
    public static int _lastvalue = 0;
    public static int _avgarea = 0;
    public static int _segmentsize = 0;
    public static int _areasum = 0;
    public static int _increment = 0;
    public static int _porch = 0;
    public static int _downtimer = 0;
    public static int _tmr = 0;
    public static int _percentat = 0;
    public static int _countervalue = 0;
    public static int _normspepercent = 0;
    public static int _newnorm = 0;
    public static int _previoussum = 0;
    public static int _recentsum = 0;
    public static int _cycletimer = 0;
    /**
     * Taps counted during the manual window. _showresult multiplies the count by 6.
     */
    public static int _clickcount = 0;
    /**
     * Smallest drop across three frames that counts as a beat. It is 3 when sampling starts and
     * becomes 2 after many missed frames.
     */
    public static int _sensitivity = 0;
    public static int _normspeed = 0;
    public static int _interval = 0;
    public static int _cussor = 0;
    public static int _retrycount = 0;
    ActivityWrapper _activity;
    BA activityBA;
    BALayout layout;
    ArrayList<B4AMenuItem> menuItems;
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    public Common __c = null;
    public AndroidResources _resources = null;
    public ABExtDrawing _drawing = null;
    public CanvasWrapper.RectWrapper _rect = null;
    public PanelWrapper _livedrawing = null;
    public CanvasWrapper _canvas = null;
    public List _pulsesamples = null;
    public List _comparesamples = null;
    public ACL _acl = null;
    public ButtonWrapper _button1 = null;
    public ButtonWrapper _button2 = null;
    public cameraexclass _camera = null;
    public PanelWrapper _panel1 = null;
    public PanelWrapper _panel2 = null;
    public LabelWrapper _label1 = null;
    public LabelWrapper _label2 = null;
    public LabelWrapper _label3 = null;
    public LabelWrapper _label4 = null;
    public PanelWrapper _panel3 = null;
    public ImageViewWrapper _imageview1 = null;
    public ImageViewWrapper _imageview2 = null;
    public HorizontalScrollViewWrapper _horizontalscrollview1 = null;
    public HorizontalScrollViewWrapper _chartscroll = null;
    public PanelWrapper _panelsteps = null;
    public PanelWrapper _chartpanel = null;
    public PanelWrapper _legendpanel = null;
    public HorizontalScrollViewWrapper _legendscroll = null;
    public PanelWrapper _panel4 = null;
    public CompoundButtonWrapper.RadioButtonWrapper _radiobutton1 = null;
    public CompoundButtonWrapper.RadioButtonWrapper _radiobutton2 = null;
    public LabelWrapper _calculating = null;
    public ImageViewWrapper _iconstart = null;
    public ImageViewWrapper _iconstop = null;
    public ImageViewWrapper _iconheart = null;
    public ImageViewWrapper _iconhelp = null;
    public ImageViewWrapper _iconshare = null;
    public ButtonWrapper _button3 = null;
    public PanelWrapper _directions = null;
    public Map _settings = null;
    public ButtonWrapper _button4 = null;
    public LabelWrapper _label5 = null;
    public LabelWrapper _label6 = null;
    public charts _charts = null;
    public manual _manual = null;
    public calculator _calculator = null;
    public cardiacoutput _cardiacoutput = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // On the first start of the process, create the runtime and scan this class for event
        // subs. Later creations reuse processBA and instead finish an older instance left paused.
        if (isFirst) {
            processBA = new BA(getApplicationContext(), null, null, "pulse.rate", "pulse.rate.main");
            processBA.loadHtSubs(getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        } else if (previousOne != null) {
            Activity activity = previousOne.get();
            if (activity != null && activity != this) {
                BA.LogInfo("Killing previous instance (main).");
                activity.finish();
            }
        }
        // Hide the title bar
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // requestFeature above has to run before setContentView, or Android throws. That is why
        // the window feature is requested before the layout is set.
        mostCurrent = this;
        // Cleared here and published again in afterFirstLayout, so no activity BA is exposed
        // between the two calls.
        processBA.sharedProcessBA.activityBA = null;
        layout = new BALayout(this);
        setContentView(layout);
        afterFirstLayout = false;
        // Views cannot be sized before the layout has a width, so creation continues in
        // WaitForLayout, which checks every 5 ms.
        BA.handler.postDelayed(new WaitForLayout(), 5L);
    }

    /**
     * Second half of creation, run once the root layout has a size. It builds the activity BA,
     * resets the globals, raises activity_create and then activity_resume. Resume is raised here
     * because the onResume that came before ran while activityBA was still null and so posted
     * nothing.
     */
    private void afterFirstLayout() {
        // A newer instance may have replaced this one during the wait. In that case nothing is
        // built.
        if (this == mostCurrent) {
            activityBA = new BA(this, layout, processBA, "pulse.rate", "pulse.rate.main");
            processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
            // Restarts view id numbering for the new window.
            ViewWrapper.lastId = 0;
            _activity = new ActivityWrapper(activityBA, "activity");
            Msgbox.isDismissing = false;
            // In shell mode the runtime is told about the new activity, and the activity wrapper
            // is reinitialized for it.
            if (BA.isShellModeRuntimeCheck(processBA)) {
                if (isFirst) {
                    processBA.raiseEvent2(null, true, "SHELL", false);
                }
                processBA.raiseEvent2(null, true, "CREATE", true, "pulse.rate.main", processBA, activityBA, _activity,
                        Common.Density, mostCurrent);
                _activity.reinitializeForShell(activityBA, "activity");
            }
            // Process globals run before globals, and both run before activity_create, so the
            // timers and every view wrapper exist when the layout is loaded.
            initializeProcessGlobals();
            initializeGlobals();
            BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
            processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
            isFirst = false;
            // Resume is raised only if this instance is still the current one.
            if (this == mostCurrent) {
                processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (main) Resume **");
                processBA.raiseEvent(null, "activity_resume");
                // invalidateOptionsMenu is called by reflection on API 11 and above, so that menu
                // items added during activity_create are shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        Activity.class.getMethod("invalidateOptionsMenu").invoke(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void addMenuItem(B4AMenuItem item) {
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }
        menuItems.add(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stays false when no items were added, so in that case no menu is offered.
        boolean result = false;
        super.onCreateOptionsMenu(menu);
        try {
            // The action bar home button is enabled by reflection, and only if a handler for its
            // click exists.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class)
                        .invoke(getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (menuItems != null) {
            for (B4AMenuItem item : menuItems) {
                MenuItem menuItem = menu.add(item.title);
                if (item.drawable != null) {
                    menuItem.setIcon(item.drawable);
                }
                // setShowAsAction exists only from API 11, so it is called by reflection and
                // failures are only printed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        if (item.addToBar) {
                            MenuItem.class.getMethod("setShowAsAction", int.class)
                                    .invoke(menuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The event name is lower-cased with the runtime's own locale so that it matches
                // the sub lookup.
                menuItem.setOnMenuItemClickListener(new B4AMenuItemsClickListener(item.eventName.toLowerCase(BA.cul)));
            }
            result = true;
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button raises its own event instead of a menu click event.
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The event is raised only when a handler exists.
        if (processBA.subExists("activity_windowfocuschanged")) {
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
        }
    }

    /**
     * Returns the class that the camera and CallSubNew use to find the subs that receive
     * callbacks.
     */
    public static Class<?> getObject() {
        return main.class;
    }

    @Override
    public boolean onKeyDown(int kc, KeyEvent event) {
        // Whether the keypress sub exists is looked up once per instance and cached.
        if (onKeySubExist == null) {
            onKeySubExist = processBA.subExists("activity_keypress");
        }
        if (onKeySubExist) {
            // On API 18 and above, Back is posted to the handler, and true is returned at once so
            // the system takes no default action. The posted runnable may still finish the
            // activity later.
            if (kc == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                HandleKeyDelayed delayed = new HandleKeyDelayed();
                delayed.kc = kc;
                BA.handler.post(delayed);
                return true;
            }
            // Other keys are handled synchronously. The default handling applies only when the
            // handler returns an explicit false.
            if (new HandleKeyDelayed().runDirectly(kc)) {
                return true;
            }
        }
        return super.onKeyDown(kc, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (onKeyUpSubExist == null) {
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        }
        if (onKeyUpSubExist) {
            // A null or true result from the handler counts as consumed.
            Boolean result = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            if (result == null || result) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Storing the intent makes later getIntent calls return the newest one rather than the
        // launch intent.
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // _activity is null if the pause comes before the first layout finished. In that case no
        // pause event is raised.
        if (_activity != null) {
            Msgbox.dismiss(true);
            BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
            // isFinishing separates the user closing the activity from the system pausing it.
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
            processBA.setActivityPaused(true);
            // Clearing mostCurrent makes isAnyActivityVisible report false while paused.
            mostCurrent = null;
            // Only an instance that is not finishing is remembered, so that a later onCreate can
            // finish it.
            if (!activityBA.activity.isFinishing()) {
                previousOne = new WeakReference<>(this);
            }
            Msgbox.isDismissing = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference so a destroyed instance is never finished twice.
        previousOne = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        // The first onResume after onCreate runs before afterFirstLayout, while activityBA is
        // still null, so nothing is posted. afterFirstLayout raises that resume itself.
        if (activityBA != null) {
            BA.handler.post(new ResumeMessage(mostCurrent));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the runtime, which routes them to whichever object started the
        // request.
        processBA.onActivityResult(requestCode, resultCode, data);
    }

    private static void initializeGlobals() {
        // The "globals" event is handled by _globals.
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    /**
     * Uses OR without short-circuit, which gives the same answer here. The result is true when any
     * of the four modules has a current instance.
     */
    public static boolean isAnyActivityVisible() {
        boolean vis = false;
        vis = vis | (main.mostCurrent != null);
        vis = vis | (manual.mostCurrent != null);
        vis = vis | (calculator.mostCurrent != null);
        vis = vis | (cardiacoutput.mostCurrent != null);
        return vis;
    }

    public static String _activity_create(boolean _firsttime) throws Exception {
        // Loads the "Heart" layout into this activity.
        mostCurrent._activity.LoadLayout("Heart", mostCurrent.activityBA);
        // Initialized before any replacement, so settings is a usable empty map when the file is
        // absent.
        mostCurrent._settings.Initialize();
        // The existence of map1.txt alone hides the directions panel; the values read from it are
        // not checked here.
        if (File.Exists(File.getDirDefaultExternal(), "map1.txt")) {
            mostCurrent._settings = File.ReadMap(File.getDirDefaultExternal(), "map1.txt");
            mostCurrent._directions.setVisible(false);
        } else {
            mostCurrent._directions.setVisible(true);
        }
        // On the first creation only, the camera is attached to panel1 under the event prefix
        // "camex", and the preview is stopped at once. imageview1 acts as the start control.
        if (_firsttime) {
            mostCurrent._camera._initialize(mostCurrent.activityBA, mostCurrent._panel1, false, getObject(), "camex");
            mostCurrent._camera.stopPreview();
            mostCurrent._imageview1.setVisible(true);
        }
        Map strings = new Map();
        strings.Initialize();
        strings.Put("automatic", "Error, resource string not found");
        strings.Put("manual", "Default intro text");
        strings.Put("click", "Default intro text");
        strings.Put("label4", "Default intro text");
        strings.Put("label5", "Default intro text");
        strings.Put("label6", "Default intro text");
        Map localized = AndroidResources.GetApplicationStrings(strings);
        // Each key is read back from the returned map and set on its matching view.
        mostCurrent._radiobutton1.setText(localized.Get("automatic"));
        mostCurrent._radiobutton2.setText(localized.Get("manual"));
        mostCurrent._label4.setText(localized.Get("label4"));
        mostCurrent._label5.setText(localized.Get("label5"));
        mostCurrent._label6.setText(localized.Get("label6"));
        mostCurrent._button1.setText(localized.Get("click"));
        // The size from the layout is kept only when the localized text equals "Click on Pulse".
        // Any other text is shrunk to 30.
        if (mostCurrent._button1.getText().equals("Click on Pulse")) {
            Common.Log("Normal Size");
        } else {
            mostCurrent._button1.setTextSize(30.0F);
        }
        return "";
    }

    public static String _activity_pause(boolean _userclosed) throws Exception {
        // The timer is stopped on every pause, whether the activity is finishing or not.
        _lagtimer.setEnabled(false);
        // The camera is let go so that other apps can open it; resume takes it again.
        mostCurrent._camera._release();
        return "";
    }

    /**
     * Reopens the camera on each resume. The preview itself starts only from _camex_ready, and
     * only while the delay timer is enabled.
     */
    public static String _activity_resume() throws Exception {
        mostCurrent._camera._initialize(mostCurrent.activityBA, mostCurrent._panel1, false, getObject(), "camex");
        return "";
    }

    /**
     * Draws one beat shape at x = 3 dip × (_samplesize + _advance), the column of the newest
     * sample. It rises from 90% of the height to a peak at 50%, falls to 70%, rises slightly to
     * 68%, returns to 90%, and ends with a black line over the base from 1 to 29 dip. Canvas y
     * grows downward, so smaller fractions mean taller beats. Example: a height of 200 px puts the
     * peak at 100 px.
     */
    public static String _drawnormalwave() throws Exception {
        mostCurrent._canvas.DrawLine(Common.DipToCurrent(3) * (_samplesize + _advance),
                (float) (mostCurrent._livedrawing.getHeight() * 0.9),
                Common.DipToCurrent(3) * (_samplesize + _advance) + Common.DipToCurrent(5),
                (float) (mostCurrent._livedrawing.getHeight() * 0.5), Colors.Gray, Common.DipToCurrent(2));
        mostCurrent._canvas.DrawLine(Common.DipToCurrent(3) * (_samplesize + _advance) + Common.DipToCurrent(5),
                (float) (mostCurrent._livedrawing.getHeight() * 0.5),
                Common.DipToCurrent(3) * (_samplesize + _advance) + Common.DipToCurrent(18),
                (float) (0.7 * mostCurrent._livedrawing.getHeight()), Colors.Gray, Common.DipToCurrent(2));
        mostCurrent._canvas.DrawLine(Common.DipToCurrent(3) * (_samplesize + _advance) + Common.DipToCurrent(18),
                (float) (0.7 * mostCurrent._livedrawing.getHeight()),
                Common.DipToCurrent(3) * (_samplesize + _advance) + Common.DipToCurrent(26),
                (float) (0.68 * mostCurrent._livedrawing.getHeight()), Colors.Gray, Common.DipToCurrent(2));
        mostCurrent._canvas.DrawLine(Common.DipToCurrent(3) * (_samplesize + _advance) + Common.DipToCurrent(26),
                (float) (0.68 * mostCurrent._livedrawing.getHeight()),
                Common.DipToCurrent(3) * (_samplesize + _advance) + Common.DipToCurrent(30),
                (float) (mostCurrent._livedrawing.getHeight() * 0.9), Colors.Gray, Common.DipToCurrent(2));
        mostCurrent._canvas.DrawLine(Common.DipToCurrent(3) * (_samplesize + _advance) + Common.DipToCurrent(1),
                (float) (mostCurrent._livedrawing.getHeight() * 0.9),
                Common.DipToCurrent(3) * (_samplesize + _advance) + Common.DipToCurrent(29),
                (float) (mostCurrent._livedrawing.getHeight() * 0.9), Colors.Black, Common.DipToCurrent(2));
        // Invalidate makes the panel redraw with the new lines.
        mostCurrent._livedrawing.Invalidate();
        return "";
    }

    public static String _button1_click() throws Exception {
        // The first tap opens the ten-second window and is not counted. Each later tap while the
        // timer runs adds one.
        if (!_mantimer.getEnabled()) {
            // Initialize sets the event prefix to "Mantimer", so its tick reaches _mantimer_tick.
            _mantimer.Initialize(processBA, "Mantimer", 10000L);
            _mantimer.setEnabled(true);
            mostCurrent._button1.setText("Click on Pulse");
        } else {
            _clickcount++;
        }
        return "";
    }

    public static String _button2_click() throws Exception {
        // Only logs. No other action is taken.
        Common.Log("ad wall should start");
        return "";
    }

    public static String _button3_click() throws Exception {
        // Opens a fixed web address with a VIEW intent. Android chooses the app that handles it.
        IntentWrapper intent = new IntentWrapper();
        intent.Initialize("android.intent.action.VIEW",
                "https://play.google.com/store/apps/details?id=com.example.otherapp");
        Common.StartActivity(mostCurrent.activityBA, intent.getObject());
        return "";
    }

    public static String _button4_click() throws Exception {
        // The map saved to map1.txt makes the file exist, so the directions stay hidden on every
        // later creation.
        mostCurrent._settings.Put("showdirections", "false");
        File.WriteMap(File.getDirDefaultExternal(), "map1.txt", mostCurrent._settings);
        mostCurrent._directions.setVisible(false);
        mostCurrent._directions.setEnabled(false);
        return "";
    }

    /**
     * Handles each camera preview frame. Frames count only while _sampling is true. Each one adds
     * a sample, moves the canvas, updates the segment baseline every 30 samples, and tests for a
     * beat once more than 30 samples exist. A beat becomes a wave drawing, and the fifth beat
     * calls _stopmeasurement.
     */
    public static String _camex_preview(byte[] _data) throws Exception {
        // The torch mode is set and committed on every frame, which keeps the light on for as long
        // as the preview runs.
        mostCurrent._camera.setFlashMode("torch");
        mostCurrent._camera.commitSettings();
        // Frames that arrive before _delay_tick or after the measurement stops only refresh the
        // torch.
        if (_sampling) {
            // One fixed byte of the preview frame is used as the sample value
            _lastsample = _data[153600];
            // The sample is a Java byte, so it lies in -128..127 and is stored boxed. Its list
            // index equals _samplesize.
            mostCurrent._pulsesamples.Add(_lastsample);
            // The first two samples are neither summed nor used to move the canvas.
            if (mostCurrent._pulsesamples.getSize() > 2) {
                mostCurrent._calculating.setVisible(true);
                // Moves the canvas left by 3 dip per sample so that the newest column, drawn at 3
                // dip × (_samplesize + _advance), stays at 80% of panel4's width, because left
                // plus x equals 0.8 × width.
                mostCurrent._livedrawing.setLeft((int) (mostCurrent._panel4.getWidth() * 0.8
                        - Common.DipToCurrent(3) * (_samplesize + _advance)));
                _sum += _lastsample;
            }
            // Segment test. With _advance starting at 1, it first holds at samples 30, 60, 90 and
            // so on, because _advance grows by one each time (30/1, 60/2, 90/3). Example: at
            // _samplesize 60 with _advance 2 the segment size is 30, so _baseline is _sum / 30.
            if ((double) _samplesize / _advance >= 30.0) {
                _segmentsize = (int) ((double) _samplesize / _advance);
                _baseline = (int) ((double) _sum / _segmentsize);
                // Cycles the label through "Calculating...", "Calculating." and "Calculating..".
                // Any other text becomes "Calculating...".
                if (mostCurrent._calculating.getText().equals("Calculating...")) {
                    mostCurrent._calculating.setText("Calculating.");
                } else if (mostCurrent._calculating.getText().equals("Calculating.")) {
                    mostCurrent._calculating.setText("Calculating..");
                } else {
                    mostCurrent._calculating.setText("Calculating...");
                }
                Common.Log("Drawing Average= " + BA.NumberToString(_baseline));
                _avgarea = (int) ((double) _areasum / _segmentsize);
                _deviation = 0;
                _sum = 0;
                _areasum = 0;
                // Moves to the next segment and adds a 3 dip gap to the drawing column.
                _advance++;
                _cycletimer = 0;
                _yp = _y0;
                // Height of the newest sample above _baseline - 3, with each unit worth a tenth of
                // the canvas height. Example: height 200, sample 80 and baseline 79 give (80 - 76)
                // × 20 = 80.
                _y0 = (int) ((BA.ObjectToNumber(mostCurrent._pulsesamples.Get(_samplesize)) - (_baseline - 3))
                        * (mostCurrent._livedrawing.getHeight() / 10.0));
                mostCurrent._livedrawing.Invalidate();
            }
            // Five checkpoints in each 30-sample segment, because _cycletimer is reset to 0 at
            // every segment.
            if (_cycletimer == 5 || _cycletimer == 10 || _cycletimer == 15 || _cycletimer == 20 || _cycletimer == 25) {
                _previoussum = _recentsum;
                _recentsum = 0;
                // Sum of the last 30 samples
                for (int i = 0; i <= 29; i++) {
                    _recentsum = (int) (_recentsum + BA.ObjectToNumber(mostCurrent._pulsesamples.Get(_samplesize - i)));
                }
            }
            if (mostCurrent._pulsesamples.getSize() >= 60) {
                _bufferfull = true;
            }
            // Beat tests wait until more than 30 samples exist. They also read Get(_samplesize -
            // 3).
            if (mostCurrent._pulsesamples.getSize() > 30) {
                _cycletimer++;
                // Squared distance from the baseline, accumulated until the next segment resets
                // it.
                _deviation = (int) (_deviation + Common.Power(_lastsample - _baseline, 2.0));
                // Ignore new beats within 350 ms of the previous one
                if (DateTime.getNow() - _lastbeat > 350L) {
                    // _detected is false while this frame is examined and true after it. Only
                    // frames past the 350 ms window reach this point.
                    _detected = false;
                    // A beat is a drop of at least _sensitivity across three frames. Example with
                    // sensitivity 3 and an earlier sample of 80: 77 draws a normal wave, 76 a
                    // large one, and 75 or less an extra-large one; 78 is not a beat.
                    if (BA.ObjectToNumber(mostCurrent._pulsesamples.Get(_samplesize))
                            <= BA.ObjectToNumber(mostCurrent._pulsesamples.Get(_samplesize - 3)) - _sensitivity) {
                        _livecounter++;
                        if (BA.ObjectToNumber(mostCurrent._pulsesamples.Get(_samplesize))
                                > BA.ObjectToNumber(mostCurrent._pulsesamples.Get(_samplesize - 3)) - _sensitivity - 1.0) {
                            _drawnormalwave();
                            Common.Log("average size");
                        } else if (BA.ObjectToNumber(mostCurrent._pulsesamples.Get(_samplesize))
                                > BA.ObjectToNumber(mostCurrent._pulsesamples.Get(_samplesize - 3)) - _sensitivity - 2.0) {
                            _drawlargewave();
                            Common.Log("large size");
                        } else {
                            _drawxlwave();
                            Common.Log("xl size");
                        }
                        // Each beat restarts the 350 ms window and the count of frames since the
                        // last beat.
                        _lastbeat = DateTime.getNow();
                        _samplessincebeat = 0;
                        Common.Log("Live Counter= " + BA.NumberToString(_livecounter));
                        // The first beat starts the clock. This overwrites the start time set by
                        // _delay_tick.
                        if (_livecounter == 1) {
                            _sessionstart = DateTime.getNow();
                        }
                        if (_livecounter == 3) {
                            // Early estimate from the first two beat intervals
                            _hr = (int) Common.Round(60.0 / ((DateTime.getNow() - _sessionstart) / 1000.0)
                                    * 2.0);
                            // Example: beats 1 and 3 that are 1.6 s apart give 60 / 1.6 × 2 = 75.
                            // Only values from 49 to 184 are shown.
                            if (_hr > 48 && _hr < 185) {
                                mostCurrent._label1.setText(_hr);
                                mostCurrent._label1.setVisible(true);
                                mostCurrent._label3.setVisible(true);
                                mostCurrent._label1.setTextSize(75.0F);
                                mostCurrent._label1.setTextColor(Colors.ARGB(180, 255, 0, 0));
                                mostCurrent._label3.setTextColor(Colors.ARGB(180, 255, 0, 0));
                            }
                        }
                        mostCurrent._livedrawing.setLeft((int) (mostCurrent._panel4.getWidth() * 0.8
                                - Common.DipToCurrent(3) * (_samplesize + _advance)));
                        // Calls _pulsedrawing by name, and it returns at once.
                        Common.CallSubNew(mostCurrent.activityBA, getObject(), "pulsedrawing");
                        // Five beats give four intervals. The elapsed time is stretched by 10%
                        // before _showresult divides by it. Example: 3000 ms becomes 3300 ms, and
                        // 4 × 60 / 3.3 truncates to 72.
                        if (_livecounter == 5) {
                            _elapsedtime = DateTime.getNow() - _sessionstart;
                            Common.Log("Elasped Time= " + BA.NumberToString(_elapsedtime));
                            _elapsedtime = (long) (_elapsedtime * 1.1);
                            Common.Log("Modified Elasped Time= " + BA.NumberToString(_elapsedtime));
                            _stopmeasurement();
                        }
                    } else {
                        _samplessincebeat++;
                        _missedsamples++;
                        // More than 27 frames without a beat restart counting from zero. Setting
                        // _lastbeat also skips the next 350 ms.
                        if (_samplessincebeat > 27) {
                            _lastbeat = DateTime.getNow();
                            _livecounter = 0;
                            _samplessincebeat = 0;
                            // This is checked only at those restarts. Once more than 125 non-beat
                            // frames have built up, sensitivity drops to 2 so smaller dips count.
                            if (_missedsamples > 125) {
                                _missedsamples = 0;
                                _sensitivity = 2;
                                Common.Log("sensitivity=2");
                            }
                        }
                    }
                    _detected = true;
                }
            }
            // Advances for every sampled frame, beat or not, so it stays equal to the newest list
            // index.
            _samplesize++;
        }
        return "";
    }

    public static String _camex_ready(boolean _success) throws Exception {
        // Raised once the camera has opened. The preview starts only while the delay timer runs,
        // that is, in the three seconds after a start tap. A reopen from _activity_resume alone
        // leaves the preview off.
        if (_success) {
            if (_delaytimer.getEnabled()) {
                mostCurrent._camera.setJpegQuality(100);
                mostCurrent._camera.setPreviewSize(640, 480);
                mostCurrent._camera.startPreview();
                // The list is emptied here so that sampling begins with an empty list while
                // _samplesize is 0.
                mostCurrent._pulsesamples.Initialize();
            }
        } else {
            // When the camera fails to open, a toast is the only feedback.
            Common.ToastMessageShow("Error Opening Camera", false);
        }
        return "";
    }

    public static String _showresult() throws Exception {
        // Ends a measurement for whichever mode is checked. If neither radio button is checked,
        // nothing changes.
        if (mostCurrent._radiobutton1.getChecked()) {
            // The division is done in double, so an empty list does not throw.
            _avg = (int) ((double) _redsum / mostCurrent._pulsesamples.getSize());
            _timeouttimer.setEnabled(false);
            Common.Log("Loop Iterations = " + BA.NumberToString(mostCurrent._pulsesamples.getSize()));
            Common.Log("Red Average Value = " + BA.NumberToString(_avg));
            Common.Log(BA.ObjectToString(mostCurrent._pulsesamples));
            _redcount = 0;
            // The rate is recomputed only after five beats. Otherwise _pulsevalue keeps its
            // previous value, which is 0 after _globals.
            if (_livecounter == 5) {
                _pulsevalue = (int) ((_livecounter - 1) * (60.0 / (_elapsedtime / 1000.0)));
            }
            mostCurrent._calculating.setVisible(false);
            mostCurrent._label1.setTextColor(Colors.Red);
            mostCurrent._label3.setTextColor(Colors.Red);
            Common.Log("Pulse= " + BA.NumberToString(_pulsevalue));
            mostCurrent._label3.setVisible(true);
            mostCurrent._label1.setVisible(true);
            mostCurrent._label1.setTextSize(75.0F);
            mostCurrent._label1.setText(_pulsevalue);
            // The checks run in order, and later ones override earlier ones. Example: an average
            // of 55 with a pulse of 190 ends as "Error".
            if (_avg < 60 || _avg > 100) {
                mostCurrent._label1.setTextSize(30.0F);
                mostCurrent._label1.setText("Are you Human?");
                mostCurrent._label3.setVisible(false);
            }
            if (_pulsevalue < 48) {
                mostCurrent._label1.setTextSize(30.0F);
                mostCurrent._label1.setText("Are you Human?");
                mostCurrent._label3.setVisible(false);
            }
            if (_pulsevalue > 185) {
                mostCurrent._label1.setTextSize(30.0F);
                mostCurrent._label1.setText("Error");
                mostCurrent._label3.setVisible(false);
            }
            mostCurrent._label2.setText("Heart Rate");
            mostCurrent._imageview2.setVisible(true);
            mostCurrent._imageview2.setEnabled(true);
            // Counts only results shown as a number, because the rejection texts undo the
            // increment.
            _retrycount++;
            if (mostCurrent._label1.getText().equals("Are you Human?") || mostCurrent._label1.getText().equals("Error")) {
                _retrycount--;
            }
        } else if (mostCurrent._radiobutton2.getChecked()) {
            mostCurrent._label2.setText("Heart Rate");
            mostCurrent._label1.setVisible(true);
            mostCurrent._label1.setTextSize(75.0F);
            // Clicks in 10 seconds scaled to one minute
            mostCurrent._label1.setText(_clickcount * 6);
            mostCurrent._label2.setText("Heart Rate");
            mostCurrent._label3.setVisible(true);
            // The count is reset and the tap button hidden. imageview2 starts the next round.
            _clickcount = 0;
            mostCurrent._button1.setVisible(false);
            mostCurrent._button1.setText("Click to Start");
        }
        return "";
    }

    public static String _delay_tick() throws Exception {
        // Runs three seconds after a start tap. It arms the 19-second timeout and starts sampling,
        // and it disables the delay timer so this handler runs once.
        _timeouttimer.Initialize(processBA, "timeout", 19000L);
        _timeouttimer.setEnabled(true);
        _sampling = true;
        _missedsamples = 0;
        // A provisional start time. The first detected beat replaces it.
        _sessionstart = DateTime.getNow();
        _delaytimer.setEnabled(false);
        // Draws a flat gray base from the current column to the right edge at 90% of the height.
        // Beat shapes are drawn over it.
        mostCurrent._canvas.DrawLine(Common.DipToCurrent(3) * (_samplesize + _advance - 1),
                (float) (mostCurrent._livedrawing.getHeight() * 0.9), mostCurrent._livedrawing.getWidth(),
                (float) (mostCurrent._livedrawing.getHeight() * 0.9), Colors.Gray, Common.DipToCurrent(2));
        mostCurrent._livedrawing.Invalidate();
        // Every new measurement starts at sensitivity 3.
        _sensitivity = 3;
        _counter = 0;
        return "";
    }

    public static String _setupchart() throws Exception {
        // Builds a line chart of every sample in a scrolling panel that is 175% of the screen
        // width. Old chart views are removed first.
        mostCurrent._chartscroll.getPanel().RemoveAllViews();
        mostCurrent._horizontalscrollview1.setVisible(false);
        mostCurrent._chartpanel.Initialize(mostCurrent.activityBA, "create2linestab");
        mostCurrent._chartscroll.getPanel()
                .AddView(mostCurrent._chartpanel.getObject(), 0, 0,
                Common.PerXToCurrent(175.0F, mostCurrent.activityBA), mostCurrent._chartscroll.getHeight());
        mostCurrent._chartscroll.getPanel().setWidth(mostCurrent._chartpanel.getWidth());
        mostCurrent._chartscroll.setVisible(true);
        charts._linedata lineData = new charts._linedata();
        lineData.Initialize();
        lineData.Target = mostCurrent._chartpanel;
        charts._initlinedata(mostCurrent.activityBA, lineData, Colors.Red);
        int last = mostCurrent._pulsesamples.getSize() - 1;
        for (int i = 0; i <= last; i++) {
            // Every sample becomes a point, and only every 20th point shows its label.
            charts._addpoint(mostCurrent.activityBA, lineData, BA.NumberToString(i),
                    (float) BA.ObjectToNumber(mostCurrent._pulsesamples.Get(i)), i % 20 == 0);
        }
        charts._graph graph = new charts._graph();
        graph.Initialize();
        graph.Title = "Heart Rate";
        graph.XAxis = "Data Points";
        graph.YAxis = "Values";
        // The y range comes from the average. Example: an average of 80 gives 73 to 88 in steps of
        // 5.
        _lowergraph = (int) (_avg * 0.92);
        _uppergraph = (int) (_avg * 1.1);
        graph.YStart = _lowergraph;
        graph.YEnd = _uppergraph;
        graph.YInterval = 5.0F;
        graph.AxisColor = Colors.RGB(245, 245, 220);
        charts._drawgraph(mostCurrent.activityBA, graph, lineData, 0);
        mostCurrent._chartscroll.setVisible(true);
        mostCurrent._chartpanel.setVisible(true);
        return "";
    }

    public static void initializeProcessGlobals() {
        // Runs once per process. Checked exceptions are rethrown unchecked.
        if (!processGlobalsRun) {
            processGlobalsRun = true;
            try {
                _process_globals();
                charts._process_globals();
                manual._process_globals();
                calculator._process_globals();
                cardiacoutput._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Resets the measurement state and replaces every view wrapper with a new one. It runs on each
     * activity creation, before activity_create.
     */
    public static String _globals() throws Exception {
        _hr = 0;
        mostCurrent._resources = new AndroidResources();
        mostCurrent._drawing = new ABExtDrawing();
        _started = false;
        _prepared = false;
        _paused = false;
        _start = 0;
        mostCurrent._rect = new CanvasWrapper.RectWrapper();
        _counter = 0;
        _reading = 0L;
        _enddata = 0;
        _d = 0;
        _detected = false;
        _buffer = 0;
        _values = new int[76800];
        _x0 = 0;
        _graphit = 0;
        _bufferfull = false;
        _lastbeat = 0L;
        _elapsedtime = 0L;
        _advance = 0;
        _livecounter = 0;
        _samplessincebeat = 0;
        _deviation = 0;
        _graphbeat = 0;
        _baselinecompare = 0;
        _yp = 0;
        _y0 = 0;
        mostCurrent._livedrawing = new PanelWrapper();
        mostCurrent._canvas = new CanvasWrapper();
        _redcount = 0;
        _missedsamples = 0;
        _lagtime = 0L;
        _sessionstart = 0L;
        _sampling = false;
        _redsum = 0;
        _avg = 0;
        // New, uninitialized lists. The start handlers and _camex_ready call Initialize on them
        // before use.
        mostCurrent._pulsesamples = new List();
        mostCurrent._comparesamples = new List();
        mostCurrent._acl = new ACL();
        mostCurrent._button1 = new ButtonWrapper();
        mostCurrent._button2 = new ButtonWrapper();
        mostCurrent._camera = new cameraexclass();
        mostCurrent._panel1 = new PanelWrapper();
        mostCurrent._panel2 = new PanelWrapper();
        mostCurrent._label1 = new LabelWrapper();
        mostCurrent._label2 = new LabelWrapper();
        mostCurrent._label3 = new LabelWrapper();
        mostCurrent._label4 = new LabelWrapper();
        mostCurrent._panel3 = new PanelWrapper();
        _samplechanges = 0;
        _pulsevalue = 0;
        _lowergraph = 0;
        _uppergraph = 0;
        mostCurrent._imageview1 = new ImageViewWrapper();
        mostCurrent._imageview2 = new ImageViewWrapper();
        mostCurrent._horizontalscrollview1 = new HorizontalScrollViewWrapper();
        mostCurrent._chartscroll = new HorizontalScrollViewWrapper();
        mostCurrent._panelsteps = new PanelWrapper();
        mostCurrent._chartpanel = new PanelWrapper();
        _samplesize = 0;
        mostCurrent._legendpanel = new PanelWrapper();
        _baseline = 0;
        _sum = 0;
        _lastsample = 0;
        mostCurrent._legendscroll = new HorizontalScrollViewWrapper();
        mostCurrent._panel4 = new PanelWrapper();
        _alarm = 0;
        _lastvalue = 0;
        _avgarea = 0;
        _segmentsize = 0;
        _areasum = 0;
        _increment = 0;
        _porch = 0;
        _downtimer = 0;
        _tmr = 0;
        _percentat = 0;
        _countervalue = 0;
        _normspepercent = 0;
        _newnorm = 0;
        _previoussum = 0;
        _recentsum = 0;
        _cycletimer = 0;
        _clickcount = 0;
        mostCurrent._radiobutton1 = new CompoundButtonWrapper.RadioButtonWrapper();
        mostCurrent._radiobutton2 = new CompoundButtonWrapper.RadioButtonWrapper();
        _sensitivity = 0;
        mostCurrent._calculating = new LabelWrapper();
        _normspeed = 0;
        _interval = 0;
        _cussor = 0;
        mostCurrent._iconstart = new ImageViewWrapper();
        mostCurrent._iconstop = new ImageViewWrapper();
        mostCurrent._iconheart = new ImageViewWrapper();
        mostCurrent._iconhelp = new ImageViewWrapper();
        mostCurrent._iconshare = new ImageViewWrapper();
        mostCurrent._button3 = new ButtonWrapper();
        _retrycount = 0;
        mostCurrent._directions = new PanelWrapper();
        mostCurrent._settings = new Map();
        mostCurrent._button4 = new ButtonWrapper();
        mostCurrent._label5 = new LabelWrapper();
        mostCurrent._label6 = new LabelWrapper();
        return "";
    }

    public static String _imageview1_click() throws Exception {
        // Start tap for an automatic measurement. It shows the canvas, resets the state, arms the
        // three-second delay and opens the camera.
        mostCurrent._imageview1.setEnabled(false);
        mostCurrent._imageview1.setVisible(false);
        mostCurrent._livedrawing.setVisible(true);
        // The canvas starts at 80% of panel4's width, the same point where the newest column is
        // kept later.
        mostCurrent._livedrawing.setLeft((int) (0.8 * mostCurrent._panel4.getWidth()));
        mostCurrent._livedrawing.setColor(Colors.Transparent);
        mostCurrent._canvas.Initialize(mostCurrent._livedrawing.getObject());
        mostCurrent._horizontalscrollview1.setVisible(false);
        _sum = 0;
        _areasum = 0;
        // Starting at 1 keeps the segment test in _camex_preview from dividing by zero.
        _advance = 1;
        // Starting baseline used until the first segment computes one.
        _baseline = 79;
        _samplessincebeat = 0;
        _deviation = 0;
        _bufferfull = false;
        _livecounter = 0;
        // Setting _lastbeat to now keeps the first 350 ms from counting as a beat.
        _lastbeat = DateTime.getNow();
        // The delay timer is enabled before the camera opens, because _camex_ready starts the
        // preview only while this timer runs.
        _delaytimer.Initialize(processBA, "delay", 3000L);
        _delaytimer.setEnabled(true);
        mostCurrent._camera._initialize(mostCurrent.activityBA, mostCurrent._panel1, false, getObject(), "camex");
        mostCurrent._label2.setText("loading...");
        // A leftover "Error" text is cleared before the large size is applied.
        if (mostCurrent._label1.getText().equals("Error")) {
            mostCurrent._label1.setText("");
        }
        mostCurrent._label1.setTextSize(75.0F);
        _samplechanges = 0;
        _samplesize = 0;
        if (mostCurrent._label1.getText().equals("Error")) {
            mostCurrent._label1.setTextSize(35.0F);
        }
        if (mostCurrent._label1.getText().equals("Are you Human?")) {
            mostCurrent._label1.setTextSize(35.0F);
        }
        // Lists are cleared only if already initialized. Initialize then gives a fresh empty list.
        if (mostCurrent._pulsesamples.IsInitialized()) {
            mostCurrent._pulsesamples.Clear();
        }
        if (mostCurrent._comparesamples.IsInitialized()) {
            mostCurrent._comparesamples.Clear();
        }
        mostCurrent._pulsesamples.Initialize();
        mostCurrent._comparesamples.Initialize();
        _previoussum = 0;
        _recentsum = 0;
        _cycletimer = 0;
        return "";
    }

    public static String _imageview2_click() throws Exception {
        // Retry button. In automatic mode it repeats the start sequence; in manual mode it opens a
        // new counting window.
        if (mostCurrent._radiobutton1.getChecked()) {
            mostCurrent._imageview2.setEnabled(false);
            mostCurrent._imageview2.setVisible(false);
            mostCurrent._label3.setVisible(false);
            mostCurrent._livedrawing.setVisible(true);
            mostCurrent._livedrawing.setLeft((int) (0.8 * mostCurrent._panel4.getWidth()));
            mostCurrent._livedrawing.setColor(Colors.Transparent);
            mostCurrent._canvas.Initialize(mostCurrent._livedrawing.getObject());
            mostCurrent._horizontalscrollview1.setVisible(false);
            _sum = 0;
            _areasum = 0;
            _advance = 1;
            _baseline = 79;
            _samplessincebeat = 0;
            _deviation = 0;
            _bufferfull = false;
            _livecounter = 0;
            _lastbeat = DateTime.getNow();
            mostCurrent._camera._initialize(mostCurrent.activityBA, mostCurrent._panel1, false, getObject(), "camex");
            _delaytimer.Initialize(processBA, "delay", 3000L);
            _delaytimer.setEnabled(true);
            _samplechanges = 0;
            _samplesize = 0;
            mostCurrent._label1.setVisible(false);
            if (mostCurrent._pulsesamples.IsInitialized()) {
                mostCurrent._pulsesamples.Clear();
            }
            if (mostCurrent._comparesamples.IsInitialized()) {
                mostCurrent._comparesamples.Clear();
            }
            mostCurrent._pulsesamples.Initialize();
            mostCurrent._comparesamples.Initialize();
            _previoussum = 0;
            _recentsum = 0;
            _cycletimer = 0;
        } else if (mostCurrent._radiobutton2.getChecked()) {
            mostCurrent._button1.setVisible(true);
            mostCurrent._label1.setVisible(false);
            mostCurrent._label3.setVisible(false);
            // A new window opens only if none is running, and the retry button hides until the
            // window ends.
            if (!_mantimer.getEnabled()) {
                mostCurrent._imageview2.setVisible(false);
                _mantimer.Initialize(processBA, "Mantimer", 10000L);
                _mantimer.setEnabled(true);
                mostCurrent._button1.setText("Click on Pulse");
            }
        }
        return "";
    }

    /**
     * Same shape and placement as _drawnormalwave, but with a taller peak at 30% of the height and
     * a trough at 55% and 53%.
     */
    public static String _drawlargewave() throws Exception {
        mostCurrent._canvas.DrawLine(Common.DipToCurrent(3) * (_samplesize + _advance),
                (float) (mostCurrent._livedrawing.getHeight() * 0.9),
                Common.DipToCurrent(3) * (_samplesize + _advance) + Common.DipToCurrent(5),
                (float) (mostCurrent._livedrawing.getHeight() * 0.3), Colors.Gray, Common.DipToCurrent(2));
        mostCurrent._canvas.DrawLine(Common.DipToCurrent(3) * (_samplesize + _advance) + Common.DipToCurrent(5),
                (float) (mostCurrent._livedrawing.getHeight() * 0.3),
                Common.DipToCurrent(3) * (_samplesize + _advance) + Common.DipToCurrent(18),
                (float) (0.55 * mostCurrent._livedrawing.getHeight()), Colors.Gray, Common.DipToCurrent(2));
        mostCurrent._canvas.DrawLine(Common.DipToCurrent(3) * (_samplesize + _advance) + Common.DipToCurrent(18),
                (float) (0.55 * mostCurrent._livedrawing.getHeight()),
                Common.DipToCurrent(3) * (_samplesize + _advance) + Common.DipToCurrent(26),
                (float) (0.53 * mostCurrent._livedrawing.getHeight()), Colors.Gray, Common.DipToCurrent(2));
        mostCurrent._canvas.DrawLine(Common.DipToCurrent(3) * (_samplesize + _advance) + Common.DipToCurrent(26),
                (float) (0.53 * mostCurrent._livedrawing.getHeight()),
                Common.DipToCurrent(3) * (_samplesize + _advance) + Common.DipToCurrent(30),
                (float) (mostCurrent._livedrawing.getHeight() * 0.9), Colors.Gray, Common.DipToCurrent(2));
        mostCurrent._canvas.DrawLine(Common.DipToCurrent(3) * (_samplesize + _advance) + Common.DipToCurrent(1),
                (float) (mostCurrent._livedrawing.getHeight() * 0.9),
                Common.DipToCurrent(3) * (_samplesize + _advance) + Common.DipToCurrent(29),
                (float) (mostCurrent._livedrawing.getHeight() * 0.9), Colors.Black, Common.DipToCurrent(2));
        mostCurrent._livedrawing.Invalidate();
        return "";
    }

    /**
     * The _leadbolt_ handlers return at once. Only _leadbolt_adloaded also logs.
     */
    public static String _leadbolt_adalreadycompleted() throws Exception {
        return "";
    }

    public static String _leadbolt_adcached() throws Exception {
        return "";
    }

    public static String _leadbolt_adclicked() throws Exception {
        return "";
    }

    public static String _leadbolt_adclosed() throws Exception {
        return "";
    }

    public static String _leadbolt_adcompleted() throws Exception {
        return "";
    }

    public static String _leadbolt_adfailed() throws Exception {
        return "";
    }

    public static String _leadbolt_adloaded() throws Exception {
        Common.Log("ad loaded");
        return "";
    }

    public static String _leadbolt_adpaused() throws Exception {
        return "";
    }

    public static String _leadbolt_adprogress() throws Exception {
        return "";
    }

    public static String _leadbolt_adresumed() throws Exception {
        return "";
    }

    public static String _leadbolt_audioadcached() throws Exception {
        return "";
    }

    public static String _leadbolt_audioadclicked() throws Exception {
        return "";
    }

    public static String _leadbolt_audioadclosed() throws Exception {
        return "";
    }

    public static String _leadbolt_audioadfailed() throws Exception {
        return "";
    }

    public static String _leadbolt_audioadfinished() throws Exception {
        return "";
    }

    public static String _leadbolt_audioadloaded() throws Exception {
        return "";
    }

    public static String _leadbolt_audioadprogress() throws Exception {
        return "";
    }

    public static String _mantimer_tick() throws Exception {
        // The timer is disabled after its first tick, so each counting window gives one result.
        _showresult();
        mostCurrent._imageview2.setVisible(true);
        _mantimer.setEnabled(false);
        return "";
    }

    public static String _process_globals() throws Exception {
        // Creates the four timers once per process. Their intervals and event names are set later
        // with Initialize.
        _lagtimer = new Timer();
        _delaytimer = new Timer();
        _mantimer = new Timer();
        _timeouttimer = new Timer();
        return "";
    }

    public static String _pulsedrawing() throws Exception {
        // Called by name after each detected beat, and returns at once.
        return "";
    }

    public static String _radiobutton1_checkedchange(boolean _checked) throws Exception {
        // The argument is ignored. It acts only when the view reads checked, and it switches the
        // screen back to the automatic start control.
        if (mostCurrent._radiobutton1.getChecked()) {
            mostCurrent._button1.setVisible(false);
            mostCurrent._imageview1.setVisible(true);
            mostCurrent._imageview1.BringToFront();
            mostCurrent._imageview1.setEnabled(true);
            mostCurrent._livedrawing.setVisible(false);
            mostCurrent._label3.setVisible(false);
            mostCurrent._label1.setVisible(false);
            mostCurrent._imageview2.setVisible(false);
            // Stops any manual window that is running, so it cannot report a result.
            _mantimer.setEnabled(false);
        }
        return "";
    }

    /**
     * Like radiobutton1's handler, it ignores the argument and reads the view's checked state.
     */
    public static String _radiobutton2_checkedchange(boolean _checked) throws Exception {
        if (mostCurrent._radiobutton2.getChecked()) {
            // Switching to manual mode stops the camera preview, its flash and any automatic
            // measurement in progress, and resets the click count.
            mostCurrent._camera.setFlashMode("off");
            mostCurrent._camera.commitSettings();
            mostCurrent._camera.stopPreview();
            _delaytimer.setEnabled(false);
            _timeouttimer.setEnabled(false);
            _sampling = false;
            mostCurrent._imageview1.setVisible(false);
            mostCurrent._imageview2.setVisible(true);
            _clickcount = 0;
            mostCurrent._livedrawing.setVisible(false);
            mostCurrent._label3.setVisible(false);
            mostCurrent._label1.setVisible(false);
            mostCurrent._calculating.setVisible(false);
        }
        return "";
    }

    /**
     * Called from _camex_preview on the fifth beat. It turns the torch off and stops the preview,
     * and it clears _sampling so later frames are ignored. It then sums every sample into _redsum
     * for _showresult's average.
     */
    public static String _stopmeasurement() throws Exception {
        mostCurrent._camera.setFlashMode("off");
        mostCurrent._camera.commitSettings();
        mostCurrent._camera.stopPreview();
        _lagtimer.setEnabled(false);
        _sampling = false;
        _redsum = 0;
        int last = mostCurrent._pulsesamples.getSize() - 1;
        for (int i = 0; i <= last; i++) {
            _redsum = (int) (_redsum + BA.ObjectToNumber(mostCurrent._pulsesamples.Get(i)));
        }
        Common.Log("data points= " + BA.NumberToString(mostCurrent._pulsesamples.getSize()));
        // The same double division is used, so an empty list does not throw.
        _avg = (int) ((double) _redsum / mostCurrent._pulsesamples.getSize());
        Common.Log("Loop Iterations = " + BA.NumberToString(mostCurrent._pulsesamples.getSize()));
        Common.Log("Red Average Value = " + BA.NumberToString(_avg));
        Common.Log("list1= " + BA.NumberToString(mostCurrent._pulsesamples.getSize()) + " List2= "
                + BA.NumberToString(mostCurrent._comparesamples.getSize()));
        _showresult();
        return "";
    }

    public static String _timeout_tick() throws Exception {
        // Fires 19 seconds after sampling began if five beats never came. _showresult disables
        // this timer in automatic mode, and the label text set after it replaces its result.
        mostCurrent._camera.setFlashMode("off");
        mostCurrent._camera.commitSettings();
        mostCurrent._camera.stopPreview();
        _sampling = false;
        _showresult();
        // Overrides whatever _showresult displayed.
        mostCurrent._label1.setTextSize(30.0F);
        mostCurrent._label1.setText("Weak Pulse Reading");
        mostCurrent._label3.setVisible(false);
        return "";
    }

    public static String _timer_tick() throws Exception {
        // Handler for a timer with the event name "timer". It stops the camera, logs the time past
        // ten seconds since _sessionstart, counts sample changes and averages the samples before
        // _showresult.
        mostCurrent._camera.setFlashMode("off");
        mostCurrent._camera.commitSettings();
        mostCurrent._camera.stopPreview();
        // Example: with _sessionstart 10.4 s ago, the lag is 400 ms.
        _lagtime = DateTime.getNow() - _sessionstart - 10000L;
        _lagtimer.setEnabled(false);
        _sampling = false;
        Common.Log("lag= " + BA.NumberToString(_lagtime));
        _samplechanges = 0;
        int last = mostCurrent._pulsesamples.getSize() - 1;
        // Count changes between consecutive samples
        for (int i = 1; i <= last; i++) {
            // Compares the boxed values, so equal numbers count as unchanged.
            if (!mostCurrent._pulsesamples.Get(i).equals(mostCurrent._pulsesamples.Get(i - 1))) {
                _samplechanges++;
            }
        }
        Common.Log("sample changes = " + BA.NumberToString(_samplechanges));
        _redsum = 0;
        int lastIndex = mostCurrent._pulsesamples.getSize() - 1;
        for (int j = 0; j <= lastIndex; j++) {
            _redsum = (int) (_redsum + BA.ObjectToNumber(mostCurrent._pulsesamples.Get(j)));
        }
        Common.Log("data points= " + BA.NumberToString(mostCurrent._pulsesamples.getSize()));
        _avg = (int) ((double) _redsum / mostCurrent._pulsesamples.getSize());
        Common.Log("Loop Iterations = " + BA.NumberToString(mostCurrent._pulsesamples.getSize()));
        Common.Log("Red Average Value = " + BA.NumberToString(_avg));
        Common.Log("list1= " + BA.NumberToString(mostCurrent._pulsesamples.getSize()) + " List2= "
                + BA.NumberToString(mostCurrent._comparesamples.getSize()));
        _showresult();
        return "";
    }

    /**
     * Same shape as _drawnormalwave with the tallest peak at 20% of the height and a trough at 60%
     * and 58%.
     */
    public static String _drawxlwave() throws Exception {
        mostCurrent._canvas.DrawLine(Common.DipToCurrent(3) * (_samplesize + _advance),
                (float) (mostCurrent._livedrawing.getHeight() * 0.9),
                Common.DipToCurrent(3) * (_samplesize + _advance) + Common.DipToCurrent(5),
                (float) (mostCurrent._livedrawing.getHeight() * 0.2), Colors.Gray, Common.DipToCurrent(2));
        mostCurrent._canvas.DrawLine(Common.DipToCurrent(3) * (_samplesize + _advance) + Common.DipToCurrent(5),
                (float) (mostCurrent._livedrawing.getHeight() * 0.2),
                Common.DipToCurrent(3) * (_samplesize + _advance) + Common.DipToCurrent(18),
                (float) (0.6 * mostCurrent._livedrawing.getHeight()), Colors.Gray, Common.DipToCurrent(2));
        mostCurrent._canvas.DrawLine(Common.DipToCurrent(3) * (_samplesize + _advance) + Common.DipToCurrent(18),
                (float) (0.6 * mostCurrent._livedrawing.getHeight()),
                Common.DipToCurrent(3) * (_samplesize + _advance) + Common.DipToCurrent(26),
                (float) (0.58 * mostCurrent._livedrawing.getHeight()), Colors.Gray, Common.DipToCurrent(2));
        mostCurrent._canvas.DrawLine(Common.DipToCurrent(3) * (_samplesize + _advance) + Common.DipToCurrent(26),
                (float) (0.58 * mostCurrent._livedrawing.getHeight()),
                Common.DipToCurrent(3) * (_samplesize + _advance) + Common.DipToCurrent(30),
                (float) (mostCurrent._livedrawing.getHeight() * 0.9), Colors.Gray, Common.DipToCurrent(2));
        mostCurrent._canvas.DrawLine(Common.DipToCurrent(3) * (_samplesize + _advance) + Common.DipToCurrent(1),
                (float) (mostCurrent._livedrawing.getHeight() * 0.9),
                Common.DipToCurrent(3) * (_samplesize + _advance) + Common.DipToCurrent(29),
                (float) (mostCurrent._livedrawing.getHeight() * 0.9), Colors.Black, Common.DipToCurrent(2));
        mostCurrent._livedrawing.Invalidate();
        return "";
    }

    /**
     * Posted from onResume. Resume is raised later, and only if the same instance is still
     * current. The weak reference lets a finished activity be freed meanwhile.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (main.mostCurrent != null && main.mostCurrent == activity.get()) {
                main.processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (main) Resume **");
                main.processBA.raiseEvent(main.mostCurrent._activity, "activity_resume", (Object[]) null);
            }
        }
    }

    /**
     * Raises activity_keypress either from a posted runnable (Back on API 18+) or directly from
     * onKeyDown.
     */
    private class HandleKeyDelayed implements Runnable {
        int kc;

        @Override
        public void run() {
            runDirectly(kc);
        }

        /**
         * Returns whether the key was consumed. Only an explicit false lets it through, and for
         * Back this finishes the activity.
         */
        public boolean runDirectly(int keyCode) {
            boolean handled = false;
            Boolean result = (Boolean) main.processBA.raiseEvent2(main.this._activity, false, "activity_keypress", false, keyCode);
            // Only an explicit false from the keypress handler lets the key through. For back
            // the activity then finishes; a null or true result counts as handled.
            if (result != null && !result) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    main.this.finish();
                    handled = true;
                }
            } else {
                handled = true;
            }
            return handled;
        }
    }

    /**
     * Routes one menu item's click to the sub named after its event.
     */
    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;

        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The item title is the event sender, and the sub name is the lower-cased event name
            // plus "_click".
            main.processBA.raiseEvent(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    /**
     * Polls the root layout until it has a width and then continues creation once.
     */
    private static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            // Stops if creation already continued or no instance is current.
            if (!main.afterFirstLayout && main.mostCurrent != null) {
                if (main.mostCurrent.layout.getWidth() == 0) {
                    // Retries every 5 ms until the first layout pass has run.
                    BA.handler.postDelayed(this, 5L);
                } else {
                    // Fixes the layout params to the measured size before views are loaded into
                    // the layout.
                    main.mostCurrent.layout.getLayoutParams().height = main.mostCurrent.layout.getHeight();
                    main.mostCurrent.layout.getLayoutParams().width = main.mostCurrent.layout.getWidth();
                    main.afterFirstLayout = true;
                    main.mostCurrent.afterFirstLayout();
                }
            }
        }
    }
}
