package galnofen.android.googleplus;

import com.google.android.gms.plus.PlusClient;

import galnofen.android.Galnofen;
import galnofen.android.extensions.GooglePlusModule;
import galnofen.android.util.Logger;

/**
 * Static entry points that never throw. Each checks that Galnofen is ready and the application is
 * authorized, then calls the module; any failure is logged and swallowed.
 */
public class GooglePlus {   	
	private static Logger log = new Logger(GooglePlus.class);
	
	/**
	 * Checks whether logged in to Google Plus.
	 * @return true if logged in, false otherwise or on error
	 */
	public static boolean isLoggedIn() {	    
    	// Stays false when the check fails or an exception is caught, so false can also mean an
    	// error.
    	boolean loggedIn = false;
    	try{  		
    		// isReady is checked first, so getInstance is only reached once Galnofen is ready.
    		if(Galnofen.isReady() && Galnofen.getInstance().getGalnofenContext().isApplicationAuthorized()){
    			loggedIn = GooglePlusModule.getModule().isLoggedIn();
    		}else{
    			log.e("Application is not Authorized or Galnofen is not ready");
    		}
    		
    	}catch(Exception e){
    		log.d(e);
    	}
    	
		return loggedIn;
	}
	
	/**
	 * Logs in to Google Plus.
	 */
	public static void login() {	    
    	try{ 		
    		if(Galnofen.isReady() && Galnofen.getInstance().getGalnofenContext().isApplicationAuthorized()){
    			GooglePlusModule.getModule().login(); 
    		}else{
    			log.e("Application is not Authorized or Galnofen is not ready");
    		}
    		
    	}catch(Exception e){
    		log.d(e);
    	}   	  	
	}
	
	/**
	 * Gets the instance of Google Plus client
	 * @return PlusClient
	 */
	public static PlusClient getPlusClient() {	    
    	try{ 		
    		// Returns null when not ready, not authorized, or on any exception. Callers must
    		// null-check the result.
    		if(Galnofen.isReady() && Galnofen.getInstance().getGalnofenContext().isApplicationAuthorized()){
    			return GooglePlusModule.getModule().getPlusClient(); 
    		}else{
    			log.e("Application is not Authorized or Galnofen is not ready");
    		}
    	}catch(Exception e){
    		log.d(e);
    	}   	  	
		return null;
	}	
	
	/**
	 * Logs out of Google Plus.
	 */
	public static void logout() {	    
		// A plain logout keeps access granted and does not revoke it.
		logout(false);
	}
	
	/**
	 * Logs out of Google Plus, optionally revoking access and disconnecting from Google Apis
	 * @param revoke if true then this will revoke all access and disconnect.
	 */
	public static void logout(boolean revoke) {	    
    	try{ 		
    		if(Galnofen.isReady() && Galnofen.getInstance().getGalnofenContext().isApplicationAuthorized()){
    			GooglePlusModule.getModule().logout(revoke);
    		}else{
    			log.e("Application is not Authorized or Galnofen is not ready");
    		}
    	}catch(Exception e){
    		log.d(e);
    	}   	  	
	}
	
	/**
	 * Displays the Google +1 button
	 * @param url represent url to follow
	 */
	public static void loadPlusOneButton(String url) {	    
    	try{ 		
    		if(Galnofen.isReady() && Galnofen.getInstance().getGalnofenContext().isApplicationAuthorized()){
    			GooglePlusModule.getModule().loadPlusOneButton(url);
    		}else{
    			log.e("Application is not Authorized or Galnofen is not ready");
    		}
    	}catch(Exception e){
    		log.d(e);
    	}   	  	
	}
}
