/*
 * Central singleton that starts and stops the collection pipeline: WiFi measurement, pressure,
 * orientation, GPS through LocationCache and LocationPoller, motion detection, scan-based mode
 * switching and status broadcasts. It tracks the current mode id. setMode stores the id and starts
 * a background bundle job, whose events reach onEvent through LocationHost and make ReferenceStore
 * load that id. onRequest refills the GPS and scan budgets when the screen is on or allowed off.
 * buildMeasurementXml merges the scan, pressure and GPS lists into one XML string.
 */
package caldario;

import android.content.Context;
import android.os.PowerManager;

import java.io.File;

public final class MeasureService implements EventListener {

	private static MeasureService _instance = null;
	private String sessionId;
	private Settings settings;
	private final LocationHolder locationHolder;
	private final MeasurementManager measurementManager;
	private StatusBroadcaster broadcaster;
	private final PressureSensor pressureSensor;
	private boolean started;
	private final ReferenceStore refStore;
	private final LocationCache locationCache;
	private final OrientationSensor orientationSensor;
	private File dataDir;
	private LocationHost service;
	private final MotionDetector motionDetector;
	private boolean active = false;
	private boolean skipGps;
	private boolean allowScreenOff;
	
	private MeasureService()
	{
		// The constructor only gathers the shared singletons and a new MotionDetector; nothing
		// runs until start.
		settings = Settings.getInstance();
		locationHolder = LocationHolder.getInstance();
		measurementManager = MeasurementManager.getInstance();
		refStore = ReferenceStore.getInstance();
		pressureSensor = PressureSensor.getInstance();
		started = false;
		
		locationCache = LocationCache.getInstance();
		orientationSensor = OrientationSensor.getInstance();
		motionDetector = new MotionDetector();
		MeasurementManager.getInstance();
	}
	
	public static MeasureService getInstance()
	{
		if ( _instance == null )
		{
			_instance = new MeasureService();
		}
		return _instance;
	}
	
	public final synchronized void setMode(int id)
	{
		// An unchanged id is ignored, so repeated scan matches for the same mode start no new
		// fetch.
		if ( settings.mode != id )
		{
			settings.mode = id;
			if ( service == null ) {
				service = new LocationHost(); 
			}
			service.setListener(this);
			// The job receives dataDir as last given to setDataDir, or null before that.
			LocationBundleJob job = new LocationBundleJob(service, dataDir);
			BundleRequest info = new BundleRequest("WifiRefMap", 1, id);
			job.bundles.add(info);
			// The fetch runs on its own thread so setMode returns at once; each mode change starts
			// another thread.
			Thread updater = new Thread(job.runner);
			Settings.getInstance();
			updater.start();	
		}
	}
	
	public final void setDataDir(File newValue) {
		dataDir = newValue;
	}
	
	@Override
	public final void onEvent(Object sender, Object e) {
		// Any event from a LocationBundleJob, "done" or otherwise, makes ReferenceStore load the
		// mode currently held in settings.
		if ( sender instanceof LocationBundleJob ) {
			if ( e instanceof String && !((String)e).equalsIgnoreCase("done") ) {
				refStore.setId(settings.mode);
			}
			else {
				refStore.setId(settings.mode);
			}
		}
	}
	

	public final void setSessionId(String value) {
		sessionId = value;
	}
	
	public final void setAllowScreenOff(boolean value)
	{
		allowScreenOff = value;
	}
		
	public final String getSessionId() {
		return sessionId;
	}

	public final boolean isStill()
	{
		// Example: 15 seconds since the last motion counts as still; 20 or more does not.
		return motionDetector.getSecondsSinceMotion() < 20;
	}

	public final synchronized void onRequest(int value) {
    	// The context is set by LocationHelper.init in start; before that it is null and the
    	// request is ignored.
    	Context context = LocationHelper.getInstance().appContext;
		
    	if ( context != null )
    	{
    		PowerManager powerMan = 
    			(PowerManager)context.getSystemService(Context.POWER_SERVICE);
    		if ( powerMan !=null )
    		{
    			// allowScreenOff lets the budgets refill while the screen is off.
    			boolean screenEnabled = powerMan.isScreenOn() || allowScreenOff;
    			if ( screenEnabled )
    			{
    				// The scan helper is refilled only in MeasurementManager state 1, while the
    				// GPS budget is refilled whenever the screen condition holds.
    				if ( this.measurementManager.state == 1 )
    				{
    					this.measurementManager.helper.setRemaining(value);
    				}
    				locationCache.setRemainingCount(value);
    			}
    		}
    	}		
	}
	
