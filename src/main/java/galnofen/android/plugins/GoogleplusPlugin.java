package galnofen.android.plugins;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusOneButton;
import com.google.android.gms.plus.model.people.Person;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import galnofen.android.core.exception.ModuleNotFoundException;
import galnofen.android.core.plugin.BasePlugin;
import galnofen.android.core.plugin.anotations.Plugin;
import galnofen.android.core.plugin.callbacks.ActivityLifecycleCallback;
import galnofen.android.core.plugin.callbacks.EnvarsLifecycleCallback;
import galnofen.android.extensions.AppEventModule;
import galnofen.android.googleplus.GooglePlusOneButtonCallback;
import galnofen.android.googleplus.GooglePlusSessionCallback;
import galnofen.android.googleplus.exception.GooglePlusClientNotConnectedException;
import galnofen.android.googleplus.exception.GooglePlusSessionCancelledException;
import galnofen.android.googleplus.exception.GooglePlusSessionException;
import galnofen.android.googleplus.impl.GooglePlusOneButtonMethodHandler;
import galnofen.android.googleplus.impl.SetGPApiHandler;
import galnofen.android.util.JsonHelper;
import galnofen.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *<p>Version 1.0</p>
 *<p>Add support for Google+</p>
 *
 */
@Plugin(version="1.0",
		preload=true)
