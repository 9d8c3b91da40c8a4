/*
 * Runs on the IntentService worker thread to fetch the device's push token from InstanceID and
 * compare it with the registration id and token stored through PushManager. When no registration
 * id is stored, or the stored token differs, registerDevice registers the token with a
 * notification hub, tagged with the current user's id from SessionManager. It then saves the new
 * registration id and token. Any exception is logged and dropped.
 */
package de.lanrovel.wehrrechtsquiz.push;

import app.push.PushManager;

import app.quiz.settings.SessionManager;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.microsoft.windowsazure.messaging.NotificationHub;

import java.io.IOException;
import java.net.URISyntaxException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

/**
 * Fetches the push token and registers it with the Azure notification hub when no registration
 * exists yet or the token has changed. Started by InstanceIdService.
 */
public final class RegistrationIntentService extends IntentService {
	private static final String TAG = "RegistrationIntentService";

	public RegistrationIntentService() {
		super(TAG);
	}

	@Override protected void onHandleIntent(Intent intent) {
		try {
			InstanceID instanceId = InstanceID.getInstance(this);
			String deviceToken = instanceId.getToken("YOUR_FCM_SENDER_ID", "GCM", null);
			Log.d(TAG, "onHandleIntent: fcmToken = " + deviceToken);

			String registrationId = PushManager.getRegistrationId(this);
			String fcmToken = PushManager.getFcmToken(this);
			// For example, a stored registration id together with a stored token equal to
			// deviceToken skips registration, while a changed token triggers a new one.
			if (registrationId == null || !fcmToken.equals(deviceToken)) {
				// registration id not set or fcmToken changed
				registerDevice(deviceToken);
			} else {
				Log.d(TAG, "onHandleIntent: no need to register or refresh token");
			}
		} catch (Exception e) {
			Log.e(TAG, "onHandleIntent: " + e.getClass().getSimpleName(), e);
		}
	}

	private void registerDevice(String deviceToken)
			throws IOException, URISyntaxException, ParserConfigurationException,
				TransformerException, SAXException, Exception {
		Log.d(TAG, "register");
		NotificationHub hub = new NotificationHub("YOUR_NOTIFICATION_HUB_PATH",
				"Endpoint=sb://notification-hub.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY", this);

		// SessionManager must hold a session with a user at this point; any exception thrown here
		// ends the attempt in onHandleIntent's catch block.
		String userId = SessionManager.getInstance().getSession().getUser().getId();
		final String registrationId = hub.register(deviceToken, userId).getRegistrationId();
		Log.d(TAG, "register: tag =  " + SessionManager.getInstance().getSession().getUser().getId());
		Log.d(TAG, "register: new regId = " + registrationId);
		// Saving both values only after register returns lets the comparison in onHandleIntent
		// skip the next run for the same token.
		PushManager.setRegistrationId(this, registrationId);
		PushManager.setFcmToken(this, deviceToken);
	}

}
