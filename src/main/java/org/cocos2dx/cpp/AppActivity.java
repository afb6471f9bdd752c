/*
 * Hosts the cocos2d-x game view and connects native game code to Android services: rewarded video
 * ads, Google Play Games sign-in, leaderboards, achievements, cloud saves and screenshot export.
 * Game-service entry points first check connectivity and sign-in. When the user is signed out,
 * they store their argument in _gameServiceArg and start sign-in, and onSignInSucceeded replays
 * the stored request by its reqType. Cloud saves and loads open a snapshot with blocking calls
 * inside AsyncTask background work, then write or report on the UI thread in onPostExecute,
 * answering native code through JniHelper static callbacks. onActivityResult routes results from
 * the purchase flow, the snapshot picker and GameHelper by request code, and clears the pending
 * reqType at its end.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.example.games.basegameutils.GameHelper;
import com.raldatra.jnihelper.JniHelper;
import com.belvotor.HeroesOnline.R;
import com.tnkfactory.ad.cocos2dx.TnkAdCocos2dxPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Acts as the cocos2d-x host activity and also as the GameHelper listener and the rewarded video
 * listener, so sign-in and ad events arrive as callbacks on this same object.
 */
public class AppActivity extends Cocos2dxActivity implements GameHelper.GameHelperListener, RewardedVideoAdListener {

    public static final String LOG_TAG = "HeroesOnline";
    public static final int RC_REQUEST = 10001; // arbitrary request code for the purchase flow
    /**
     * Results for this request code are only logged in onActivityResult.
     */
    public static final int RC_WEB_VIEW = 12711;

    /**
     * Set to this in onCreate and null before that.
     */
    public static AppActivity _appActiviy;
    /**
     * Set by onCreateView; onCreate reads it after super.onCreate to build the JniHelperInstance.
     */
    public static Cocos2dxGLSurfaceView _glSurfaceView;

    /**
     * Snapshot opened whenever no metadata is given, created if missing; onActivityResult replaces
     * it with the unique name of the snapshot the user picks, so later saves target that snapshot.
     */
    private String currentSaveName = "snapshot";
    /**
     * Request code for the saved-games picker started by showSnapshots; its result carries the
     * chosen metadata.
     */
    private static final int RC_LIST_SAVED_GAMES = 9002;
    /**
     * Used by saveSnapshot and handled in onActivityResult, where a result without a conflict id
     * saves to the chosen snapshot.
     */
    private static final int RC_SAVE_SNAPSHOT = 9004;
    /**
     * Load counterpart of RC_SAVE_SNAPSHOT, passed by loadFromSnapshot and matched in
     * onActivityResult.
     */
    private static final int RC_LOAD_SNAPSHOT = 9005;

    /**
     * Pending game-service request: reqType 0 means none, 1 the launch sign-in, and 2 to 8 the
     * action onSignInSucceeded replays; its data field is the payload writeSnapshot stores.
     */
    private GameServicesArg _gameServiceArg = new GameServicesArg();
    private InterstitialAd interstitialAd = null;

    /**
     * Null until initRewardAd runs; showRewardAd treats null as not yet initialised.
     */
    private RewardedVideoAd _rewardedVideoAd = null;

    public JniHelperInstance _jniHelper;

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Create a stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		_glSurfaceView = glSurfaceView;
		return glSurfaceView;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so the base activity's setup is done before the view stored in _glSurfaceView
        // is handed to JniHelperInstance below.
        super.onCreate(savedInstanceState);

        // The flags must be loaded before the check further down decides whether GameHelper is set
        // up at launch.
        _sharedPref = getSharedPreferences("appData", MODE_PRIVATE);
        loadPref();

		// Hands this activity and a new listener to static fields of UnityAdsJNI.
		UnityAdsListener unityAdsListener = new UnityAdsListener();
        UnityAdsJNI.activity = this;
        UnityAdsJNI.unityAdsListener = unityAdsListener;

        // Makes the hardware volume keys change the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // Make sure we don't turn off the screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		_appActiviy = this;
		_jniHelper = new JniHelperInstance(this, _glSurfaceView);

		PushManager.INSTANCE.init(this);

		// 팝업광고
		TnkAdCocos2dxPlugin.setCurrentActivity(this);

