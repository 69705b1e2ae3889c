/*
 * Holds the player's identity and profile, parsed from dtc2_user.json through GameSpecific, in a
 * single static instance. get() needs setContext first, creates the instance once and rereads the
 * file on every call; the id getters also reread it while their value is empty. Several ids fall
 * back to refId or trackingRefId when absent from the file. The remaining methods push JSON
 * payloads to the game's JS layer through GameSpecific.sendCallBack, or to a Flutter route for the
 * privacy screen.
 */
package in.mellavo.common;

import android.content.Context;
import android.util.Log;

import in.mellavo.GameSpecific;
import in.mellavo.common.flutter.FlutterBridge;

import java.util.HashMap;

import org.json.JSONObject;

public class User {

	private static Context context = null;
	private static User user = null;
	/**
	 * Set by load when no user file exists; read by Track.gameLoadTracking.
	 */
	public static boolean isFirstLaunch = false;
	
	/**
	 * An empty string means not loaded; getPsId, getRefId, getSyncId, getTrackingRefId and
	 * getXpromoId reload when the field they return is empty.
	 */
	private String refId = "";
	private String syncId = "";
	private String trackingRefId = "";
	private String gpsid = "";
	private String xpromoId = "";
	private String name = "";
	private String email = "";
	private String gender = "";
	private String fbid = "";
	private String isPayer = "0";
	private String curDevice = "";
	private String deviceId = "";
	private String deviceHash = "";
	private String infoHash = "";
	private String gameUserInfoHash = "";
	private String xpromoHash = "";
	private String created = "";
	private String chosenName = ""; //user chosen name
	private String chosenEmail = ""; //user chosen email
	
	private User () {
	}

	/**
	 * Reloads on every call; a failed load keeps any field that was not reassigned before the
	 * failure.
	 */
	public static User get () throws Exception {
		if (context == null)
			throw new Exception ("User context must be initialized before asking for user object.");
		
		if ( user == null ) user = new User ();
		user.load();
		return user;
	}
	
	/**
	 * Reads the instance created by get() directly, so get() must have run first. "refId" carries
	 * getPsId, and "gi" and "xh" reuse the stored short keys.
	 */
	public static HashMap<String, String> getBaseMap(){
		HashMap<String, String> baseMap = new HashMap<String,String>();
		String fbAccessToken = FacebookWrapper.getAccessToken();
		baseMap.put("refId", user.getPsId());
		baseMap.put("syncId", user.getSyncId());
		baseMap.put("xpromoId", user.getXpromoId());
		baseMap.put("trackingRefId", user.getTrackingRefId());
		baseMap.put("name", user.getName());
		baseMap.put("email", user.getEmail());
		baseMap.put("gender", user.getGender());
		baseMap.put("fbid", user.getFbid());
		baseMap.put("fbAccessToken", fbAccessToken);
		baseMap.put("curDevice", user.getCurDevice());
		baseMap.put("deviceId", user.getDeviceId());
		baseMap.put("infoHash", user.getInfoHash());
		baseMap.put("deviceHash", user.getDeviceHash());
		baseMap.put("gi", user.getGameUserInfoHash());
		baseMap.put("xh", user.getXpromoHash());
		baseMap.put("createdAt", user.getCreated());
		return baseMap;
	}
	
	/**
	 * Builds "id_orderId_timestamp" from getRefId, which returns syncId. With no user yet the id
	 * is "unknown", so order 7 at timestamp 1234 gives "unknown_7_1234".
	 */
	public static String getPurchaseToken(int orderId)
	{
		String refId = "unknown";
		User tUser = user;
		if(tUser != null)
		{
			refId = tUser.getRefId();
		}
		return refId + "_" + orderId + "_" + PSUtil.getCurrentTimestamp();
	}
	public static boolean isContextSet () {
		return context != null;
	}
	