public class GoogleplusPlugin extends BasePlugin implements galnofen.android.core.plugin.interfaces.Plugin,
															GooglePlayServicesClient.ConnectionCallbacks,
															GooglePlayServicesClient.OnConnectionFailedListener,
															PlusClient.OnAccessRevokedListener,
															ActivityLifecycleCallback, 
															EnvarsLifecycleCallback,
															PlusOneButton.OnPlusOneClickListener {
	
	/**
	 * Request code to use when launching the resolution activity
	 */
	public static final int GOOGLE_PLUS_REQUEST_CODE = 7461283;
	private static final int GOOGLE_PLAY_SERVICES_REQUEST_CODE = 9487324;
	private static final int GOOGLE_PLUS_ONE_REQUEST_CODE = 33415;
	private static final int GOOGLE_PLUS_CONSENT_REQUEST_CODE = 7461284;
	private static Logger log = new Logger(GoogleplusPlugin.class, "GooglePlus");
	/**
	 * This Google+ plugin client
	 */
	private PlusClient mPlusClient = null;
	
	/**
	 * the cached connection result 
	 */
	private ConnectionResult cachedConnectionResult = null;
	
	/**
	 * set to true if handling sign-in with cached result intent
	 */
	private final AtomicBoolean shouldHandleSignInUsingConnectionResult = new AtomicBoolean(false);
	
	private PlusOneButtonRegistry plusOneButtonRegistry = new PlusOneButtonRegistry();
	
	/**
	 * Get the connect status
	 */
	private AtomicBoolean isLoggedIn = new AtomicBoolean(false);
	
	
	@Override
	public void init() {
		getGalnofenServices().getMethodHandlerRegistry().registerMethodHandler(new GooglePlusOneButtonMethodHandler(this));
		getGalnofenServices().getApiHandlerRegistry().registerApiHandler(new SetGPApiHandler());
	}
	
	@Override
	public void onEnvarsUpdate() {
		// The previous client is disconnected before being replaced so only one client stays
		// connected.
		if (mPlusClient != null) {
			mPlusClient.disconnect();
		}
		
		mPlusClient = new PlusClient.Builder(getGalnofenContext().getContext(), this, this)
		.setActions(getVisibleActivities())
		.build();
		// The envars' "activities" list is read at build time, so a changed list needs this
		// rebuild to take effect.
		if (!mPlusClient.isConnecting()) {
			mPlusClient.connect();
		}
	}
	
	@Override
	public void onEnvarsLoad() {
		if (mPlusClient != null) {
			mPlusClient.disconnect();
		}
		
		mPlusClient = new PlusClient.Builder(getGalnofenContext().getContext(), this, this)
		.setActions(getVisibleActivities())
		.build();
		if (!mPlusClient.isConnecting()) {
			mPlusClient.connect();
		}  
	}

	//Activity life cycle for the mPlusClient
	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		super.onCreate(activity, savedInstanceState);
	}

	@Override
	public void onStart(Activity activity) {
		super.onStart(activity);
		if (mPlusClient != null) {
			mPlusClient.connect();
		}
	}

	@Override
	public void onStop(Activity activity) {
		super.onStop(activity);
		if (mPlusClient != null) {
			mPlusClient.disconnect();
		}
	}
	
	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		plusOneButtonRegistry.updatePlusOneButtons();
	}

	
	/**
	 * Try to sign in the user.
	 */
	public void login() {
		try {
			if (isLoggedIn()) {
				// Don't try to sign in if we are already logged in
				GooglePlusSessionCallback cb = getCallbackCenter().getCallback(GooglePlusSessionCallback.class);
				// Already logged in counts as success: the callback gets a null error.
				cb.onGooglePlusLogin(null);
				return;
			} else if (mPlusClient == null) {
				throw new GooglePlusSessionException("Google Plus failed to login, " +
						"Google Plus client is not connected.");
			}
			
			int googlePlayServiceUsable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(
					getGalnofenContext().getContext());
			if (googlePlayServiceUsable != ConnectionResult.SUCCESS) {
				if (GooglePlayServicesUtil.isUserRecoverableError(googlePlayServiceUsable)) {
					Dialog errordialog = GooglePlayServicesUtil.getErrorDialog(
							googlePlayServiceUsable, 
							getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity(), 
							GOOGLE_PLAY_SERVICES_REQUEST_CODE);
					errordialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							GooglePlusSessionCallback cb = getCallbackCenter().getCallback(GooglePlusSessionCallback.class);
							cb.onGooglePlusLogin(new GooglePlusSessionException("Google Plus failed to login, " +
									"Google Play Services is not available."));
						}
					});
					errordialog.show();
				} else {
					throw new GooglePlusSessionException("Google Plus failed to login, " +
							"Google Play Services is not available.");
				}
				// Returns here whether or not a dialog was shown; on a recoverable error the
				// callback only fires when the dialog is dismissed.
				return; 
			}

			if (!mPlusClient.isConnected()) {
				// Marks that the next SIGN_IN_REQUIRED failure should launch its resolution; if
				// one is already cached it is launched now instead of reconnecting.
				shouldHandleSignInUsingConnectionResult.set(true);
				if (!signInHandledUsingCachedConnectionResult()) {
					mPlusClient.connect();
				}
			}
		} catch (GooglePlusSessionException ex) {
			try {
				GooglePlusSessionCallback cb = getCallbackCenter().getCallback(GooglePlusSessionCallback.class);
				cb.onGooglePlusLogin(ex);
			} catch (Exception e) {
				log.e(e);
			}
		}
	}

	/**
	 * Sign out the user, either revoking access or disconnecting and re-connecting the client
	 */
	public void logout(boolean revoke) {
		if (mPlusClient != null) {
			if (mPlusClient.isConnected()) {
				// Clearing the flag first stops the reconnect below from opening a sign-in
				// resolution.
				shouldHandleSignInUsingConnectionResult.set(false);
				mPlusClient.clearDefaultAccount();
				if (revoke) {
					mPlusClient.revokeAccessAndDisconnect(this);
				} else {
					// Disconnect then connect with the default account cleared leaves the client
					// connected but signed out.
					mPlusClient.disconnect();
					mPlusClient.connect();
				}
				isLoggedIn.set(false);
			}

			try {
				GooglePlusSessionCallback cb = getCallbackCenter().getCallback(GooglePlusSessionCallback.class);
				// The logout callback fires with a null error even when the client was not
				// connected.
				cb.onGooglePlusLogout(null);
				
				JSONObject json = new JSONObject();
				json.put("provider", "google");
			} catch (Exception e) {
				log.e(e);
			}
		} else {
			try {
				GooglePlusSessionCallback cb = getCallbackCenter().getCallback(GooglePlusSessionCallback.class);
				cb.onGooglePlusLogout(
						new GooglePlusSessionException("Google Plus failed to logout, " +
								"Google Plus client is not connected."));
			} catch (Exception e) {
				log.e(e);
			}
		}
	}
	
	@Override
	public void onAccessRevoked(ConnectionResult status) {
		log.d("Access Revoked");
		isLoggedIn.set(false);
	}

	/**
	 * Handles the result of the Google+ sign-in resolution activity
	 */
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		super.onActivityResult(activity, requestCode, resultCode, data);
		// The user resolved sign-in, so reconnect and allow a cached
		// result to be used again if it still fails.
		if (requestCode == GOOGLE_PLUS_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			shouldHandleSignInUsingConnectionResult.set(true);
			if (mPlusClient != null) { 
				mPlusClient.connect();
			}
		}
		// A cancel reports GooglePlusSessionCancelledException to the session callback and marks
		// the user logged out.
		if (requestCode == GOOGLE_PLUS_REQUEST_CODE && resultCode == Activity.RESULT_CANCELED) {
			GooglePlusSessionCallback cb = getCallbackCenter().getCallback(GooglePlusSessionCallback.class);
			cb.onGooglePlusLogin(new GooglePlusSessionCancelledException("Login cancelled"));
			isLoggedIn.set(false);
		}
		// The user allowed the token: reconnecting fetches it again. A cancelled consent leaves the
		// login as it is, and the next connection asks again.
		if (requestCode == GOOGLE_PLUS_CONSENT_REQUEST_CODE && resultCode == Activity.RESULT_OK && mPlusClient != null) {
			mPlusClient.disconnect();
			mPlusClient.connect();
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		GooglePlusSessionCallback cb = getCallbackCenter().getCallback(GooglePlusSessionCallback.class);
		try {
			final String accountName = mPlusClient.getAccountName();
			// A connection means sign-in finished, so a later failure must not launch a resolution
			// without a new login.
			shouldHandleSignInUsingConnectionResult.set(false);
			final Person person = mPlusClient.getCurrentPerson();
			
			// Without the account name or its person the user is not logged in: the login fails and
			// the client disconnects, so that the next login connects again.
			if (person != null && accountName != null) {
				isLoggedIn.set(true);
				cb.onGooglePlusLogin(null);
				// GoogleAuthUtil.getToken blocks on the network, so it runs off the calling
				// thread; its failures are only logged, not sent to the callback.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject personJson = new JSONObject(person.toString());
							JSONObject params = new JSONObject();
							String token = GoogleAuthUtil.getToken(
								getGalnofenContext().getContext(),
								accountName,
							    "oauth2:https://www.googleapis.com/auth/plus.login https://www.googleapis.com/auth/plus.me");
							params.put("gptok", token);
							params.put("accountname", accountName);
							params.put("profile", personJson);
							getGalnofenServices().getApiManager().execute("setGp", params);
							
						} catch (IOException e) {
							log.d(e);
						} catch (UserRecoverableAuthException userException) {
							Activity currentActivity = getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity();
							if (currentActivity != null && userException.getIntent() != null) {
								// onActivityResult reconnects on this consent's result, which
								// fetches the token again.
								currentActivity.startActivityForResult(userException.getIntent(), GOOGLE_PLUS_CONSENT_REQUEST_CODE);
							}
							log.d(userException);
						} catch (GoogleAuthException fatalException) {
							log.d(fatalException);
						} catch (JSONException e) {
							log.d(e);
						} catch (Exception e) {
							log.e(e);
						} 
					}
				}).start();
			} else {
				mPlusClient.disconnect();
				cb.onGooglePlusLogin(new GooglePlusSessionException("Google Plus failed to login, " +
						"the account or its profile is not available."));
			}
		} catch (NullPointerException e) {
			cb.onGooglePlusLogin(new GooglePlusSessionException("PlusClient not found", e));
		} catch (Throwable t) {
			cb.onGooglePlusLogin(new GooglePlusSessionException(t));
		}
	}

	@Override
	public void onDisconnected() {
		isLoggedIn.set(false);
		Toast.makeText(getGalnofenContext().getContext(), "service is disconnected is disconnected.", Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (result != null) {
			log.w("onConnectionFailed", result.toString());
		}
		// Only results with a resolution and SIGN_IN_REQUIRED are cached; other failures keep any
		// earlier cached result. A login waiting on a failure that no sign-in resolves fails.
		cacheSignInConnectionResult(result);
		if (haveCachedSignInResolvableIntent()) {
			signInHandledUsingCachedConnectionResult();
		} else if (shouldHandleSignInUsingConnectionResult.getAndSet(false)) {
			GooglePlusSessionCallback cb = getCallbackCenter().getCallback(GooglePlusSessionCallback.class);
			cb.onGooglePlusLogin(new GooglePlusSessionException("Google Plus failed to login, " + result));
		}
	}
	
	private boolean signInHandledUsingCachedConnectionResult() {
		boolean resolutionStarted = false;
		if (haveCachedSignInResolvableIntent() && shouldHandleSignInUsingConnectionResult.get()) {
			try {
				// The flag is cleared before launching the resolution so a second failure or login
				// cannot start another resolution while this one is pending.
				shouldHandleSignInUsingConnectionResult.set(false); // prevent concurrent resolution
				cachedConnectionResult.startResolutionForResult(getGalnofenServices().
						getActivityLifecycleHandler().getCurrentActivity(), GOOGLE_PLUS_REQUEST_CODE);
				// The cached result is dropped once used; a later failure must supply a new one
				// before another resolution can start.
				cachedConnectionResult = null;
				resolutionStarted = true;
			} catch (IntentSender.SendIntentException e) {
				log.e(e);
				GooglePlusSessionCallback cb = getCallbackCenter().getCallback(GooglePlusSessionCallback.class);
				cb.onGooglePlusLogin(new GooglePlusSessionException(e));
			}
		}
		return resolutionStarted;
	}
	
	/**
	 * Confirm that we have already cached a resolvable connection result intent
	 * 
	 * @return true if we have cached connectionResult and errorCode is SIGN_IN_REQUIRED 
	 */
	private boolean haveCachedSignInResolvableIntent() {
		return cachedConnectionResult != null && cachedConnectionResult.hasResolution() 
				&& cachedConnectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED;
	}
	
	/**
	 * Cache the connection result and save it for later
	 */
	private void cacheSignInConnectionResult(ConnectionResult connectionResult) {
		// Dereferences connectionResult without a null check, unlike the logging just above.
		if (connectionResult.hasResolution() 
				&& connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED) {
			cachedConnectionResult = connectionResult;
		}
	}
	
	private String[] getVisibleActivities() {
		String[] activities = new String[0];
		// A missing or non-array "activities" gives an empty array; entries that are not strings
		// are skipped.
		JSONArray jactivities = JsonHelper.traverse(getEnvars(), "activities").asJSONArray();
		if (jactivities != null) {
			LinkedList<String> activitiesList = new LinkedList<String>();
			for (int i = 0; i < jactivities.length(); i ++) {
				try {
					String activity = jactivities.getString(i);
					activitiesList.add(activity);
				} catch (Exception e) {
					log.d(e);
				}
			}
			activities = activitiesList.toArray(new String[0]);
		}
		
		return activities;
	}
	
	public void loadPlusOneButton(String url) {
		try {
			if (url != null) {
				final PlusOneButton button = new PlusOneButton(
						getGalnofenContext().getContext());
				button.setOnPlusOneClickListener(this);
				// The button is created on the calling thread but handed to the callback and
				// initialized on the handler's thread.
				getGalnofenServices().getHandler().post(new Runnable() {
					@Override
					public void run() {
						try {
							GooglePlusOneButtonCallback cb = getCallbackCenter().getCallback(GooglePlusOneButtonCallback.class);
							cb.onGooglePlusOneButtonLoad(button);
							plusOneButtonRegistry.registerAndInitPlusOneButton(button, url);
						} catch (Exception e) {
							log.e(e);
						}
					}
				});
			} else {
				throw new GooglePlusClientNotConnectedException("Google+ client not found");
			}
		} catch (Throwable t) {
			log.d(t);
		}
	}

	@Override
	public void onPlusOneClick(Intent intent) {
		Activity act = getGalnofenServices().getActivityLifecycleHandler().getCurrentActivity();
		try {
			AppEventModule.getModule().report("plusone", null, null);
		} catch (ModuleNotFoundException e) {
			log.e(e);
		}
		if (act != null && intent != null) {
			act.startActivityForResult(intent, GOOGLE_PLUS_ONE_REQUEST_CODE);
			
			GooglePlusOneButtonCallback cb = getCallbackCenter().getCallback(GooglePlusOneButtonCallback.class);
			cb.onGooglePlusOneButtonClick(intent);
		} else {
			// With no activity or intent, buttons are re-initialized to refresh their state
			// instead.
			plusOneButtonRegistry.updatePlusOneButtons();
		}
	}
	
	/**
	 * Get the connect status
	 * @return isloggin
	 */
	public boolean isLoggedIn() {
		return isLoggedIn.get();
	}
	
	/**
	 * Get the PlusClient
	 */
	public PlusClient getPlusClient() {
		return mPlusClient;
	}	
		
	/**
	 * <p>PlusOneButtonRegistry is used to contain an array of Google+ one button,
	 * please do not allow any other class to use it</p>
	 *
	 */
	private class PlusOneButtonRegistry {

		/**
		 * A list of PlusOneButtonWrapper wrapping all the PlusOneButton
		 */
		private LinkedList<PlusOneButtonWrapper> plusOneButtons = 
				new LinkedList<PlusOneButtonWrapper>();
		
		/**
		 * Register a PlusOneButton to this registry, see Google API for more detail about
		 * the PlusOne+ Button
		 */
		private void registerAndInitPlusOneButton(PlusOneButton button, String url) {
			PlusOneButtonWrapper b = new PlusOneButtonWrapper(url, button);
			b.initialize();
			plusOneButtons.add(b);
		}
		
		/**
		 * Invoked in onResume method to update all the PlusOneButton.
		 */
		private void updatePlusOneButtons() {
			Iterator<PlusOneButtonWrapper> iter = plusOneButtons.iterator();
			while (iter.hasNext()) {
	            PlusOneButtonWrapper plusOneButtonWrapper = iter.next();
	            // Buttons whose weak reference is cleared are removed here, so the registry never
	            // keeps a dropped button alive.
	            if (!plusOneButtonWrapper.initialize()) {
	            	iter.remove();
	            }
			}
		}
		
		/**
		 * <p>A simple wrapper class for google plus one button</p>
		 * <p>The link between the instance of PlusOneButtonWrapper and
		 * the instance of PlusOneButton is a {@link WeakReference}.</p>
		 *
		 */
		private class PlusOneButtonWrapper {
			
			/**
			 * The plus one url
			 */
			private final String url;
			
			/**
			 * The actual PlusOneButton instance wrapped in this wrapper class
			 */
			private final WeakReference<PlusOneButton> button;
			
			private PlusOneButtonWrapper(String url, PlusOneButton button) {
				this.url = url;
				this.button = new WeakReference<PlusOneButton>(button);
			}
			
			/**
			 * Initialize the underlying PlusOneButton if it is still been reference,
			 * otherwise return false
			 */
			private boolean initialize() {
				boolean isAlive = false;
				PlusOneButton b = button.get();
				if (b != null) {
					// Uses GOOGLE_PLUS_ONE_REQUEST_CODE, which onActivityResult does not check, so
					// +1 results skip sign-in handling.
					b.initialize(url, GOOGLE_PLUS_ONE_REQUEST_CODE);
					isAlive = true;
				}
				return isAlive;
			}
			
		}
		
	}
	
}