		// reqType 1 tells onSignInSucceeded that the launch sign-in has nothing to replay.
		_gameServiceArg.reqType = 1;
		// GameHelper is created and set up at launch only on the very first run, or once any
		// sign-in has succeeded; otherwise it stays null until isSignedIn creates it. Example: a
		// second launch by a user who never signed in reads FIRST_LAUNCHING false and
		// GPGS_INITIALIZED false, so no sign-in starts here.
		if (_firstLaunching || _gpgsOnceInitialized) {
			// Persisting false right away means only the first launch ever takes this path without
			// a previous sign-in.
			_firstLaunching = false;
			savePref();

			if (_gameHelper == null) {
				getGameHelper();
				enableDebugLog(true);
				_gameHelper.setup(this);
			}
		}
    }

    /**
     * Backs the two flags below, from the "appData" preferences opened in onCreate.
     */
    private SharedPreferences _sharedPref = null;
	/**
	 * Defaults to true when the key is absent, so a fresh install counts as first launch.
	 */
	private boolean _firstLaunching = true;
	/**
	 * Becomes true after any successful sign-in and is persisted; it also decides whether score
	 * and achievement calls may start a sign-in.
	 */
	private boolean _gpgsOnceInitialized = false;

    private static final String LOGIN_PREFS_NAME = "LOGIN_SETTING";

    /**
     * commit() writes synchronously, so the flags are stored before the caller continues.
     */
    private void savePref() {
        //Shared Preference Editor 생성
        SharedPreferences.Editor editor = _sharedPref.edit();
        editor.putBoolean("FIRST_LAUNCHING", _firstLaunching);
        editor.putBoolean("GPGS_INITIALIZED", _gpgsOnceInitialized);
        editor.commit();
    }

    private void loadPref() {
        _firstLaunching = _sharedPref.getBoolean("FIRST_LAUNCHING", true);
        _gpgsOnceInitialized = _sharedPref.getBoolean("GPGS_INITIALIZED", false);
    }

    /**
     * Initialises the ads SDK with the app id from resources, takes the shared rewarded ad
     * instance, registers this activity as its listener and starts loading the first ad.
     */
    public void initRewardAd()
	{
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));

        _rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        _rewardedVideoAd.setRewardedVideoAdListener(this);

        loadRewardedVideoAd();
	}

    /**
     * Reports 0 to native code whenever no ad can play right now; a reward amount arrives later
     * through onRewarded only when an ad was shown.
     */
    public void showRewardAd()
	{
		if (_rewardedVideoAd == null)
		{
		    // The first call only starts initialisation and loading, so the ad can only be shown
		    // by a later call once it has loaded.
		    initRewardAd();
			JniHelper.handleShowAdsResult(0);
		}
		else if (_rewardedVideoAd.isLoaded())
		{
			_rewardedVideoAd.show();
		}
		else
		{
			// Reached while the ad is still loading or after loading failed; no reload is started
			// here.
			JniHelper.handleShowAdsResult(0);
		}
	}

    private void loadRewardedVideoAd() {
        _rewardedVideoAd.loadAd(getResources().getString(R.string.admob_reward_ad_id), new AdRequest.Builder().build());
    }

	@Override
	public void onRewarded(RewardItem reward) {
        // Uses the same native callback as the 0 results in showRewardAd, so native code gets an
        // amount either way.
        JniHelper.handleShowAdsResult(reward.getAmount());
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {
	}

	@Override
	public void onRewardedVideoAdClosed() {
        // Loads the next ad as soon as one closes, so a later showRewardAd finds isLoaded true
        // once loading finishes.
        loadRewardedVideoAd();
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {
	}

	@Override
	public void onRewardedVideoAdLoaded() {
	}

	@Override
	public void onRewardedVideoAdOpened() {
	}

	@Override
	public void onRewardedVideoStarted() {
	}

	@Override
	public void onRewardedVideoCompleted() {
	}

    public void initFullAd() {
    }

	private void loadAd() {
	}

	public void displayFullAD() {
	}

	@Override
	public void onSignInFailed() {
        // Only shows a toast; the pending request in _gameServiceArg stays in place.
        Toast.makeText(this, "error occured! please try again to sign in google play service.", Toast.LENGTH_SHORT).show();
	}

    @Override
    public void onSignInSucceeded() {

        Log.d(LOG_TAG, "sign in succeeded");

        // Replays the request stored before sign-in began. Example: updateScore while signed out
        // stores an arg with reqType 2, and after sign-in this calls updateScore with it again,
        // which now finds isSignedIn true and submits the score.
        if(1== _gameServiceArg.reqType) {
            // sign-in at launch, no pending request
        }
        else if (2 == _gameServiceArg.reqType) {
            updateScore(_gameServiceArg);
        } else if (3 == _gameServiceArg.reqType) {
            unlockAchievement(_gameServiceArg);
        } else if (4 == _gameServiceArg.reqType) {
            incrementAchievement(_gameServiceArg);
        }
        else if (5 == _gameServiceArg.reqType) {
            showLeaderboard();
        }
        else if (6 == _gameServiceArg.reqType) {
            showAchievements();
        }
        else if (7 == _gameServiceArg.reqType) {
            // Passes first as false, so the stored _gameServiceArg and its data are reused.
            saveGamePlayData(null, false);
        }
        else if (8 == _gameServiceArg.reqType) {
            showSnapshots("Load Data", false, false);
        }

        // Cleared so a later sign-in does not replay the same request.
        _gameServiceArg.reqType = 0;

		// Recording a working sign-in lets future launches set up GameHelper and lets score and
		// achievement calls start a sign-in.
		_gpgsOnceInitialized = true;
        savePref();
    }

    /**
     * Drops the request when offline, and also when signed out with no sign-in ever succeeded;
     * showLeaderboard, showAchievements, saves and loads start sign-in regardless.
     */
    void updateScore(GameServicesArg arg) {
        if (!isInternetConnected())
            return ;

        if (isSignedIn()) {
            updateLeaderBoard(arg.gamecenterId, arg.score);
        } else if (_gpgsOnceInitialized) {
            // The caller's arg, whose reqType decides what onSignInSucceeded replays, waits here
            // until sign-in completes.
            _gameServiceArg = arg;
            beginUserInitiatedSignIn();
        }
    }

    void unlockAchievement(GameServicesArg arg) {
        if (!isInternetConnected())
            return ;

        if (isSignedIn()) {
            unlockAchievement(arg.gamecenterId);
        } else if (_gpgsOnceInitialized) {
            _gameServiceArg = arg;
            beginUserInitiatedSignIn();
        }
    }

    void incrementAchievement(GameServicesArg arg) {
        if (!isInternetConnected())
            return ;

        if (isSignedIn()) {
            incrementAchievement(arg.gamecenterId, arg.score);
            } else if (_gpgsOnceInitialized) {
            _gameServiceArg = arg;
            beginUserInitiatedSignIn();
        }
    }

    /**
     * Offline it reports -1 to native code; signed out, it stores arg and starts sign-in even if
     * no sign-in has succeeded before.
     */
    void showLeaderboard(GameServicesArg arg) {
        if (!isInternetConnected()) {
            JniHelper.handleActionFailResult(ACTION_FAIL_RESULT_INTERNET_NOT_CONNECTED);
        } else {
            if (isSignedIn()) {
                showLeaderboard();
            } else {
                _gameServiceArg = arg;
                beginUserInitiatedSignIn();
            }
        }
    }

    void showAchievements(GameServicesArg arg) {
        if (!isInternetConnected()) {
            JniHelper.handleActionFailResult(ACTION_FAIL_RESULT_INTERNET_NOT_CONNECTED);
        } else {
            if (isSignedIn()) {
                showAchievements();
            } else {
                _gameServiceArg = arg;
                beginUserInitiatedSignIn();
            }
        }
    }

    /**
     * Submits only positive scores with a non-empty id, so a score of 0 is ignored silently; an
     * exception from the Games API becomes a toast.
     */
    void updateLeaderBoard(String leaderBoardId, int score) {
        if (isSignedIn()) {
            try {
                if (0 < score && !"".equals(leaderBoardId)) {
                    Games.Leaderboards.submitScore(getApiClient()	, leaderBoardId, score);
                }
            } catch (Exception e) {
                Toast.makeText(this, "Error! Please update Google Play " , Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "error! please sign in", Toast.LENGTH_LONG).show();
        }
    }

    void unlockAchievement(String achievementId) {
        if (isSignedIn()) {
            try {
                if (!"".equals(achievementId)) {
                    Games.Achievements.unlock(getApiClient(), achievementId);
                }
            } catch (Exception e) {
                Toast.makeText(this, "Error! Please update Google Play " , Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "error! please sign in", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Adds numStep steps to an incremental achievement; an empty id is skipped.
     */
    void incrementAchievement(String achievementId, int numStep) {
        if (isSignedIn()) {
            try {
                if (!"".equals(achievementId)) {
                    Games.Achievements.increment(getApiClient(), achievementId, numStep);
                }
            } catch (Exception e) {
                Toast.makeText(this, "Error! Please update Google Play " , Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "error! please sign in", Toast.LENGTH_LONG).show();
        }
    }

    public void showLeaderboard() {
        // RC_UNUSED matches no branch in onActivityResult, so the screen's result is passed to
        // GameHelper.
        startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), RC_UNUSED);
    }

    public void showAchievements() {
        startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), RC_UNUSED);
    }

    /**
     * Value sent through handleActionFailResult when a request needs the network and none is
     * connected.
     */
    public static final int ACTION_FAIL_RESULT_INTERNET_NOT_CONNECTED = -1;

    /**
     * Counts a network that is still connecting as connected, and returns false when there is no
     * connectivity service or no active network.
     */
    public boolean isInternetConnected(){
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(null != cm) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (null != ni) {
                result = ni.isConnectedOrConnecting();
            }
        }
        return result;
    }

    /**
     * Default retry count read in onActivityResult when a result intent carries no "retrycount"
     * extra.
     */
    static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 3;


	// public key from app publish of android 
    public static final String BASE64_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmGUNsSeMNj3eRTo9PAixgdOFH7IsJjpSsrywmj5zt+qBW9P/89FB9HuWLWEsT9a5O8FSx1+r9wMY2LU8QLWk7nWVWiZ3V3GFOrQlj2u0Iu7x/OtgAuAXvKGzeMTutNV927QYJSRlpCsf/0VrjlznY21dLWz2SN97M1Crq/L2gqCXhwoHvTSKzOii5ipR5mourJ2d5m9shqg2FrZ90zptPgJkLhv8MHxUabiGiF5xacyuaarICp1X5+llDIR4YTlrBerDyvveL1lzJz3YT5Jxqd/M1chnjcTNVnbUFjNkFpm5Dd2f2BozmKX95JyHcqGHcOE66XwZ6HMGFCI0qNAGdQIDAQAB";
    /**
     * Request code for the leaderboard and achievement screens.
     */
    private static final int RC_UNUSED = 50001;

    /**
     * Created lazily by getGameHelper, either from onCreate or from the first isSignedIn call.
     */
    protected GameHelper _gameHelper = null;
    /**
     * Client mask passed to GameHelper; setRequestedClients must be called before getGameHelper
     * first creates the helper to take effect.
     */
    protected int mRequestedClients = 9;
    private static final int RC_RESOLVE = 5000;
    /**
     * Request code matched in onRequestPermissionsResult to resume a screenshot save.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 1000;

    /**
     * Created by loadFromSnapshot and dismissed and nulled in its onPostExecute, so each load
     * shows a fresh dialog.
     */
    ProgressDialog mLoadingDialog = null;

    protected void setRequestedClients(int requestedClients) {
        mRequestedClients = requestedClients;
    }

    /**
     * Creates the helper once and reuses it; the debug flag is applied at creation.
     */
    public GameHelper getGameHelper() {
        if (_gameHelper == null) {
            _gameHelper = new GameHelper(this, mRequestedClients);
            _gameHelper.enableDebugLog(mDebugLog);
        }
        return _gameHelper;
    }

    /**
     * Requires _gameHelper to exist; callers here reach it after isSignedIn, which creates it.
     */
    protected GoogleApiClient getApiClient() {
        return _gameHelper.getApiClient();
    }

    /**
     * Creates and sets up the helper when missing, so after this call _gameHelper is never null
     * for getApiClient or beginUserInitiatedSignIn.
     */
    protected boolean isSignedIn() {
        if (_gameHelper == null) {
            getGameHelper();
            _gameHelper.setup(this);
        }
        return _gameHelper.isSignedIn();
    }

    /**
     * Dereferences _gameHelper; every caller in this class calls isSignedIn first.
     */
    protected void beginUserInitiatedSignIn() {
        _gameHelper.beginUserInitiatedSignIn();
    }

    protected void signOut() {
        _gameHelper.signOut();
    }

    protected void showAlert(String message) {
        _gameHelper.makeSimpleDialog(message).show();
    }

    protected void showAlert(String title, String message) {
        _gameHelper.makeSimpleDialog(title, message).show();
    }

    /**
     * Read when getGameHelper creates the helper.
     */
    protected boolean mDebugLog = false;

    protected void enableDebugLog(boolean enabled) {
        mDebugLog = true;
        if (_gameHelper != null) {
            _gameHelper.enableDebugLog(enabled);
        }
    }

    protected String getInvitationId() {
        return _gameHelper.getInvitationId();
    }

    protected void reconnectClient() {
        _gameHelper.reconnectClient();
    }

    protected boolean hasSignInError() {
        return _gameHelper.hasSignInError();
    }

    protected GameHelper.SignInFailureReason getSignInError() {
        return _gameHelper.getSignInError();
    }

    /**
     * Holds the request while the permission dialog is open so onRequestPermissionsResult can
     * repeat it.
     */
    private String _screenShotImageName;
    private boolean _screenShotShare;
    /**
     * File URI of the last exported image, used by the share step.
     */
    private Uri _screenShotUri;
    /**
     * Name of the last exported image; empty until the first export succeeds.
     */
    private String _prevScreenShotImgeName = "";

    /**
     * Copies a PNG from the app's internal files directory into a folder on external storage, asks
     * the media scanner to index it, then optionally opens a share chooser. After a successful
     * export, _prevScreenShotImgeName and _screenShotUri hold its result, and the share step at
     * the end uses them.
     */
    public void SaveImageAndroidJNI(final String imageName, final boolean shareImg){
        Log.i(LOG_TAG, "saveImage, prevImgName:" + _prevScreenShotImgeName + ", imageName:" + imageName);
        if (_prevScreenShotImgeName != imageName) {

            // Without write permission, either explains and stops, or requests it and returns; in
            // the second case onRequestPermissionsResult repeats the call once it is granted.
            if (ContextCompat.checkSelfPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED) {
                if ( ActivityCompat.shouldShowRequestPermissionRationale( this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE ) ) {
                    // Taken after an earlier denial: Yes opens this app's settings page, and the
                    // save is not retried automatically afterwards.
                    final AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
                    alt_bld.setMessage("confirm the permission to save screenshot?").setCancelable(
                            false).setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    startActivity(intent);
                                }
                            }).setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    final AlertDialog alert = alt_bld.create();
                    alert.setTitle("Permission!");
                    alert.show();
                    return;
                } else {
                    // Stored before the request so the callback can repeat the same save and share
                    // choice.
                    _screenShotImageName = imageName;
                    _screenShotShare = shareImg;
                    ActivityCompat.requestPermissions( this,
                            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                            PERMISSION_WRITE_EXTERNAL_STORAGE );
                    return;
                }
            } else {
                String ext = Environment.getExternalStorageState();
                String filePath;
                if (ext.equals(Environment.MEDIA_MOUNTED))
                    filePath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath();
                else
                    filePath = "unmounted";

                File dir = new File(filePath + "/MoonGarden/");
                // The result of mkdirs is not checked; if the folder cannot be made, opening the
                // output stream below throws and the method returns early.
                dir.mkdirs();

                ContextWrapper c = new ContextWrapper(this);
                String path = c.getFilesDir().getPath() + "/" + imageName;
                System.out.println("Paht to check --" + path);
                File imgFile = new File(path);

                // decodeFile returns null for a missing or undecodable file; compress then throws,
                // the catch below logs it, and no state is updated.
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                File file = new File(dir, imageName);
                // try-with-resources closes the stream on both success and failure.
                try (OutputStream output = new FileOutputStream(file)) {
                    myBitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                    output.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // Updated only after a successful write, so a failed export keeps the previous
                // image's name and URI.
                _prevScreenShotImgeName = imageName;
                _screenShotUri = Uri.fromFile(file);
                // Asks the media scanner to index the new file so it shows in the gallery.
                this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, _screenShotUri));
                Log.i(LOG_TAG, "saveImage completed");
            }
        }

        // Shares whichever image was last exported; the permission branches return earlier, so
        // nothing is shared there.
        if (!_prevScreenShotImgeName.isEmpty() && shareImg) {
            Log.i(LOG_TAG, "saveImage share");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, _screenShotUri);
            intent.setType("image/png");
            startActivity(Intent.createChooser(intent, "Share Image"));
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A granted storage permission redoes the save kept by SaveImageAndroidJNI.
        if (requestCode == PERMISSION_WRITE_EXTERNAL_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            SaveImageAndroidJNI(_screenShotImageName, _screenShotShare);
        }
    }

    /**
     * Filled by loadFromSnapshot's background work, then handed to native code and cleared in its
     * onPostExecute.
     */
    private byte[] mSaveGameData = null;

    /**
     * With first true, arg becomes the pending request; sign-in replay passes false to reuse the
     * stored one. Null data only logs. When signed out, sign-in starts and an arg with reqType 7
     * brings control back here.
     */
    void saveGamePlayData(GameServicesArg arg, boolean first) {
        if (!isInternetConnected()) {
            Log.d(LOG_TAG, "internet not connected");
            JniHelper.handleActionFailResult(ACTION_FAIL_RESULT_INTERNET_NOT_CONNECTED);
        } else {
            if (first) {
                _gameServiceArg = arg;
            }

            if (null == _gameServiceArg.data) {
                Log.d(LOG_TAG, "saveGamePlayData, data is null");
            } else {
                if (isSignedIn()) {
                    // Null metadata makes saveSnapshot open or create the snapshot named
                    // currentSaveName.
                    saveSnapshot(null);
                } else {
                    beginUserInitiatedSignIn();
                }
            }
        }
    }

    /**
     * Opens the snapshot with a blocking await inside the background work, then writes on the UI
     * thread in onPostExecute. With metadata, the chosen snapshot is opened; otherwise
     * currentSaveName.
     */
    void saveSnapshot(final SnapshotMetadata snapshotMetadata) {
        AsyncTask<Void, Void, Snapshots.OpenSnapshotResult> task =
                new AsyncTask<Void, Void, Snapshots.OpenSnapshotResult>() {
                    @Override
                    protected Snapshots.OpenSnapshotResult doInBackground(Void... params) {
                        Snapshots.OpenSnapshotResult result;
                        if (null == snapshotMetadata) {
                            Log.i(LOG_TAG,
                                    "Calling open with " + currentSaveName);
                            // The true flag creates the snapshot when it does not exist yet.
                            result = Games.Snapshots.open(getApiClient(), currentSaveName, true).await();
                        }
                        else {
                            // Open the snapshot by its metadata.
                            Log.i(LOG_TAG, "Calling open with " + snapshotMetadata);
                            result = Games.Snapshots.open(getApiClient(), snapshotMetadata).await();
                        }

                        return result;
                    }

                    @Override
                    protected void onPostExecute(Snapshots.OpenSnapshotResult result) {
                        Snapshot toWrite = processSnapshotOpenResult(RC_SAVE_SNAPSHOT, result, 0);

                        if (toWrite != null) {
                            writeSnapshot(toWrite);
                        } else {
                            // Failure is only logged, so native code receives no save callback.
                            Log.e(LOG_TAG, "Error opening snapshot: " +
                                    result.toString());
                        }
                    }
                };

        task.execute();
    }

    /**
     * Returns the snapshot for the OK, contents-unavailable and conflict statuses, and null for
     * any other; requestCode and the local increment of retryCount do not change the result.
     */
    Snapshot processSnapshotOpenResult(int requestCode, Snapshots.OpenSnapshotResult result, int retryCount) {
        retryCount++;

        int status = result.getStatus().getStatusCode();
        Log.i(LOG_TAG, "Save Result status: " + status);

        if (status == GamesStatusCodes.STATUS_OK) {
            return result.getSnapshot();
        } else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE) {
            return result.getSnapshot();
        } else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
            return result.getSnapshot();
        }

        // Fail, return null.
        return null;
    }

    /**
     * Freezes each snapshot's metadata into a list and starts SelectSnapshotActivity with the
     * conflict id and retry count; its result comes back to onActivityResult under requestCode.
     */
    private void selectSnapshotItem(int requestCode,
                                    ArrayList<Snapshot> items,
                                    String conflictId, int retryCount) {
        // display the list to select from
        ArrayList<SnapshotMetadata> snapshotList = new ArrayList<SnapshotMetadata>(items.size());

        for (Snapshot snapshot : items) {
            snapshotList.add(snapshot.getMetadata().freeze());
        }

        Intent intent = new Intent(this, SelectSnapshotActivity.class);
        intent.putParcelableArrayListExtra("snapshotmetaList", snapshotList);
        intent.putExtra("conflictId", conflictId);
        intent.putExtra("retrycount", retryCount);
        Log.d(LOG_TAG, "Starting activity to select snapshot");
        startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the chosen snapshot, by metadata when it has a unique name and otherwise by
     * currentSaveName, then resolves conflictId with it, all as blocking calls off the UI thread.
     */
    private void resolveSnapshotConflict(final int requestCode, final String conflictId,
                                         final int retryCount,
                                         final SnapshotMetadata snapshotMetadata) {

        Log.i(LOG_TAG, "Resolving conflict retry count = " + retryCount +
                " conflictid = " + conflictId);

        AsyncTask<Void, Void, Snapshots.OpenSnapshotResult> task =
                new AsyncTask<Void, Void, Snapshots.OpenSnapshotResult>() {
                    @Override
                    protected Snapshots.OpenSnapshotResult doInBackground(Void... voids) {
                        Snapshots.OpenSnapshotResult result;
                        if (snapshotMetadata.getUniqueName() != null) {
                            Log.d(LOG_TAG, "Opening unique name " + snapshotMetadata.getUniqueName());
                            result = Games.Snapshots.open(getApiClient(), snapshotMetadata).await();
                        } else {
                            Log.d(LOG_TAG, "Opening current save name " + currentSaveName);
                            result = Games.Snapshots.open(getApiClient(), currentSaveName, true).await();
                        }
                        //Opening the result may cause another conflict
                        Log.d(LOG_TAG, "opening from metadata - result is " + result.getStatus() +
                                " snapshot is " + result.getSnapshot()
                        );

                        //but we are going to resolve it.
                        return Games.Snapshots.resolveConflict(getApiClient(),
                                conflictId, result.getSnapshot()).await();
                    }

                    @Override
                    protected void onPostExecute(Snapshots.OpenSnapshotResult openSnapshotResult) {
                        // Passes retryCount through, but the result depends only on the status of
                        // the resolve call.
                        Snapshot snapshot = processSnapshotOpenResult(requestCode, openSnapshotResult, retryCount);
                        Log.d(LOG_TAG, "resolved snapshot conflict - snapshot is " + snapshot);

                        if (snapshot != null) {
                            // Feeds a synthetic OK result carrying frozen metadata and no conflict
                            // id into onActivityResult. Example: for RC_SAVE_SNAPSHOT this reaches
                            // saveSnapshot with that metadata, which writes the data; for
                            // RC_LOAD_SNAPSHOT it is only logged.
                            Intent intent = new Intent("");
                            intent.putExtra("snapshotmeta", snapshot.getMetadata().freeze());
                            onActivityResult(requestCode, RESULT_OK, intent);
                        }
                    }
                };
        task.execute();
    }

    /**
     * Writes _gameServiceArg.data as the payload, sets a description stamped with the current time
     * and commits. The commit's pending result is not waited on, so handleSaveDataOk runs right
     * after the request is issued.
     */
    private String writeSnapshot(Snapshot snapshot) {
        // Set the data payload for the snapshot
        snapshot.getSnapshotContents().writeBytes(_gameServiceArg.data);

        // Create the change operation
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                .setDescription("Modified data at: " + Calendar.getInstance().getTime())
                .build();

        // Commit the operation
        Games.Snapshots.commitAndClose(getApiClient(), snapshot, metadataChange);

        JniHelper.handleSaveDataOk();

        return snapshot.toString();
    }

    /**
     * Same pattern as saveGamePlayData: first true stores arg, signed out starts sign-in, and an
     * arg with reqType 8 replays the load through showSnapshots.
     */
    void loadGamePlayData(GameServicesArg arg, boolean first) {
        if (!isInternetConnected()) {
            JniHelper.handleActionFailResult(ACTION_FAIL_RESULT_INTERNET_NOT_CONNECTED);
        } else {
            if (first) {
                _gameServiceArg = arg;
            }
            if (isSignedIn()) {
                showSnapshots("Load Data", false, false);
            } else {
                beginUserInitiatedSignIn();
            }
        }
    }

    void showSnapshots(String title, boolean allowAddButton, boolean allowDelete) {
        // The picker lists at most one saved game; its result arrives as RC_LIST_SAVED_GAMES.
        int maxNumberOfSavedGamesToShow = 1;
        Intent snapshotIntent = Games.Snapshots.getSelectSnapshotIntent(getApiClient(), title, allowAddButton, allowDelete, maxNumberOfSavedGamesToShow);
        startActivityForResult(snapshotIntent, RC_LIST_SAVED_GAMES);
    }

    void loadFromSnapshot(final SnapshotMetadata snapshotMetadata) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setMessage(getString(R.string.loading_from_cloud));
        }

        mLoadingDialog.show();

        AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                Snapshots.OpenSnapshotResult result;
                Snapshot snapshotData;

                // Without usable metadata it opens, or creates, the snapshot named
                // currentSaveName.
                if (snapshotMetadata == null || snapshotMetadata.getUniqueName() == null) {
                    Log.i(LOG_TAG, "Opening snapshot by name: " + currentSaveName);
                    result = Games.Snapshots.open(getApiClient(), currentSaveName, true).await();
                } else {
                    Log.i(LOG_TAG, "Opening snapshot by metadata: " + snapshotMetadata);
                    result = Games.Snapshots.open(getApiClient(), snapshotMetadata).await();
                }

                int status = result.getStatus().getStatusCode();

                if (status == GamesStatusCodes.STATUS_OK) {
                    snapshotData = result.getSnapshot();
                } else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
                    // For a conflict, processSnapshotOpenResult returns the conflicting snapshot;
                    // status is then set to OK so no error toast appears and its contents are
                    // read.
                    snapshotData = processSnapshotOpenResult(RC_LOAD_SNAPSHOT, result, 0);
                    if (snapshotData != null) {
                        status = GamesStatusCodes.STATUS_OK;
                    } else {
                        Log.w(LOG_TAG, "Conflict was not resolved automatically");
                    }
                } else {
                    Log.e(LOG_TAG, "Error while loading: " + status);
                    snapshotData = null;
                }

                if (snapshotData != null) {
                    try {
                        // A read failure is only logged; mSaveGameData stays null and native code
                        // receives nothing.
                        mSaveGameData = snapshotData.getSnapshotContents().readFully();
                    } catch (IOException e) {
                        Log.e(LOG_TAG, "Error while reading snapshot contents: " + e.getMessage());
                    }
                }

                // The returned status selects the error toast in onPostExecute.
                return status;
            }

            @Override
            protected void onPostExecute(Integer status) {
                Log.i(LOG_TAG, "Snapshot loaded: " + status);

                if (status == GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND) {
                    Log.i(LOG_TAG, "Error: Snapshot not found");
                    Toast.makeText(getBaseContext(), "Error: Snapshot not found", Toast.LENGTH_SHORT).show();
                } else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE) {
                    Log.i(LOG_TAG, "Error: Snapshot contents unavailable");
                    Toast.makeText(getBaseContext(), "Error: Snapshot contents unavailable", Toast.LENGTH_SHORT).show();
                } else if (status == GamesStatusCodes.STATUS_SNAPSHOT_FOLDER_UNAVAILABLE) {
                    Log.i(LOG_TAG, "Error: Snapshot folder unavailable");
                    Toast.makeText(getBaseContext(), "Error: Snapshot folder unavailable.", Toast.LENGTH_SHORT).show();
                }

                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                    mLoadingDialog = null;
                }

                // Sends data only when a read succeeded, then clears it so a later load does not
                // resend old data.
                if (null != mSaveGameData) {
                    JniHelper.handleLoadDataResult(mSaveGameData);
                    mSaveGameData = null;
                }
            }
        };

        task.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Routes by request code; each branch is separate, and the reset of reqType at the end
        // runs for all of them.
        Log.d(LOG_TAG, "!!! onActivityResult(" + requestCode + "," +
                resultCode + "," +
                intent
        );

        if (requestCode == RC_REQUEST) {
            Log.d(LOG_TAG, "!!! RC_REQUEST");
            // Purchase-flow results go to InAppManager.
            InAppManager.INSTANCE.onActivityResult(requestCode, resultCode, intent);
        }
        else if (requestCode == RC_WEB_VIEW) {
            Log.d(LOG_TAG, "RC_WEB_VIEW");
        }
        else if (requestCode == RC_LIST_SAVED_GAMES) {
            Log.d(LOG_TAG, "!!! RC_LIST_SAVED_GAMES");
            if (intent != null) {
                if (intent.hasExtra(Snapshots.EXTRA_SNAPSHOT_METADATA)) {

                    // Load a snapshot.
                    Log.d(LOG_TAG, "!!! onActivityResult load saved data.");
                    SnapshotMetadata snapshotMetadata =
                            intent.getParcelableExtra(Snapshots.EXTRA_SNAPSHOT_METADATA);
                    // Later saves without metadata now target this picked snapshot.
                    currentSaveName = snapshotMetadata.getUniqueName();

                    loadFromSnapshot(snapshotMetadata);
                } else if (intent.hasExtra(Snapshots.EXTRA_SNAPSHOT_NEW)) {
                }
            }
            _gameServiceArg.reqType = 0;
        }
        else if (requestCode == RC_LOAD_SNAPSHOT) {
            Log.d(LOG_TAG, "!!! RC_LOAD_SNAPSHOT");
            // Load a snapshot.
            if (resultCode == RESULT_OK && intent != null) {
                if (intent.hasExtra("snapshotmeta")) {
                    String conflictId = intent.getStringExtra("conflictId");
                    int retryCount = intent.getIntExtra("retrycount", MAX_SNAPSHOT_RESOLVE_RETRIES);


                    SnapshotMetadata snapshotMetadata = intent.getParcelableExtra(
                            "snapshotmeta");
                    // Loads only when the result carries a conflict id; results built by
                    // resolveSnapshotConflict carry none and are only logged.
                    if (conflictId != null) {
                        loadFromSnapshot(snapshotMetadata);
                    } else {
                        Log.d(LOG_TAG, "resolving " + snapshotMetadata);
                    }
                }
            }
        }
        else if (requestCode == RC_SAVE_SNAPSHOT) {
            Log.d(LOG_TAG, "!!! RC_SAVE_SNAPSHOT");
            // Save the snapshot.
            if (resultCode == RESULT_OK && intent != null) {
                if (intent.hasExtra("snapshotmeta")) {
                    String conflictId = intent.getStringExtra("conflictId");
                    int retryCount = intent.getIntExtra("retrycount", MAX_SNAPSHOT_RESOLVE_RETRIES);

                    SnapshotMetadata snapshotMetadata = intent.getParcelableExtra(
                            "snapshotmeta");

                    // No conflict id means a plain save to the chosen snapshot, which is how the
                    // synthetic result from resolveSnapshotConflict completes a save.
                    if (null == conflictId) {
                        saveSnapshot(snapshotMetadata);
                    } else {
                        //resolve conflict
                        Log.d(LOG_TAG, "resolving " + snapshotMetadata);
                        // Otherwise it resolves first, and resolveSnapshotConflict calls back here
                        // with the resolved metadata.
                        resolveSnapshotConflict(requestCode, conflictId, retryCount, snapshotMetadata);
                    }
                }
            }
            _gameServiceArg.reqType = 0;
        } else {
            // Forward result to GameHelper
            Log.d(LOG_TAG, "!!! mGameHelper.onActivityResult");
            // Any other code, such as RC_UNUSED from the leaderboard and achievement screens, goes
            // to GameHelper only if it exists.
            if (_gameHelper != null) {
                _gameHelper.onActivityResult(requestCode, resultCode, intent);
            }
        }
        _gameServiceArg.reqType = 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // GameHelper gets lifecycle calls only once it exists; on launches that skipped setup
        // nothing starts here until isSignedIn creates it.
        if (_gameHelper != null) {
            _gameHelper.onStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (_gameHelper != null) {
            _gameHelper.onStop();
        }
    }

    @Override
    protected void onResume() {
        // The rewarded ad is resumed, paused and destroyed alongside the activity, but only after
        // initRewardAd has created it.
        if (_rewardedVideoAd != null) {
            _rewardedVideoAd.resume(this);
        }
        super.onResume();

        IGAWorksManager.INSTANCE.resume();
    }

    @Override
    protected void onPause() {
        if (_rewardedVideoAd != null) {
            _rewardedVideoAd.pause(this);
        }
        super.onPause();
        IGAWorksManager.INSTANCE.pause();
    }

    @Override
    protected void onDestroy() {
        if (_rewardedVideoAd != null) {
            _rewardedVideoAd.destroy(this);
        }
        super.onDestroy();

        // Native code and InAppManager are told after super.onDestroy has run.
        JniHelper.handleOnDestroy();
        InAppManager.INSTANCE.onDestroy();
    }
}