	/**
	 * refId, name, email, gender, fbid, curDevice, deviceHash, infoHash and created are required:
	 * getString throws on a missing one, the catch returns false, and fields set before it keep
	 * their new values. The other keys are optional.
	 */
	private boolean load () {
		try {
			String jdata = GameSpecific.loadFromLocalStorage("dtc2_user.json");
			// A null file marks first launch; parsing it then fails into the catch below.
			if(jdata == null)
			{
				//this is first opening of the app
				User.isFirstLaunch = true;
			}
			JSONObject userData = new JSONObject ( jdata );
			this.refId = userData.getString("refId");
			this.name = userData.getString("name");
			this.email = userData.getString("email");
			this.gender = userData.getString("gender");
			this.fbid = userData.getString("fbid");
			this.curDevice = userData.getString("curDevice");
			if(userData.has("deviceId"))
				this.deviceId = userData.getString("deviceId");
			this.deviceHash = userData.getString("deviceHash");
			this.infoHash = userData.getString("infoHash");
			this.created = userData.getString("created");
			if(userData.has("gi"))
				this.gameUserInfoHash = userData.getString("gi");
			if(userData.has("xh"))
				this.xpromoHash = userData.getString("xh");
			if(userData.has("trackingRefId"))
				this.trackingRefId = userData.getString("trackingRefId");
			else
				this.trackingRefId = refId;
			if(userData.has("chosenName"))
				this.chosenName = userData.getString("chosenName");
			if(userData.has("chosenEmail"))
				this.chosenEmail = userData.getString("chosenEmail");
			if(userData.has("isPayer"))
				this.isPayer = userData.getString("isPayer");
			if(userData.has("syncId"))
				this.syncId = userData.getString("syncId");
			else
				this.syncId = refId;
			
			if(userData.has("xpromoId"))
				this.xpromoId= userData.getString("xpromoId");
			else
				this.xpromoId = refId;
			
			// Falls back to trackingRefId, which is why trackingRefId is resolved above before
			// this.
			if(userData.has("gpsid"))
				this.gpsid = userData.getString("gpsid");
			else
				this.gpsid = trackingRefId;
			
			// Passes the resolved ids to Analytics only after a complete load.
			Analytics.setUserId(trackingRefId, refId);
			return true;
		} catch ( Exception e ) {
			Log.i("DTC2", "No data for user yet.");
			return false;
		}
	}
	
	public static void setContext(Context _context) {
		context = _context;
	}
	
	/**
	 * Opens the Flutter privacy route; if a put fails, the partly filled payload is still sent.
	 */
	public static void showPrivacy(String theme, String ref, String tRef, String cc, String su, String law){
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("route", "privacy");
			jsonData.put("theme", theme);
			jsonData.put("r", ref);
			jsonData.put("tr", tRef);
			jsonData.put("g", "17");
			jsonData.put("c", "0");
			jsonData.put("cc", cc);
			jsonData.put("su", su);
			jsonData.put("law", law);
		} catch (Exception e) {	}
		FlutterBridge.sendDataToFlutterModule(jsonData.toString(), true, true);
	}
	
	public void acceptPrivacyPolicy() {
		JSONObject jsonData = new JSONObject ();
		GameSpecific.sendCallBack("userObj.acceptPrivacyPolicy", jsonData.toString());
	}
	
	public String getChosenEmail() {
		return chosenEmail;
	}
	
	public String getChosenName() {
		return chosenName;
	}

	public String getCreated() {
		return created;
	}

	public String getCurDevice() {
		return curDevice;
	}

	public String getDeviceHash() {
		return deviceHash;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getEmail() {
		return email;
	}

	public String getFbid() {
		return fbid;
	}
	
	public String getGameUserInfoHash() {
		return gameUserInfoHash;
	}

	public String getGender() {
		return gender;
	}

	public String getInfoHash() {
		return infoHash;
	}
	
	public String getIsPayer() {
		return isPayer;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * Returns refId, rereading the file once if it is empty; the result can still be empty when no
	 * user is stored.
	 */
	public String getPsId () {
		if(this.refId==null || this.refId.isEmpty())
			load();
		return this.refId;
	}
	
	/**
	 * Returns syncId, identical to getSyncId, reloading if it is empty.
	 */
	public String getRefId () {
		if(this.syncId==null || this.syncId.isEmpty())
			load();
		return this.syncId;
	}
	
	public String getSyncId () {
		if(this.syncId==null || this.syncId.isEmpty())
			load();
		return this.syncId;
	}
	
	public String getTrackingRefId() {
		if(this.trackingRefId==null || this.trackingRefId.isEmpty())
			load();
		return this.trackingRefId;
	}
	
	public String getXpromoHash() {
		return xpromoHash;
	}
	
	public String getXpromoId() {
		if(this.xpromoId==null || this.xpromoId.isEmpty())
			load();
		return this.xpromoId;
	}
	
	/**
	 * The values are passed through as given under cmin and cmax.
	 */
	public void updateAgeRange(String minAgeRange, String maxAgeRange){
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("cmin", minAgeRange);
			jsonData.put("cmax", maxAgeRange);
		} catch (Exception e) {	}
		GameSpecific.sendCallBack("userObj.updateAgeRange", jsonData.toString());
	}

	public void updateChosenCountry(String countryCode){
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("cc", countryCode);
		} catch (Exception e) {
		}
		GameSpecific.sendCallBack("userObj.updateChosenCountry", jsonData.toString());
	}
	
	/**
	 * The chosen name and email change only in memory here; nothing is written to dtc2_user.json,
	 * and the JS side receives them as cn and ce.
	 */
	public void updateNameEmail(String name, String email){
		this.chosenName = name;
		this.chosenEmail = email;
		JSONObject updatedNameEmail = new JSONObject();
		try {
			updatedNameEmail.put("cn", this.chosenName);
			updatedNameEmail.put("ce", this.chosenEmail);
		} catch (Exception e) {	}
		GameSpecific.sendCallBack("userObj.updateNameEmail", updatedNameEmail.toString());
	}
	
}
