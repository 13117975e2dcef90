/*
 * Runs the main menu screen. onCreate sets up the window, loads the shared GameState and settings,
 * and may jump straight into an online game; otherwise it builds rounded background thumbnails,
 * paints the current background and flag, and starts the billing helper. Each button handler plays
 * a click sound and then either starts another activity or opens a selection dialog whose listener
 * updates GlobalSettings. The public resumed flag decides whether onPause stops the menu melody:
 * handlers that open another menu screen clear it so the music keeps playing across the switch,
 * and onResume sets it again. A purchase started by launchPurchase comes back through
 * onActivityResult, which hands the result to the billing helper.
 */
package com.alex.StartActivity.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.alex.StartActivity.BillingUtil.BillingHelper;
import com.alex.StartActivity.BillingUtil.BillingSetupListener;
import com.alex.StartActivity.BillingUtil.Purchase;
import com.alex.StartActivity.BillingUtil.PurchaseFinishedListener;
import com.alex.StartActivity.Logic.GameEntity;
import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.Logic.Settings;
import com.alex.StartActivity.Logic.Statistics;
import com.alex.StartActivity.MainMenuPage;
import com.alex.StartActivity.R;
import com.alex.StartActivity.board.BoardRenderer;
import com.alex.StartActivity.ui.AppConfig;
import com.alex.StartActivity.utils.DialogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainMenuActivity extends Activity {

	void showAlert(String				message)					{ DialogUtil.showMessage(this, message, getString(R.string.iap_msg_title), 0); }
	void setBusy(boolean				busy)						{}
    boolean handlePurchase(Purchase		purchase)					{ purchase.getDeveloperPayload(); return true; }
    void onBillingSetup() {} 

	/**
	 * Created in initBilling near the end of onCreate and released in onDestroy. launchPurchase
	 * and onActivityResult both use it, so they depend on onCreate having reached initBilling
	 * rather than returning early.
	 */
	BillingHelper			billingHelper;	
	//TODO: here be IAP public key
	String billingPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	/**
	 * billingListener is handed to startSetup in initBilling; purchaseListener receives the
	 * outcome of the flow started in launchPurchase.
	 */
	BillingSetupListener	billingListener = new BillingSetupListenerImpl(this);
	PurchaseFinishedListener purchaseListener = new PurchaseFinishedListenerImpl(this);
	/**
	 * Read by onPause. It is true from onResume until a handler leaves for another menu screen, so
	 * the melody pauses when the app goes to the background but keeps playing during in-menu
	 * navigation.
	 */
	public boolean resumed;
	int codes[] = new int[] {0xE0E0E0FF, 0x404040FF};

	/**
	 * Scales each menu background resource to a 120x120 thumbnail, rounds it with a 12 dp radius
	 * and a 2 dp dark gray border through makeRoundedBitmap, and stores it in bitmapCache keyed by
	 * the decimal string of the resource id. Each full-size decode is recycled right after
	 * scaling, so only the small thumbnails stay in memory.
	 */
	private void buildBitmapCache()
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

		Bitmap figures = BitmapFactory.decodeResource(getResources(), 
				   GameState.figureIds[GameState.GlobalSettings.FiguresId], opt);

		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

		for(int i=0; i<MainMenuPage.backgroundImages.length; ++i)
		{
			Bitmap background = BitmapFactory.decodeResource(getResources(), MainMenuPage.backgroundImages[i], opt);
			Bitmap thumbnail = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
			Rect src = new Rect(0, 0, background.getWidth(), background.getHeight());
			// src covers the whole decoded image and dst is fixed at 120x120, so any aspect ratio
			// is stretched to a square.
			RectF dst = new RectF(0, 0, 120, 120);
		    Canvas canvas = new Canvas(thumbnail);
		    canvas.drawBitmap(background, src, dst, paint);
		    
		    Bitmap rounded = makeRoundedBitmap(thumbnail, Color.DKGRAY, 12, 2, getApplicationContext());
		    
		    background.recycle();
		    
		    bitmapCache.put(""+MainMenuPage.backgroundImages[i], rounded);
		}
		
		figures.recycle();		
	}
	
	/**
	 * Returns a new bitmap the size of the input. A white rounded rectangle is painted as a mask,
	 * the input is drawn over it with SRC_IN so only pixels inside the rounded shape survive, and
	 * then a rounded border is stroked in the given color. radius and strokeWidth are in dp: at a
	 * density of 2.0, radius 12 and stroke 2 become 24 and 4 pixels, truncated by the int cast.
	 */
	static public Bitmap makeRoundedBitmap(Bitmap bitmap, int color, int radius, int strokeWidth, Context context) {
	    Bitmap canvasBitmap = Bitmap.createBitmap(
	                                 bitmap.getWidth(),
	                                 bitmap.getHeight(),
	                                 Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(canvasBitmap);

	    int strokeWidthInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, context.getResources().getDisplayMetrics());
	    int radiusInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, context.getResources().getDisplayMetrics());

	    Paint paint = new Paint();
	    Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	    RectF rectF = new RectF(rect);

	    paint.setAntiAlias(true);
	    
	    paint.setColor(Color.WHITE);
	    paint.setStyle(Paint.Style.FILL);
	    
	    // Starts from fully transparent pixels so the corners outside the rounded rectangle stay
	    // transparent after the SRC_IN draw.
	    canvas.drawARGB(0, 0, 0, 0);
	    canvas.drawRoundRect(rectF, radiusInPixel, radiusInPixel, paint);
	    // SRC_IN keeps source pixels only where the white mask is opaque. The paint keeps this
	    // mode for the border stroke below as well, so the border lands only on pixels inside the
	    // rounded shape.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rect, rect, paint);
	    
	    paint.setColor(color);
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setStrokeWidth(strokeWidthInPixel);
	    canvas.drawRoundRect(rectF, radiusInPixel, radiusInPixel, paint);


	    return canvasBitmap;
	}	
	
	/**
	 * Filled once by buildBitmapCache. Keys are the String form of MainMenuPage.backgroundImages
	 * resource ids, and the lookup in onCreate must build its key the same way.
	 */
	final HashMap<String, Bitmap> bitmapCache = new HashMap();
	/**
	 * Thumbnail of the chosen background, shown on the background-selection button by
	 * updateBackground.
	 */
	Bitmap backgroundBitmap = null;
	
	/**
	 * Puts backgroundBitmap on the background-selection button and sets the frame background from
	 * AppState.imageIds at BackgroundId, so that array and MainMenuPage.backgroundImages are
	 * indexed by the same id. Any exception, such as a missing view, is caught and ignored, which
	 * leaves the screen as it was.
	 */
	final void updateBackground()
	{
		try 
		{
			ImageButton button = (ImageButton)(findViewById(R.id.selectbg_buttons));
			button.setImageDrawable(new BitmapDrawable(getResources(), backgroundBitmap));
			View frame = (ViewGroup)findViewById(R.id.mainframe);
			// Asks the runtime to collect garbage before the full-size background resource is
			// loaded, giving it a chance to free earlier bitmaps first.
			Runtime.getRuntime().gc(); 
			frame.setBackgroundResource(AppState.imageIds[GameState.GlobalSettings.BackgroundId]);
		} catch (Exception e)
		{
			
		}			
	}

	/**
	 * Loads flags/<CountryShortName>.png from assets onto the flag button and then reapplies the
	 * frame background. If the asset cannot be opened, the exception is caught before either
	 * change, so neither the flag nor the background is updated.
	 */
	final void updateFlagAndBackground()
	{
		try 
		{
			ImageButton button = (ImageButton)(findViewById(R.id.button_selectflag));
			InputStream is = getAssets().open("flags/" + GameState.GlobalSettings.CountryShortName + ".png");
			button.setImageDrawable(Drawable.createFromStream(is, null));
			is.close();
			View frame = (ViewGroup)findViewById(R.id.mainframe);
			frame.setBackgroundResource(AppState.imageIds[GameState.GlobalSettings.BackgroundId]);
		} catch (Exception e)
		{}			
	}
	
	boolean pendingExit = false;
	
	/**
	 * Stops the menu melody. Then, only while SetRating is false and a network is available, it
	 * opens SetRatingActivity and saves SetRating = true so later exits skip the prompt. An active
	 * Bluetooth link is closed before the activity finishes.
	 */
	void exit()
	{
			GameState.Sound.pauseMenuMelody();
		
			if (!GameState.GlobalSettings.SetRating && BoardRenderer.isNetworkAvailable(this))
			{
				Intent intent = new Intent();
				
				intent.setClass(this.getBaseContext(), SetRatingActivity.class);
				this.startActivity(intent);

				GameState.GlobalSettings.SetRating = true;
				Settings.saveSettings(getBaseContext(), GameState.GlobalSettings);
			}
			
			if (GameState.BluetoothActive)
				GameState.bluetooth.close(this);
			
			
			this.finish();
	}
	
	/**
	 * The billing helper sees every result first; results it reports as unhandled fall through to
	 * the default implementation. The purchase flow launched with request code 10001 in
	 * launchPurchase returns here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("!IAP!", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

		// Pass on the activity result to the helper for handling
		if (!this.billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled by the helper
			super.onActivityResult(requestCode, resultCode, data);
		}
		else {
			Log.d("!IAP!", "onActivityResult handled by IABUtil.");
		}
	}	
	
	/**
	 * Back behaves like the Exit button, including the one-time rating prompt, instead of only
	 * finishing.
	 */
	@Override
	public void onBackPressed()
	{
		GameState.Sound.playMenuClick();
		exit();
	}

	/**
	 * Order matters here. AppConfig must be initialized before AllowRotation is read, the layout
	 * must be set before any findViewById, and GameState must be initialized before GlobalSettings
	 * is read. Two early returns skip everything below them, including the bitmap cache and
	 * billing setup.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		AppConfig.initialize(getBaseContext());
		
		if(!AppConfig.AllowRotation)
		{
		  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		setContentView(R.layout.activity_mainmenu);

		GameState.initialize(getBaseContext());
		
		Intent intent = getIntent();
			
		String callFromGame = intent.getStringExtra("callFromGame");
		String exitApp = intent.getStringExtra("exitApp");		

		// Only the presence of the exitApp extra matters; its value is not inspected.
		if (exitApp != null)
		{
			this.finish();
		
			return;
		}		
		
		// The automatic online jump happens only when the intent carries no callFromGame extra.
		if (GameState.GlobalSettings.AutoGotoOnline && callFromGame == null)
			
		{
			if (BoardRenderer.isNetworkAvailable(this))
			{
				GameState.SavedGame = null;
				GameState.Sound.pauseMenuMelody();
				
				// GameType and IsMultiplayer are set, and the settings saved, before GameActivity
				// starts, so that activity finds them already in place.
				GameState.GlobalSettings.GameType = 100;
				Settings.saveSettings(this, GameState.GlobalSettings);
				
				this.finish();		
				Intent gameIntent = new Intent();
				gameIntent.setClass(this.getBaseContext(), GameActivity.class);
				GameState.IsMultiplayer = true;
				this.startActivity(gameIntent);					
				return;
			}
			else
			{
				// Without a network, the message is shown and the normal menu setup below
				// continues.
				String info = this.getString(R.string.network_unavialable);
				DialogUtil.showMessage(this, info, this.getString(R.string.online_game), 0);
				
			}			
		}		
	
		// A null result from loadStatistics is replaced with a fresh Statistics, so later code can
		// use LocalStats without a null check.
		GameState.LocalStats = Statistics.loadStatistics(getApplicationContext());
		
		if (GameState.LocalStats == null)
			GameState.LocalStats = new Statistics();
		
		GameState.Sound.playMenuMelody();		
		
     	AppState.getVersion(getApplicationContext());

        // The cache must be built before the lookup on the next line. BackgroundId indexes
        // MainMenuPage.backgroundImages, and the thumbnail is found by that resource id's string
        // key.
        buildBitmapCache();
        backgroundBitmap = bitmapCache.get(""+MainMenuPage.backgroundImages[GameState.GlobalSettings.BackgroundId]);       
		updateBackground();
		updateFlagAndBackground();
		
        initBilling();
		
		// Any active Bluetooth connection is dropped on entering the menu; failures here are
		// ignored.
		try 
		{
			if (GameState.BluetoothActive)
				GameState.bluetooth.disconnect(this);
		}
		catch (Exception e)
		{
			
		}
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);	
	}
	
	/**
	 * Creates the billing helper with billingPublicKey and starts its setup, which reports to
	 * billingListener.
	 */
	private void initBilling() {
		
				
		Log.d("!IAP!", "Creating IAB helper.");
		this.billingHelper = new BillingHelper(this, this.billingPublicKey);

		Log.d("!IAP!", "Starting setup.");
		billingHelper.startSetup(this.billingListener);		
	}

	/**
	 * Disposes the billing helper and clears the reference. A null helper is skipped because
	 * onCreate can return before initBilling, and any exception from dispose is ignored so
	 * super.onDestroy still runs.
	 */
	@Override
	public void onDestroy() {
		try {
            Log.d("!IAP!", "Destroying helper.");
            if (this.billingHelper != null) 
            {
            	this.billingHelper.dispose();
            }
            this.billingHelper = null;
        }
        catch (Exception e) {
          /* do nothing */
        }		
		
		super.onDestroy();
	}
	
	/**
	 * Clearing resumed before starting another screen keeps onPause from pausing the menu melody
	 * during the switch; the other navigation handlers follow the same pattern.
	 */
	public void About_Click(View unused)
	{
		GameState.Sound.playMenuClick();
		GameState.Sound.playSilent();
		
		this.resumed = false;
		
		Intent intent = new Intent();
		
		intent.setClass(this.getBaseContext(), AboutActivity.class);
		this.startActivity(intent);		
	}
	
	/**
	 * Sets and saves GameType 2 and clears SavedGame before opening PreGameMenuActivity.
	 * StartNewGame_Click opens the same screen but leaves GameType unchanged.
	 */
	public void BluetoothGame_Click(View unused)
	{
		GameState.Sound.playMenuClick();
		this.resumed = false;
		
		GameState.GlobalSettings.GameType = 2;
		Settings.saveSettings(getBaseContext(), GameState.GlobalSettings);
		
		GameState.SavedGame = null;
		Intent intent = new Intent();
		
		intent.setClass(this.getBaseContext(), PreGameMenuActivity.class);
		this.startActivity(intent);		
	}	
	
	/**
	 * Does nothing if no saved game loads. Otherwise it passes the game to GameActivity through
	 * GameState.SavedGame and pauses the melody itself. resumed stays true, so the following
	 * onPause also calls pauseMenuMelody.
	 */
	public void ContinueGame_Click(View unused)
	{
		GameState.Sound.playMenuClick();
		
		GameEntity savedGame = GameEntity.loadGame(getApplicationContext());
		
		if (savedGame != null)
		{
			GameState.IsMultiplayer = false;
			GameState.Sound.pauseMenuMelody();
			GameState.SavedGame = savedGame;
			
			Intent intent = new Intent();
			
			intent.setClass(this.getBaseContext(), GameActivity.class);
			this.startActivity(intent);
		}
	}
	
	public void Exit_Click(View unused)
	{
		GameState.Sound.playMenuClick();
		this.exit();
	}
	
	public void IAP_Click(View unused)
	{
		GameState.Sound.playMenuClick();
		
		launchPurchase("remove_ads");
	}
	
	/**
	 * Only the remove_ads SKU, compared ignoring case, starts a purchase; any other SKU is
	 * ignored. Request code 10001 is what brings the result back through onActivityResult, and
	 * billingHelper must already exist from initBilling.
	 */
	void launchPurchase(String sku)
	{
		if (sku.equalsIgnoreCase("remove_ads"))
		{
			setBusy(true);
			
			final String developerInfo = "";
			final int IAP_RESPONSE_CODE = 10001;
			
			this.billingHelper.launchPurchaseFlow(this, "remove_ads", IAP_RESPONSE_CODE, 
					purchaseListener, developerInfo);
		}
	}	
	
	/**
	 * Hands AppState.storeSearchUrl to whichever app handles ACTION_VIEW for it.
	 */
	public void MoreApps_Click(View unused)
	{
		GameState.Sound.playMenuClick();
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		
		intent.setData(Uri.parse(AppState.storeSearchUrl));

		startActivity(intent);	
	}	
	
	/**
	 * Same as MoreApps_Click, but opens AppState.marketUrl.
	 */
	public void Rating_Click(View unused)
	{
		GameState.Sound.playMenuClick();
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		
		intent.setData(Uri.parse(AppState.marketUrl));

		startActivity(intent);	
	}	
	
	/**
	 * Shows a single-choice dialog with one row per MainMenuPage.backgroundImages entry; each row
	 * stores its resource id as a string under icon for BackgroundViewBinder. The checked row is
	 * the current BackgroundId, so row positions must match the background indices used by
	 * updateBackground.
	 */
	public void SelectBG_Click(View unused)
	{
		GameState.Sound.playMenuClick();
		
		List<Map<String, ?>> data = new ArrayList();
		
		for(int i=0; i<MainMenuPage.backgroundImages.length; ++i)
		{
			HashMap<String, String> item = new HashMap();
			item.put("icon", Integer.toString(MainMenuPage.backgroundImages[i]));
			data.add(item);
		}	
		
		String[] from = new String[] {"icon"};
		int[] to = new int[] {R.id.dialog_row_image};
				
		IconListAdapter adapter = new IconListAdapter(this, 
				this.getBaseContext(), data, R.layout.dialog_row_image, from, to);
		
		adapter.setViewBinder(new BackgroundViewBinder(this));
		
					
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.
		    setTitle(getString(R.string.selectmenubgvar)).
		    setSingleChoiceItems(adapter, GameState.GlobalSettings.BackgroundId, new BackgroundSelectListener(this)).
		    create().
		    show();
	}

	
	/**
	 * Builds one row per flag code, holding its country name and original index. It sorts the rows
	 * with CountrySortComparator and preselects the row whose icon matches CountryShortName
	 * ignoring case, falling back to row 0 when none matches. array_country_names needs at least
	 * as many entries as array_flags, because both are read with the same index.
	 */
	public void SelectFlag_Click(View unused)
	{
		GameState.Sound.playMenuClick();

		String[] flags = this.getResources().getStringArray(R.array.array_flags);
		String[] countries = this.getResources().getStringArray(R.array.array_country_names);
		List<Map<String, ?>> data = new ArrayList();
		
		for(int i=0; i<flags.length; ++i)
		{
			HashMap<String, String> item = new HashMap();
			item.put("icon", flags[i]);
			item.put("text", countries[i]);
			// flagIndex keeps each row's position in array_flags, which the sort below would
			// otherwise lose.
			item.put("flagIndex", ""+i);
			data.add(item);
		}

		Collections.sort(data, new CountrySortComparator(this));
		
		int selIndex = 0;
		
		for(int i=0; i<data.size(); ++i)
		{
			HashMap<String, String> item = (HashMap<String, String>)data.get(i);
			
			if (item.get("icon").equalsIgnoreCase(GameState.GlobalSettings.CountryShortName))
			{
				selIndex = i;
				
				break;
			}
		}		

		String[] from = new String[] {"icon", "text", "index"};
		int[] to = new int[] {R.id.dialog_row_image, R.id.dialog_row_text};
		
		// FlagSelectListener receives the sorted list, so a clicked position refers to the sorted
		// order, not to the flags array.
		CountryAdapter adapter = new CountryAdapter(this, 
				this.getBaseContext(), data, R.layout.dialog_row_textimage, from, to);
			
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.
		    setTitle(getString(R.string.select_your_country)).
		    setSingleChoiceItems(adapter, selIndex, new FlagSelectListener(this, 
		    		data, flags)).
		    create().
		    show();
	}
	
	public void Settings_Click(View unused)
	{
		GameState.Sound.playMenuClick();
		
		this.resumed = false;
		
		Intent intent = new Intent();
		
		intent.setClass(this.getBaseContext(), SettingsActivity.class);
		this.startActivity(intent);		
	}
	
	public void StartNewGame_Click(View unused)
	{
		GameState.Sound.playMenuClick();
		this.resumed = false;
		
		GameState.SavedGame = null;
		Intent intent = new Intent();
		
		intent.setClass(this.getBaseContext(), PreGameMenuActivity.class);
		this.startActivity(intent);
	}	
	
	public void Statistics_Click(View unused)
	{
		GameState.Sound.playMenuClick();
		
		this.resumed = false;
		
		Intent intent = new Intent();
		
		intent.setClass(this.getBaseContext(), StatisticsOfflineActivity.class);
		this.startActivity(intent);	
	}	
	
	/**
	 * The melody pauses only while resumed is still true, meaning the menu is going to the
	 * background rather than to another menu screen.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		
		if (resumed)
			GameState.Sound.pauseMenuMelody();
	}
	
	
	/**
	 * Runs on first show and on every return from another screen. It sets resumed, restarts the
	 * melody, and reloads the saved game so the load_game button is visible only while a saved
	 * game exists.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		this.resumed = true;
		
		GameState.Sound.playMenuMelody();
		
		GameEntity savedGame = GameEntity.loadGame(getBaseContext());
		
		boolean visible = savedGame != null;
		
		Button loadGameButton = (Button)findViewById(R.id.load_game);
		loadGameButton.setVisibility(visible?View.VISIBLE:View.GONE);
	}
}