    public final synchronized void start(Context context) 
    {
    	// active turns repeated start calls into no-ops until stop runs.
    	if ( !active ) {
	    	if ( broadcaster == null )
	    	{
	    		broadcaster = new StatusBroadcaster(context);
	    	}
	    	// This must come before the GPS start, since GpsSource.startUpdates reads
	    	// LocationHelper's app context.
	    	LocationHelper.getInstance().init(context.getApplicationContext());
	    	this.measurementManager.start(context);
	        this.measurementManager.enterIdleMode();
	    	this.pressureSensor.listener.start();
	    	this.pressureSensor.start();
	    	// With skipGps set, neither the providers nor LocationPoller start, and stop skips
	    	// them as well.
	    	if ( !skipGps ) { 
		    	// startListening registers the providers now; resumeCollecting resets the sequence
		    	// so fixes are numbered from 1 again.
		    	locationCache.startListening();
		        locationCache.resumeCollecting();
	    	}
	    	orientationSensor.listener.register();
	    	orientationSensor.start();
	    	LocationUpdater.getInstance().start();
	    	PositionService.getInstance().start();
	    	if ( !skipGps ) { 
		    	LocationPoller.getInstance().start();
	    	}
	    	
	    	ScanScheduler scanner = ScanScheduler.getInstance();
	    	scanner.start();
	    	motionDetector.start();
	        broadcaster.start();
	        active = true;
    	}
    }
    
    public final synchronized void stop(Context context)    
    {
    	if ( active ) {    	
	    	if ( measurementManager != null)
	        {
	            measurementManager.stop(context);
	        }
	        ScanScheduler.getInstance().stop();
	        LocationUpdater.getInstance().stop();
	    	PositionService.getInstance().stop();
	    	if ( !skipGps ) { 
	    		LocationPoller.getInstance().stop();
	    		// No budget left: the next tick stops the providers; fixes until then are dropped.
	    		locationCache.setRemainingCount(0);
	    		locationCache.pauseCollecting();
	    	}
	    	pressureSensor.listener.stop();
	        orientationSensor.listener.unregister();
	    	
	    	motionDetector.stop();
	
	    	if (broadcaster != null) {
	    		// The broadcaster is discarded after stopping so the next start builds a new
	    		// thread, since a finished Thread cannot be restarted.
	    		broadcaster.stopLoop();
	    		broadcaster = null;
	    	}
	        active = false;
    	}
    }	

    public final void setSkipGps(boolean newSetting) {
    	skipGps = newSetting;
    }
    
    public final synchronized boolean enable()
	{
		// Switches to access point mode: pressure, GPS collection and orientation pause and the
		// measurement manager stops. started stops a second call from repeating this, and the
		// method returns true either way.
		if ( !started )
		{
			started = true;
			measurementManager.enterAccessPointMode();		
	        pressureSensor.stop();
	        locationCache.pauseCollecting();
	        orientationSensor.stop();
	        
	        Context context = LocationHelper.getInstance().appContext;
	        
	        measurementManager.stop(context);
		}
		return true;
	}
    
    public final synchronized boolean disable() 
    {
    	// Reverses enable for pressure, orientation and the measurement manager; GPS collection is
    	// not resumed here.
    	if ( started )
		{
    		measurementManager.enterIdleMode();
        	pressureSensor.start();
            orientationSensor.start();
    		started = false;
            Context context = LocationHelper.getInstance().appContext;
            measurementManager.start(context);
		}
		return true;
    }

	public final synchronized int getMode() {
		return settings.mode;
	}

	public final LocationFix getFixes() {
        return locationHolder.getSample();
    }
	

	public final String buildMeasurementXml() 
    {
        MeasurementList scans = this.measurementManager.helper.getMeasurements();
        MeasurementList pressures = this.pressureSensor.listener.getMeasurements();
        MeasurementList gpsFixes = this.locationCache.sink.snapshot();
		
        // The scan, pressure and GPS lists are merged into one measure element.
        MeasurementList combined = 
				MeasurementList.merge(
						MeasurementList.merge(scans, pressures),
						gpsFixes);
        StringBuilder builder = new StringBuilder();
        builder.append("<measure>");
        // Each item adds its own toXml inside one measure element, in the order merge produced;
        // with no items the result is "<measure></measure>".
        for ( int i = 0; i < combined.items.size(); i++ )
        {
        	Measurement item = (Measurement) combined.items.get(i);
        	builder.append(item.toXml());
        }
        builder.append("</measure>");
        return builder.toString();
    }	
	
	public final synchronized void flush() { 
		// A broadcaster exists only between start and stop, so calls outside that span do nothing.
		if (broadcaster != null) {
			broadcaster.notifyReady();
		}
	}
	
}
